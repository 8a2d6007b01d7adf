/*
 * Abstract with no members, so it only marks subclasses as a shared type and cannot be
 * instantiated itself.
 */
package com.evrorex.edzter.common.models;

public abstract class UserModelMarker
{
}
