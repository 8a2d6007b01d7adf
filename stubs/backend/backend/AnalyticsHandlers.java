package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the telemetry topic the app's analytics batches go to (data.analytics.example
 * topics/analytics_app, a Kafka REST produce call): each record's value (Base64 of one event's
 * JSON) is decoded and kept; the reply gives each record's offset in the topic.
 */
public final class AnalyticsHandlers {
    /** The events received, oldest first. */
    private final List<JsonObject> events = new ArrayList<>();

    private AnalyticsHandlers() {
    }

    static AnalyticsHandlers register(BackendServer server) {
        AnalyticsHandlers h = new AnalyticsHandlers();
        server.route("data.analytics.example/topics/analytics_app", h::produce);
        return h;
    }

    private synchronized Object produce(BackendServer.Request r) {
        List<Map<String, Object>> offsets = new ArrayList<>();
        for (JsonElement record : JsonParser.parseString(r.body).getAsJsonObject().getAsJsonArray("records")) {
            String value = record.getAsJsonObject().get("value").getAsString();
            events.add(JsonParser.parseString(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8)).getAsJsonObject());
            Map<String, Object> offset = new LinkedHashMap<>();
            // Partition is always 0, and offsets count every event this stub has received; Kafka
            // REST instead reports the record's actual partition and offset.
            offset.put("partition", 0);
            offset.put("offset", events.size() - 1);
            offsets.add(offset);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("offsets", offsets);
        return reply;
    }

    /** The events received so far (a copy). */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }
}
