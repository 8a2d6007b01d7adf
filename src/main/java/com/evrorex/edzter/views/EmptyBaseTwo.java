/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.evrorex.edzter.views;

public abstract class EmptyBaseTwo {



}
