/*
 * Immutable pair of an id and a value string for one record.
 */
package app.analytics;

class BatchEvent {
    private final Integer id;
    private final String value;

    BatchEvent(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    Integer getId() {
        return id;
    }

    String getValue() {
        return value;
    }
}
