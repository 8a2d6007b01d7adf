package app.analytics;

/**
 * One serialized record; BatchJsonAdapter writes only its value.
 */
class BatchEvent {
    private final Integer count;
    private final String value;

    BatchEvent(Integer count, String value) {
        this.count = count;
        this.value = value;
    }

    Integer getCount() {
        return count;
    }

    String getValue() {
        return value;
    }
}
