/*
 * Creates one NetEventListener per OkHttp call and gives each a distinct sequence id for its log
 * tag. All listeners share the same estimator as their sample callback and the same selector.
 */
package net.evlatix;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;

public class NetEventListenerFactory implements EventListener.Factory {
    private final TrackingSelector selector;
    private final SlidingPercentileEstimator estimator;
    final AtomicLong counter = new AtomicLong(1);

    public NetEventListenerFactory(SlidingPercentileEstimator estimator, TrackingSelector selector) {
        this.estimator = estimator;
        this.selector = selector;
    }

    @Override
    public EventListener create(Call call) {
        long num = counter.getAndIncrement();
        return new NetEventListener(num, estimator, selector);
    }
}
