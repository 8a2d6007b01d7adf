/*
 * One-method check with no arguments; each implementation decides what test() reports.
 */
package com.evrorex.edzter.newstoryreader;

public interface Condition {
    boolean test();
}
