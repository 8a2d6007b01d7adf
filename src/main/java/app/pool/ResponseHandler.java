package app.pool;

/**
 * State of a pooled object (the role of Glide's StateVerifier): ObjectPools marks it recycled
 * when the object goes back to its pool and not recycled when it is handed out again.
 */
public class ResponseHandler {
    private volatile boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
