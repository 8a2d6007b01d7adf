/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.evrorex.edzter.login;

public abstract class LoginStubTwo {
}
