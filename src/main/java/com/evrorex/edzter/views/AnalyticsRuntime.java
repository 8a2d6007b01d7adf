/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.evrorex.edzter.views;

public abstract class AnalyticsRuntime {}
