/*
 * Empty abstract base type that declares no members and no behavior.
 */
package com.evrorex.edzter.utils;

public abstract class BaseHelper {
}
