/*
 * Abstract and empty, so it cannot be instantiated and can only serve as a common supertype.
 */
package com.evrorex.edzter.common.models;

public abstract class UserModelBase {
}
