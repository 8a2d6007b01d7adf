/*
 * One upload unit: a random UUID id, used later to commit or roll it back, plus the BatchEvent
 * records in the order they were added.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Batch {
    private final String batchId;
    private final List records;

    public Batch() {
        this.batchId = UUID.randomUUID().toString();
        this.records = new ArrayList();
    }

    void addRecord(BatchEvent batchEvent) {
        records.add(batchEvent);
    }

    String getBatchId() {
        return batchId;
    }

    List getRecords() {
        return records;
    }
}
