/*
 * Backs a RecyclerView of notifications: each row is inflated from card_notification, its holder
 * finds the single text view and sets the asset font once, and each bind writes the Description of
 * the notification at that position.
 */
package com.ralrovex.alowaslny.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.alowaslny.Models.Notification;
import com.ralrovex.alowaslny.R;

import java.util.List;

/**
 * The notifications, one row each with its text.
 */
public class NotificationsRecyclerViewAdapter extends RecyclerView.Adapter<NotificationsRecyclerViewAdapter.NotificationViewHolder> {

    private Context context;
    private List<Notification> notifications;

    public NotificationsRecyclerViewAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false the parent only supplies layout params, and RecyclerView
        // attaches the row.
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.card_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // Only Description is shown; a null Description leaves the row empty.
        holder.txtDescription.setText(notifications.get(position).Description);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView txtDescription;

        NotificationViewHolder(View itemView) {
            super(itemView);
            txtDescription = itemView.findViewById(R.id.txtNotification);
            // The font is read from assets in the holder, so it happens once per created row, not
            // on every bind.
            txtDescription.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/droid.ttf"));
        }
    }
}
