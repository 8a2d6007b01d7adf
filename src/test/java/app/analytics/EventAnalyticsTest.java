/*
 * Runs one Robolectric test in two stages. First it tracks an event with ApiBase.PROPERTY pointed
 * at a BackendServer and waits until the backend has it and EventDao's store is empty. Then a
 * local HttpServer serves /topics/analytics_app, answering 400, 200 and 503 in turn; NetworkSdk
 * and AnalyticsClient are initialised against it, and the test checks batch contents, rollback of
 * refused batches and removal of accepted ones. waitFor polls because sending happens off the test
 * thread.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import api.ApiBase;
import backend.BackendServer;
import network.sdk.NetworkSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events tracked through AnalyticsClient reach the backend stand-in as the app starts it; they are stored in SQLite, posted as one batch, kept on a 4xx or 5xx, removed after a 2xx. */
@RunWith(RobolectricTestRunner.class)
public class EventAnalyticsTest {

    @Test
    public void eventsAreStoredSentAsBatchAndRemovedAfterSuccess() throws Exception {
        // As EvrorexApp started them, with the setting pointed at the backend stand-in.
        BackendServer backend = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, backend.url());
        try {
            AnalyticsClient.track("app_open", "home", new HashMap<>());
            assertTrue(waitFor(() -> backend.analytics.events().size() == 1
                    && backend.analytics.events().get(0).get("event_name").getAsString().equals("app_open")));
            // An empty store shows the event was removed after the backend accepted it, not only
            // sent.
            assertTrue(waitFor(() -> EventDao.getInstance().getCount(null) == 0));
        } finally {
            System.clearProperty(ApiBase.PROPERTY);
            backend.stop();
        }

        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Each request takes the next status in order: the first batch gets 400, the second 200,
        // the third 503.
        LinkedBlockingQueue<Integer> statuses = new LinkedBlockingQueue<>(java.util.Arrays.asList(400, 200, 503));
        // Port 0 lets the system pick a free port, read back from getAddress when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/topics/analytics_app", exchange -> {
            // The body is unzipped only when marked gzip, so compressed and plain uploads both
            // work.
            InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            bodies.add(out.toString("UTF-8"));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(statuses.poll(), -1);
            exchange.close();
        });
        server.start();
        try {
            // As EvrorexApp starts them, with the endpoint pointed at the local server.
            Application app = RuntimeEnvironment.getApplication();
            NetworkSdk.init(app, null, false, null, null);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/topics/analytics_app";
            AnalyticsClient.initAsync(app, "device-1", "user-1", new InitParams(url, 100, 10, true), null, null);
            AnalyticsClient.activate("device-1");
            // Six events with n from 0 to 5; the first request must carry all six in one batch.
            for (int i = 0; i < 6; i++) {
                AnalyticsClient.track("page_view", "home", new HashMap<>(Collections.singletonMap("n", i)));
            }

            JsonArray records = JsonParser.parseString(bodies.poll(20, TimeUnit.SECONDS)).getAsJsonObject().getAsJsonArray("records");
            assertEquals(6, records.size());
            // Each record's value is Base64 of one event's JSON, so the first is decoded to check
            // its name, client id and section.
            JsonObject first = JsonParser.parseString(new String(Base64.decode(
                    records.get(0).getAsJsonObject().get("value").getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals("page_view", first.get("event_name").getAsString());
            assertEquals("device-1", first.get("client_id").getAsString());
            assertEquals("home", first.get("event_section").getAsString());

            // The 400 rolls the batch back: the six events are pending in the store again.
            assertTrue(waitFor(() -> EventDao.getInstance().getPendingCount(null) == 6));
            // Tracking a seventh event prompts another send; the second request must carry six
            // records, and after its 200 the store must empty.
            AnalyticsClient.track("page_view", "home", new HashMap<>(Collections.singletonMap("n", 6)));

            String second = bodies.poll(20, TimeUnit.SECONDS);
            assertNotNull(second);
            assertEquals(6, JsonParser.parseString(second).getAsJsonObject().getAsJsonArray("records").size());
            assertTrue(waitFor(() -> EventDao.getInstance().getCount(null) == 0));

            // A 503 rolls the batch back as well: its events are pending in the store again.
            AnalyticsClient.track("page_view", "home", new HashMap<>(Collections.singletonMap("n", 7)));
            String third = bodies.poll(20, TimeUnit.SECONDS);
            assertNotNull(third);
            // The refused batch's size is read from the request, and that many events must be
            // pending again.
            int refused = JsonParser.parseString(third).getAsJsonObject().getAsJsonArray("records").size();
            assertTrue(waitFor(() -> EventDao.getInstance().getPendingCount(null) == refused));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Polls every 100 ms up to 300 times, about 30 seconds, then checks once more, so a condition
     * that turns true during the last sleep still passes.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
