package com.evrorex.edzter.news;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.R;
import com.evrorex.edzter.ShopEvrorexListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J26: the shop list shows the stand-in's products for the user's store. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {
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
    public void productsOfTheUsersStoreAreListed() throws Exception {
        MagazineDatabase db = new MagazineDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.createTables();
        ContentValues user = new ContentValues();
        user.put("store_id", "2");
        db.saveUserDetails(user);

        ShopEvrorexListActivity shop = Robolectric.buildActivity(ShopEvrorexListActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.shop_listing);
        LiveNewsTest.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.article_title);
        assertEquals("Canvas tote", title.getText().toString());
    }
}
