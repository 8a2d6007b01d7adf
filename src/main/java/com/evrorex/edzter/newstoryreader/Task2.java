/*
 * Action with one run method that takes no arguments and returns nothing.
 */
package com.evrorex.edzter.newstoryreader;

public interface Task2 {
    void run();
}
