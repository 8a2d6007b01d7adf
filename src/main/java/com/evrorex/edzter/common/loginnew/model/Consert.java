/*
 * Holds a single private id field with no accessors, so no other class can read or set it.
 */
package com.evrorex.edzter.common.loginnew.model;

public class Consert
{
    private String id;
}
