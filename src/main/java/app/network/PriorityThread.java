/*
 * A Thread that carries per-request metadata set by its creator: task name and id, Priority,
 * creation time, tag, screen number and a cancelled flag. The setters only store values.
 * setCancelled does not interrupt or stop the thread, so code running on it must check
 * isCancelled() itself.
 */
package app.network;

import network.sdk.Priority;

public class PriorityThread extends Thread {
    private String taskName;
    private Priority threadPriority;
    private int taskId;
    private long creationTime;
    private Object tag;
    private int screen;
    private boolean cancelled;

    /**
     * Package-private, so only code in app.network can create these threads.
     */
    PriorityThread(Runnable runnable) {
        super(runnable);
    }

    public String getTaskName() {
        return this.taskName;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public Priority getThreadPriority() {
        return this.threadPriority;
    }

    public int getScreen() {
        return this.screen;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public Object getTag() {
        return this.tag;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setThreadPriority(Priority threadPriority) {
        this.threadPriority = threadPriority;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
