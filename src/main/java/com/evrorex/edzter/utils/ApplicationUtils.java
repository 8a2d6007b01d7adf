/*
 * Declares an empty abstract class with no members, which cannot be instantiated directly.
 */
package com.evrorex.edzter.utils;

public abstract class ApplicationUtils {
}
