/*
 * Declares an empty model type with no fields, state or behavior.
 */
package com.evrorex.edzter.common.models;

public class ChangeDevice {
}
