/*
 * Abstract class with no members, used only as a common supertype.
 */
package com.evrorex.edzter.newstoryreader;

public abstract class BaseHandler {
}
