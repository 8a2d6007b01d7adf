package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.ApiBase;
import api.ApiClient;
import api.ApiClient2;
import com.evrorex.edzter.common.api.ApiServicesKotlin;
import com.evrorex.edzter.common.models.AddArticle;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.DeleteArticle;
import com.evrorex.edzter.common.models.UserId;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My Collection, search and clips calls of the app's ApiClient/ApiClient2 against the stand-in.
 * (The screens that make these calls wait on the pending list; see the collection part's report.)
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionClipsApiTest {
    private BackendServer server;
    private AuthResponse guest;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        HashMap<String, String> map = new HashMap<>();
        map.put("uniqId", "device-9");
        map.put("os", "android");
        guest = ApiClient.edzterServices().loginAsGuest(map).execute().body();
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    private int savedCount(UserId user) throws Exception {
        return ApiClient.userMeta().getUserSavedArticles(guest.getJwtoken(), user).execute().body().getMsg().size();
    }

    @Test
    public void savedArticleIsListedThenGoneWhenDeleted() throws Exception {
        AddArticle add = new AddArticle();
        add.setUid(guest.getUuid());
        add.setArtid("90002");
        ApiClient.userMeta().addArticle(guest.getJwtoken(), add).execute();
        UserId user = new UserId();
        user.setUid(guest.getUuid());
        assertEquals(1, savedCount(user));
        assertEquals("The quiet economy of tea", ApiClient.magArticles().getArticleDetailsByID("101", "5002", "90002").execute().body().getTitle());
        DeleteArticle delete = new DeleteArticle();
        delete.setUid(guest.getUuid());
        delete.setArtid("90002");
        assertEquals("Success", ApiClient.userMeta().deleteArticle(guest.getJwtoken(), delete).execute().body().getStatus());
        assertEquals(0, savedCount(user));
    }

    @Test
    public void searchFindsArticlesHoldingTheWordAndNothingForNoMatch() throws Exception {
        assertEquals(2, ApiClient.magLists().getArticleBySearch("1", "0", "rivers", "0", "8.5.2").execute().body().getmArticlesList().size());
        assertEquals(0, ApiClient.magLists().getArticleBySearch("1", "0", "zyxwv", "0", "8.5.2").execute().body().getmArticlesList().size());
        HashMap<String, String> q = new HashMap<>();
        q.put("q", "zyxwv");
        assertEquals(0, ApiClient.magSearchClient().getDiscoverPages(q).execute().body().getTotal());
    }

    @Test
    public void likeCountsAndFollowShowsInTheProfile() throws Exception {
        ApiServicesKotlin clips = new ApiClient2().getApiService();
        HashMap<String, String> feed = new HashMap<>();
        feed.put("splcat", "na");
        assertEquals(3, clips.getTrendingClips(feed).execute().body().getHits().size());
        assertEquals("1", clips.doLike(guest.getJwtoken(), "7002").execute().body().getTotal_likes());
        assertTrue(clips.followNickName(guest.getJwtoken(), "ravi_r").execute().body().isFollow());
        assertEquals(1L, clips.getClipProfileDetails(guest.getJwtoken(), "ravi_r").execute().body().getFollowers_count());
    }
}
