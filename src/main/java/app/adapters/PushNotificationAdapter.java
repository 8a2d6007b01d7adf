/*
 * Shows push notifications in a RecyclerView, each with a type icon, title, message, optional
 * image, relative time and an unread marker. The adapter keeps its own list, filled by the
 * constructor and replaceItems, and reports taps to the hosting context, which must implement
 * OnNotificationActionListener. In normal mode a tap marks the item read and tells the listener;
 * in selection mode the unread marker hides, a delete button shows, and taps on the row or the
 * button go to onItemClick. Callers that change items through the listener use removeItem or
 * refreshItem to update the shown rows.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.PushNotificationModel;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class PushNotificationAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list: the constructor and replaceItems add the caller's items to it, so
     * later changes to the caller's list do not reach the rows.
     */
    private ArrayList notifications = new ArrayList();
    private OnNotificationActionListener listener;
    /**
     * Read on every bind and every row tap; changing it needs a full rebind, which
     * setSelectionMode does.
     */
    private boolean selectionMode = false;
    private RequestManager imageLoader;
    private ImageLoader mediaLoader;

    public PushNotificationAdapter(Context context, ArrayList list) {
        // Throws ClassCastException unless the context implements OnNotificationActionListener.
        this.listener = (OnNotificationActionListener)context;
        imageLoader = Glide.with(context);
        notifications.addAll(list);
        mediaLoader = new ImageLoader(context);
    }

    /**
     * Sets the status to "1", which makes the next bind hide the unread marker, then passes the
     * item to the listener; the row only changes on screen when refreshItem or another notify call
     * runs.
     */
    private void markAsRead(int index) {
        ((PushNotificationModel) notifications.get(index)).setReadStatus("1");
        if(listener != null) {
            listener.onItemRead(index, (PushNotificationModel) notifications.get(index));
        }
    }
    
    /**
     * notifyItemRemoved lets the list animate and renumbers later rows; the index must be within
     * the list or remove throws.
     */
    public void removeItem(int index) {
        notifications.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
    
    public void setSelectionMode(boolean on) {
        selectionMode = on;
        notifyDataSetChanged();
    }
    
    public void replaceItems(ArrayList newList) {
        notifications.clear();
        notifications.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Rebinds one row, for example after markAsRead has changed its status.
     */
    public void refreshItem(int index) {
        notifyItemChanged(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder)holder;

        PushNotificationModel current = (PushNotificationModel) notifications.get(position);
        // Picks the icon from the type code, with a default drawable for any other code; the link
        // check below may replace it.
        if(((PushNotificationModel) notifications.get(position)).getType().equals("9")) {
            imageLoader.load(R.drawable.group_icon1).into(viewHolder.icon);
        } else if(current.getType().equals("2")) {
            imageLoader.load(R.drawable.magazine_push).into(viewHolder.icon);
        } else if(current.getType().equals("6")) {
            imageLoader.load(R.drawable.search_push).into(viewHolder.icon);
        } else if(current.getType().equals("7")) {
            imageLoader.load(R.drawable.article_push).into(viewHolder.icon);
        } else if(current.getType().equals("3")) {
            imageLoader.load(R.drawable.news_push).into(viewHolder.icon);
        } else {
            imageLoader.load(R.drawable.notification_type1).into(viewHolder.icon);
        }
        viewHolder.titleView.setText(current.getTitle());
        viewHolder.messageView.setText(current.getMessage());
        
        if(!selectionMode) {
            viewHolder.deleteButton.setVisibility(View.GONE);
            // Read status "0" and "2" show the unread marker
            if(((PushNotificationModel) notifications.get(position)).getReadStatus().equals("0") || ((PushNotificationModel) notifications.get(position)).getReadStatus().equals("2")) {
                viewHolder.readStatusView.setVisibility(View.VISIBLE);
                viewHolder.readStatusView.setBackgroundResource(R.drawable.rounded_blue);
            } else {
                viewHolder.readStatusView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.readStatusView.setVisibility(View.GONE);
        }
        
        // A null or empty media value hides the image view, so a recycled row shows no image left
        // over from an earlier item.
        if(current.getMedia() != null && !current.getMedia().equals("")) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            mediaLoader.loadPlaceholderImage(current.getMedia(), viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        // The link target, when recognised, overrides the type icon
        Uri url = Uri.parse(current.getData());
        // getHost() can return null for a link without an authority, so such a link keeps
        // the type icon.
        if(url != null && url.getHost() != null) {
            String domain = url.getHost();
            if(domain.equalsIgnoreCase("magazine")) {
                imageLoader.load(R.drawable.notification_type3).into(viewHolder.icon);
            } else if(domain.equalsIgnoreCase("www.publisher.example")) {
                // Path segments decide the icon in this order: "articles" and then "gold" in the
                // first segment, then "mag" in the second, then "u" in the first. For example a
                // path /gold/mag gets the "gold" icon because that test comes first, and a path
                // with one unmatched segment keeps the type icon; the size check stops get(1) from
                // failing when there is only one segment.
                List<String> pathSegmentList = url.getPathSegments();
                if(pathSegmentList != null && pathSegmentList.size() > 0) {
                    if(pathSegmentList.get(0).equalsIgnoreCase("articles")) {
                        imageLoader.load(R.drawable.notification_type2).into(viewHolder.icon);
                    } else if(pathSegmentList.get(0).equalsIgnoreCase("gold")) {
                        imageLoader.load(R.drawable.notification_type4).into(viewHolder.icon);
                    } else if(pathSegmentList.size() > 1 && pathSegmentList.get(1).equalsIgnoreCase("mag")) {
                        imageLoader.load(R.drawable.notification_type3).into(viewHolder.icon);
                    } else if(pathSegmentList.get(0).equalsIgnoreCase("u")) {
                        imageLoader.load(R.drawable.notification_type5).into(viewHolder.icon);
                    }
                }
            }
        }

        viewHolder.timeView.setText(AppUtils.formatTimeAgo(current.getPd()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gcmpush_adapter_new, parent, false);
        return new NotificationViewHolder(view);
    }
    
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon, deleteButton, imageView;
        private AppCompatTextView messageView, timeView, titleView;
        private View readStatusView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.notification_msg_icon);
            messageView = (AppCompatTextView)itemView.findViewById(R.id.notification_push_msg);
            timeView = (AppCompatTextView)itemView.findViewById(R.id.notification_push_time);
            titleView = (AppCompatTextView)itemView.findViewById(R.id.notification_push_title);
            readStatusView = itemView.findViewById(R.id.notification_read_status);
            deleteButton = (ImageView)itemView.findViewById(R.id.delete_image);
            imageView = (ImageView)itemView.findViewById(R.id.notification_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectionMode) {
                        // NO_POSITION (-1) means the holder's item was removed or not yet laid
                        // out, so indexing the list with it would fail.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        listener.onItemClick((PushNotificationModel) notifications.get(getAdapterPosition()), getAdapterPosition());
                    } else {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        markAsRead(getAdapterPosition());
                    }
                }
            });

            // The button is visible only in selection mode and sends the same onItemClick as a row
            // tap in that mode.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick((PushNotificationModel) notifications.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * onItemClick receives selection-mode row taps and delete taps; onItemRead is called after an
     * item's status has been set to "1".
     */
    public interface OnNotificationActionListener {
        void onItemClick(PushNotificationModel model, int position);
        void onItemRead(int position, PushNotificationModel model);
    }
}
