/*
 * Each card is inflated from card_store and filled on bind with the store's texts and image. The
 * adapter copies the store's id and coordinates onto the holder, so the holder needs no reference
 * to the list.
 */
package com.ralrovex.alowaslny.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.alowaslny.Models.Store;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Services.ImagesUrl;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The stores of a category, one card each: name, description, free delivery and image. The holder
 * keeps the store's id and place for its click.
 */
public class StoresRecyclerViewAdapter extends RecyclerView.Adapter<StoresViewHolder> {

    private Context context;
    private List<Store> stores;

    public StoresRecyclerViewAdapter(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
    }

    @NonNull
    @Override
    public StoresViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoresViewHolder(LayoutInflater.from(context).inflate(R.layout.card_store, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoresViewHolder holder, int position) {
        Store store = stores.get(position);
        holder.txtStoreName.setText(store.Name);
        holder.txtStoreDescription.setText(store.Description);
        // GONE, not INVISIBLE, so a store without free delivery leaves no blank space on its card.
        holder.txtIsFree.setVisibility(store.isFree ? View.VISIBLE : View.GONE);
        // Overwritten on every bind, so a reused holder always carries the store now shown.
        holder.storeId = store.Id;
        holder.latitude = store.Latitude;
        holder.longitude = store.Longitude;
        // The image URL is STORES_URL followed by the store's Image name. Picasso loads it
        // asynchronously and replaces any earlier request for the same view when a holder is
        // rebound.
        Picasso.with(context).load(ImagesUrl.STORES_URL + store.Image).into(holder.displayedImage);
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }
}
