/*
 * Lists three task states; getEntries returns one EnumEntries, built once from values() and shared
 * by every call.
 */
package com.evrorex.edzter.task;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED;

    private static final EnumEntries<TaskState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TaskState> getEntries() {
        return $ENTRIES;
    }
}
