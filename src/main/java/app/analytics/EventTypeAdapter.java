/*
 * Converts AnalyticsEvent to and from a flat JSON object with the fixed keys event_name,
 * client_id, user_id, event_section, epoch_time, properties and specific_properties. Writing emits
 * the four string fields, then a time, then the properties map and the list of specific-property
 * maps, and drops null values. Nested lists, maps and other value types go through adapters from
 * an internal plain Gson instance. Reading walks the object key by key and sets the matching
 * fields, so both methods share the same key names and must change together.
 */
package app.analytics;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Custom type adapter for {@link AnalyticsEvent}
 */
public class EventTypeAdapter extends TypeAdapter<AnalyticsEvent> {
    /**
     * Gson with default settings, used only to look up adapters for Map, List and other value
     * classes.
     */
    private final Gson gson;

    public EventTypeAdapter() {
        gson = new Gson();
    }

    @Override
    public AnalyticsEvent read(JsonReader reader) throws IOException {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        reader.beginObject();

        TypeAdapter<Map> mapTypeAdapter = gson.getAdapter(Map.class);
        TypeAdapter<List> listTypeAdapter = gson.getAdapter(List.class);

        String name;
        // Keys that match no case have their values skipped.
        while (reader.hasNext()) {
            JsonToken token = reader.peek();

            if (token == JsonToken.NAME) {
                name = reader.nextName();
            } else {
                name = null;
            }

            if(name == null){
                continue;
            }

            // Keys may arrive in any order; a repeated key calls its setter again, so the last
            // value wins.
            switch (name){
                case "event_name":
                    analyticsEvent.setEventName(reader.nextString());
                    break;
                case "client_id":
                    analyticsEvent.setClientId(reader.nextString());
                    break;
                case "user_id":
                    analyticsEvent.setUserId(reader.nextString());
                    break;
                case "event_section":
                    analyticsEvent.setEventSection(reader.nextString());
                    break;
                case "epoch_time":
                    // nextLong accepts a JSON number or a numeric string; the value may be the one
                    // write took from the properties map rather than from the event's timestamp.
                    analyticsEvent.setTimestamp(reader.nextLong());
                    break;
                case "properties":
                    // The adapter consumes the whole nested object or array, leaving the reader at
                    // the next key.
                    Map properties = mapTypeAdapter.read(reader);
                    analyticsEvent.setProperties(properties);
                    break;
                case "specific_properties":
                    List specificProperties = listTypeAdapter.read(reader);
                    analyticsEvent.setSpecificProperties(specificProperties);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();


        return analyticsEvent;
    }

    @Override
    public void write(JsonWriter writer, AnalyticsEvent event) throws IOException {
        writer.beginObject();

        // Written in a fixed order, although read accepts any order.
        writer.name("event_name");
        writer.value(event.getEventName());
        writer.name("client_id");
        writer.value(event.getClientId());
        writer.name("user_id");
        writer.value(event.getUserId());
        writer.name("event_section");
        writer.value(event.getEventSection());

        // an epoch_time property overrides the event's own time
        if (event.getProperties() != null && !event.getProperties().isEmpty() && event.getProperties().get("epoch_time") != null) {
            // Example: a property epoch_time of 1500 (Integer) or "1500" (String) writes 1500,
            // while a string that is not a whole number makes Long.parseLong throw
            // NumberFormatException out of write. The property also stays in the map and is
            // written again inside properties.
            Object originalTime = event.getProperties().get("epoch_time");
            writer.name("epoch_time");
            writer.value(originalTime instanceof Number ? ((Number) originalTime).longValue() : Long.parseLong(originalTime.toString()));
        } else {
            writer.name("epoch_time");
            writer.value(event.getTimestamp().longValue());
        }

        // now write the ref properties

        TypeAdapter<Map> mapTypeAdapter = gson.getAdapter(Map.class);
        TypeAdapter<List> listTypeAdapter = gson.getAdapter(List.class);

        // A null or empty map writes no properties key at all, so on read the event's properties
        // are never set.
        if (event.getProperties() != null && !event.getProperties().isEmpty()) {
            writer.name("properties");
            writer.beginObject();
            for (Map.Entry<String, Object> entry : event.getProperties().entrySet()) {
                // Null values are skipped, so their keys are left out rather than written as null.
                if (entry.getValue() == null) {
                    continue;
                }
                // Types are checked in the order String, Number, Boolean, List, Map; any other
                // value is written with the Gson adapter for its runtime class.
                if (entry.getValue() instanceof String) {
                    writer.name(entry.getKey());
                    writer.value((String) entry.getValue());
                } else if (entry.getValue() instanceof Number) {
                    writer.name(entry.getKey());
                    writer.value((Number) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    writer.name(entry.getKey());
                    writer.value(((Boolean) entry.getValue()).booleanValue());
                } else if (entry.getValue() instanceof List) {
                    writer.name(entry.getKey());
                    listTypeAdapter.write(writer, (List) entry.getValue());
                } else if (entry.getValue() instanceof Map) {
                    writer.name(entry.getKey());
                    TypeAdapter<Map> adapt = (TypeAdapter<Map>) mapTypeAdapter;
                    adapt.write(writer, (Map) entry.getValue());
                } else {
                    writer.name(entry.getKey());
                    TypeAdapter<Object> adapt = (TypeAdapter<Object>) gson.getAdapter(entry.getValue().getClass());
                    adapt.write(writer, entry.getValue());
                }
            }
            writer.endObject();
        }
        // Each map in the list becomes one JSON object. Null or empty maps are dropped, so the
        // array can be shorter than the list, and it is written empty when every map is empty.
        if (event.getSpecificProperties() != null && !event.getSpecificProperties().isEmpty()) {
            writer.name("specific_properties");
            writer.beginArray();
            for (Map properties : event.getSpecificProperties()) {
                if (properties != null && !properties.isEmpty()) {
                    writer.beginObject();
                    // The same per-value rules as for properties above apply here.
                    for (Map.Entry<String, Object> entry : ((Map<String, Object>) properties).entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        if (entry.getValue() instanceof String) {
                            writer.name(entry.getKey());
                            writer.value((String) entry.getValue());
                        } else if (entry.getValue() instanceof Number) {
                            writer.name(entry.getKey());
                            writer.value((Number) entry.getValue());
                        } else if (entry.getValue() instanceof Boolean) {
                            writer.name(entry.getKey());
                            writer.value(((Boolean) entry.getValue()).booleanValue());
                        } else if (entry.getValue() instanceof List) {
                            writer.name(entry.getKey());
                            listTypeAdapter.write(writer, (List) entry.getValue());
                        } else if (entry.getValue() instanceof Map) {
                            writer.name(entry.getKey());
                            TypeAdapter<Map> adapt = (TypeAdapter<Map>) mapTypeAdapter;
                            adapt.write(writer, (Map) entry.getValue());
                        } else {
                            writer.name(entry.getKey());
                            TypeAdapter<Object> adapt = (TypeAdapter<Object>) gson.getAdapter(entry.getValue().getClass());
                            adapt.write(writer, entry.getValue());
                        }
                    }
                    writer.endObject();
                }
            }
            writer.endArray();
        }
        writer.endObject();
    }
}
