package api;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import com.evrorex.edzter.common.models.GeoModel;
import com.evrorex.edzter.common.models.LiveCategory;
import com.evrorex.edzter.common.models.NewsLiveModel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12's calls as the news and reading-zone screens make them, until those screens compile. */
@RunWith(RobolectricTestRunner.class)
public class NewsBackendTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    @Test
    public void newsCategoriesTopNewsAndTheZoneNearALocation() throws Exception {
        List<LiveCategory> categories = ApiClient.cdnLive().getLiveCategories("en", "IN").execute().body();
        assertEquals(3, categories.size());
        NewsLiveModel top = ApiClient.cdnLive().getTopNews("en", "0", "IN").execute().body();
        assertEquals("Markets close higher for third day", top.getArticles().get(0).getTitle());
        GeoModel near = ApiClient.lambServices().getGeoFence("501", "dev", "12.9720", "77.5950", "android",
                "5", "5", "0", "0", "test", "0", "0", "").execute().body();
        assertEquals(1, near.getData().size());
        assertEquals("City Central Library", near.getData().get(0).getLoc_name());
    }
}
