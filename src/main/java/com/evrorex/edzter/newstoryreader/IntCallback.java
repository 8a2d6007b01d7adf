/*
 * Callback that receives a single int value through onValue.
 */
package com.evrorex.edzter.newstoryreader;

public interface IntCallback {
    void onValue(int value);
}
