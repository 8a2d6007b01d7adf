/*
 * Keeps a sliding window of weighted float samples whose weights sum to at most maxWeight, and
 * answers weighted percentile queries over it. New samples are appended in arrival order; when the
 * total weight overflows, the oldest samples are dropped or have their weight trimmed. The same
 * list is re-sorted lazily, by arrival index before an add and by value before a query. sortMode
 * remembers which order the list holds, so repeated calls of the same kind skip the sort. Up to
 * five dropped Sample objects are kept in a pool for reuse.
 */
package net.evlatix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PercentileWindow {
    private static final Comparator<Sample> indexComparator = new Comparator<Sample>() {
        @Override
        public int compare(Sample first, Sample second) {
            return first.index - second.index;
        }
    };
    private static final Comparator<Sample> valueComparator = new Comparator<Sample>() {
        @Override
        public int compare(Sample first, Sample second) {
            return Float.compare(first.value, second.value);
        }
    };

    private int nextIndex;
    private final Sample[] samplePool;
    private final ArrayList samples;
    /**
     * SORT_NONE after construction or reset, so the first add or query always sorts.
     */
    private int sortMode;
    private int poolSize;
    private final int maxWeight;
    /**
     * Sum of the weights of the samples in the list; addSample brings it back to maxWeight or
     * below before returning.
     */
    private int totalWeight;

    public PercentileWindow(int maxWeight) {
        this.maxWeight = maxWeight;
        this.samplePool = new Sample[5];
        this.samples = new ArrayList<>();
        this.sortMode = SORT_NONE;
    }

    private static final int SORT_NONE = -1;
    private static final int SORT_BY_VALUE = 0;
    private static final int SORT_BY_INDEX = 1;

    private void sortByIndex() {
        if (sortMode != SORT_BY_INDEX) {
            Collections.sort(samples, indexComparator);
            sortMode = SORT_BY_INDEX;
        }
    }

    private void sortByValue() {
        if (sortMode != SORT_BY_VALUE) {
            Collections.sort(samples, valueComparator);
            sortMode = SORT_BY_VALUE;
        }
    }

    /**
     * The list must be in arrival order here, because the trimming loop below treats index 0 as
     * the oldest sample.
     */
    public void addSample(int weight, float value) {
        sortByIndex();

        Sample sample;
        if (poolSize > 0) {
            sample = samplePool[--poolSize];
        } else {
            sample = new Sample();
        }

        sample.index = nextIndex++;
        sample.weight = weight;
        sample.value = value;

        samples.add(sample);
        totalWeight += weight;

        // Drop or shrink the oldest samples until the total weight fits the window
        while (totalWeight > maxWeight) {
            int excessWeight = totalWeight - maxWeight;
            Sample oldest = (Sample) samples.get(0);
            if (oldest.weight <= excessWeight) {
                totalWeight -= oldest.weight;
                samples.remove(0);
                if (poolSize < samplePool.length) {
                    samplePool[poolSize++] = oldest;
                }
            } else {
                oldest.weight -= excessWeight;
                totalWeight = totalWeight - excessWeight;
            }
        }
    }

    /**
     * Walks the samples in ascending value order and returns the first value at which the running
     * weight reaches percentile times the total weight. Example: weights 2, 3 and 5 with values 1,
     * 2 and 3, queried at 0.5, give a threshold of 5, which is reached at the second sample, so 2
     * is returned.
     */
    public float getPercentile(float percentile) {
        sortByValue();

        float threshold = percentile * totalWeight;
        int cumulativeWeight = 0;

        for (int i = 0; i < samples.size(); i++) {
            Sample sample = (Sample) samples.get(i);
            cumulativeWeight += sample.weight;
            if (cumulativeWeight >= threshold) {
                return sample.value;
            }
        }

        // Reached only when the window is empty, which yields NaN, or when percentile exceeds 1,
        // which yields the largest value.
        return samples.isEmpty() ? Float.NaN : ((Sample) samples.get(samples.size() - 1)).value;
    }

    public void reset() {
        samples.clear();
        sortMode = SORT_NONE;
        nextIndex = 0;
        totalWeight = 0;
    }


    private static class Sample {
        int index;
        int weight;
        float value;
    }
}
