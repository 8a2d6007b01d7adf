/*
 * Loads the stored notifications, reverses their order and hands them to PushNotificationAdapter
 * in a vertical list, showing the empty text only when none were loaded. The edit button toggles
 * the adapter's selection mode. The adapter calls back onItemClick to delete a row and onItemRead
 * to open one. Both callbacks change the table through the shared MagazineDatabase first and then
 * update the adapter row at the given position.
 */
package com.evrorex.edzter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.common.models.PushNotificationModel;

import java.util.ArrayList;
import java.util.Collections;

import app.adapters.PushNotificationAdapter;
import app.database.MagazineDatabase;

/**
 * The notification centre: every kept push, newest first. A tap marks it read and opens its link;
 * the edit button switches to delete mode.
 */
public class NotificationCenterActivity extends AppCompatActivity implements PushNotificationAdapter.OnNotificationActionListener {
    private MagazineDatabase db;
    private PushNotificationAdapter adapter;
    private boolean selectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        Toolbar toolbar = (Toolbar) findViewById(R.id.notification_center_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        db = new MagazineDatabase(this);
        // Opened only when not already open, before the first read.
        if (!db.getDatabase().isOpen())
            db.open();
        ArrayList notifications = db.getNotifications();
        Collections.reverse(notifications);
        ((TextView) findViewById(R.id.notification_center_empty)).setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView list = (RecyclerView) findViewById(R.id.notification_center_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PushNotificationAdapter(this, notifications);
        list.setAdapter(adapter);

        findViewById(R.id.notification_center_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips the mode, so a second press leaves delete mode.
                selectionMode = !selectionMode;
                adapter.setSelectionMode(selectionMode);
            }
        });
        // Set unconditionally at creation, so a caller that started this screen for a result gets
        // RESULT_OK however the user leaves.
        setResult(RESULT_OK);
    }

    @Override
    public void onItemClick(PushNotificationModel model, int position) {
        // Only reached in delete mode: the row goes from the table and the list.
        ArrayList ids = new ArrayList();
        ids.add(model.getUniqId());
        db.deleteNotifications(ids);
        adapter.removeItem(position);
    }

    @Override
    public void onItemRead(int position, PushNotificationModel model) {
        db.markNotificationRead(model.getUniqId());
        adapter.refreshItem(position);
        // The stored link picks the screen: for example, a link with host "magazine" and first
        // path segment 123 opens IssueActivityNew with magazine_id "123", and any other link that
        // has a host is opened for viewing.
        startActivity(PushBroadcastReceiver.openIntent(this, model.getData(), model.getUniqId()));
    }
}
