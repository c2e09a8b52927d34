/*
 * RecyclerView adapter that lists ComplaintSummary entries as notification cards with a heading, a
 * description and a third text field. onCreateViewHolder inflates the card layout.
 * onBindViewHolder casts the holder and fills the three fields from the entry at that position.
 */
package com.cylevex.mycleancity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.ComplaintSummary;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter {
    private ArrayList<ComplaintSummary> notifications;

    public NotificationAdapter(ArrayList<ComplaintSummary> notifications) {
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        // Counts the list as it is now, so callers must notify the adapter after changing it.
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindView((NotificationViewHolder) holder, i);
    }

    /**
     * The heading takes getTitle and the description takes getDescription; the view named date
     * receives getStatus.
     */
    public void bindView(NotificationViewHolder viewHolder, int i) {
        ComplaintSummary notification = this.notifications.get(i);
        viewHolder.heading.setText(notification.getTitle());
        viewHolder.description.setText(notification.getDescription());
        viewHolder.date.setText(notification.getStatus());
    }

    public NotificationViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the card keeps its layout params
        // and RecyclerView adds it.
        return new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_notification_recyclerview_item, viewGroup, false));
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView description;
        TextView heading;

        public NotificationViewHolder(View view) {
            super(view);
            this.heading = (TextView) view.findViewById(R.id.tvHeading);
            this.description = (TextView) view.findViewById(R.id.tvDescription);
            this.date = (TextView) view.findViewById(R.id.tvDate);
        }
    }
}
