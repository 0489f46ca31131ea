/*
 * Rows are inflated from card_delivery_order. Each holder finds its four text views and sets the
 * asset font once. Each bind then fills the views from the order at that position and wires the
 * row's click. The adapter holds the caller's list by reference, so the caller must notify it
 * after changing that list.
 */
package com.ralrovex.alowaslny.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.alowaslny.Fragments.DeliveryOrderFollow;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.R;

import java.util.List;

/**
 * The captain's orders, one row each: client name, state, price and date. A tap opens the order in
 * DeliveryOrderFollow.
 */
public class DeliveryOrdersRecyclerViewAdapter extends RecyclerView.Adapter<DeliveryOrdersRecyclerViewAdapter.OrderViewHolder> {

    // Order states 0 to 4: new, accepted, trip running, finished, booked for later.
    private static final String[] STATES = {"جاري القبول أو الرفض", "انت في الطريق", "جاري التوصيل", "تم الانتهاء", "محجوز لوقت لاحق"};
    /**
     * Used both to inflate rows and to start DeliveryOrderFollow on a tap.
     */
    private Context context;
    private List<Order> orders;

    public DeliveryOrdersRecyclerViewAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false the parent only supplies layout params, and RecyclerView
        // attaches the row itself.
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.card_delivery_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        final Order order = orders.get(position);
        // order.Client must not be null, or this line throws.
        holder.txtClientName.setText(" اسم العميل : " + order.Client.Name);
        // State indexes STATES directly, so it must be 0 to 4. State 2 shows the third label,
        // while 5 or -1 throws ArrayIndexOutOfBoundsException.
        holder.txtState.setText(STATES[order.State]);
        holder.txtPrice.setText("سعر الرحلة : " + order.Price + " جنيه");
        // Every 'T' becomes a space, which splits the date and time parts for display; Date must
        // not be null.
        holder.txtDate.setText(order.Date.replace("T", " "));
        // A fresh listener is set on each bind because holders are reused for other positions; it
        // captures this bind's order.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeliveryOrderFollow.class);
                // Only the id travels in the intent, not the Order object.
                intent.putExtra("orderId", order.Id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView txtClientName, txtState, txtPrice, txtDate;

        OrderViewHolder(View itemView) {
            super(itemView);
            txtClientName = itemView.findViewById(R.id.txtClientName);
            txtState = itemView.findViewById(R.id.txtOrderState);
            txtPrice = itemView.findViewById(R.id.txtOrderPrice);
            txtDate = itemView.findViewById(R.id.txtOrderDate);
            // Loaded once per holder rather than per bind, so rebinding on scroll reuses the
            // typeface.
            Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/droid.ttf");
            txtClientName.setTypeface(font);
            txtState.setTypeface(font);
            txtPrice.setTypeface(font);
            txtDate.setTypeface(font);
        }
    }
}
