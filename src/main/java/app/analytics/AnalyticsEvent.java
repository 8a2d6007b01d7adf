/*
 * Holds one analytics event: its name, section, client and user ids, a timestamp in seconds, tags,
 * and a property map. Its own Gson instance uses EventTypeAdapter for both toJson and fromJson, so
 * that adapter alone decides the JSON shape. The constructor fills in defaults and stamps the
 * time. The setters and merge helpers change the event in place afterwards.
 */
package app.analytics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.sdk.NetworkSdk;

class AnalyticsEvent {
    /**
     * Shared by fromJson and toJson. Because an adapter is registered for AnalyticsEvent, Gson
     * reads and writes this type only through EventTypeAdapter, not by reflection over the fields.
     */
    private final static Gson gson = new GsonBuilder()
            .registerTypeAdapter(AnalyticsEvent.class, new EventTypeAdapter())
            .create();
    /**
     * Final and created here, so tags is never null. addTags appends and keeps duplicates.
     */
    private final List<String> tags = new ArrayList<>();
    private String clientId;
    // epoch seconds
    private Long timestamp;
    private String eventName;
    private String userId;
    private String eventSection;
    /**
     * Starts as an empty map, but setProperties can replace it with any map, including null.
     */
    private Map<String, Object> properties = new HashMap<>();
    private List<Map> specificProperties;

    /**
     * Leaves the name, section, both ids, the timestamp and specificProperties null. Only tags and
     * properties start non-empty.
     */
    public AnalyticsEvent() {
    }

    /**
     * Creates a new Event with the provided attributes.
     *
     * @param eventName    the event name
     * @param clientId     the client id
     * @param userId       the user id
     * @param eventSection the section of event
     */
    public AnalyticsEvent(String eventName, String clientId, String userId, String eventSection) {
        // A null or empty name or section becomes "unknown"; both ids are kept as given,
        // even null.
        if (eventName == null || eventName.isEmpty()) {
            if (NetworkSdk.isLoggingEnabled()) {
                android.util.Log.e("AnalyticsAgent", "EventName is null or empty");
            }
            eventName = "unknown";
        }
        if (eventSection == null || eventSection.isEmpty()) {
            if (NetworkSdk.isLoggingEnabled()) {
                android.util.Log.e("AnalyticsAgent", "EventSection is null or empty");
            }
            eventSection = "unknown";
        }
        this.eventName = eventName;
        this.clientId = clientId;
        this.userId = userId;
        this.eventSection = eventSection;
        // Whole seconds since the epoch, truncated by integer division: 5,999 ms becomes 5.
        this.timestamp = AgentUtils.getUtcTimeMillis() / 1000;
    }

    /**
     * Returns whatever EventTypeAdapter builds from the JSON text.
     */
    static AnalyticsEvent fromJson(String json) {
        return gson.fromJson(json, AnalyticsEvent.class);
    }

    String getClientId() {
        return clientId;
    }

    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    Long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    String getEventName() {
        return eventName;
    }

    void setEventName(String eventName) {
        this.eventName = eventName;
    }

    String getEventSection() {
        return eventSection;
    }

    void setEventSection(String eventSection) {
        this.eventSection = eventSection;
    }

    /**
     * Returns the live list, so changes made by a caller alter this event.
     */
    List<String> getTags() {
        return tags;
    }

    public void addTags(List<String> tags) {
        this.tags.addAll(tags);
    }

    /**
     * Returns the live map, not a copy.
     */
    Map<String, Object> getProperties() {
        return properties;
    }

    void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    List<Map> getSpecificProperties() {
        return specificProperties;
    }

    void setSpecificProperties(List<Map> specificProperties) {
        this.specificProperties = specificProperties;
    }

    /**
     * Copies every entry in; a later value replaces an earlier one for the same key.
     */
    public void addProperties(Map<String, Object> properties) {
        this.properties.putAll(properties);
    }

    /**
     * Recreates an empty map if setProperties left it null, then copies every entry in,
     * overwriting matching keys.
     */
    public void mergeProperties(Map<String, Object> properties) {
        if (this.properties == null) {
            this.properties = new HashMap<>();
        }
        this.properties.putAll(properties);
    }

    public void putProperty(String key, Object value) {
        if (this.properties == null) {
            this.properties = new HashMap<>();
        }
        this.properties.put(key, value);
    }

    public String toJson() {
        return gson.toJson(this);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
