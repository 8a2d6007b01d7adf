/*
 * Wraps a NetworkTask in a FutureTask that sorts by request priority. Each instance is recorded in
 * a weak registry keyed by task, so tasks can be looked up by tag.
 */
package app.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;

public class PrioritizedTask2 extends FutureTask implements Comparable {


    final NetworkTask request;

    public PrioritizedTask2(NetworkTask request) {
        super(request, null);
        this.request = request;
        // register() reads getTag(), so request must be assigned before this call.
        TaskRegistry.register(this);
    }

    /**
     * A negative result means this task comes first: higher getPriority() first, then lower
     * Priority value, then lower sequence. Example: priorities 5 and 3 give 3 - 5 = -2, so the
     * priority-5 task leads. On a tie with equal thread priorities, sequence 4 precedes 7.
     */
    public int compareWith(PrioritizedTask2 other) {
        if (this.request.getPriority() != other.request.getPriority()) {
            return other.request.getPriority() - this.request.getPriority();
        } else {
            return this.request.getThreadPriority() != other.request.getThreadPriority() ? this.request.getThreadPriority().getValue() - other.request.getThreadPriority().getValue() : this.request.getSequence() - other.request.getSequence();
        }
    }

    Object getTag() {
        return this.request == null ? this.request : this.request.getTag();
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((PrioritizedTask2) o);
    }


    abstract static class TaskRegistry {
        /**
         * Weak keys let a task's entry disappear once nothing else references the task. Each value
         * is the tag captured at registration.
         */
        private static final WeakHashMap tasks = new WeakHashMap();

        public static synchronized void register(PrioritizedTask2 request) {
            tasks.put(request, request.getTag());
        }

        public static synchronized List findByTag(Object tag) {
            List result = new ArrayList();
            // A null tag matches nothing and yields an empty list.
            if (tag == null) {
                return result;
            } else {
                Iterator iterator = tasks.keySet().iterator();

                while (iterator.hasNext()) {
                    PrioritizedTask2 entry = (PrioritizedTask2) iterator.next();
                    if (tag.equals(entry.getTag())) {
                        result.add(entry);
                    }
                }

                return result;
            }
        }

        public static synchronized void unregister(PrioritizedTask2 request) {
            tasks.remove(request);
        }
    }
}
