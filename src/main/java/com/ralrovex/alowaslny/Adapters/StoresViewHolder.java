/*
 * Binds one store card in a RecyclerView list and, when the card is tapped, replaces the main
 * container with a MapsActivity fragment for that store. The constructor looks up the card views
 * and applies a font loaded from assets. storeId, latitude and longitude keep their defaults of 0
 * until code in the same package assigns them. onClick reads them at tap time, so they must be set
 * while binding for the map to receive the right store.
 */
package com.ralrovex.alowaslny.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.alowaslny.MapsActivity;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.google.android.material.card.MaterialCardView;

public class StoresViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView txtStoreName, txtStoreDescription, txtIsFree;
    public ImageView displayedImage;
    int storeId=0;
    double longitude=0,latitude=0;
    MaterialCardView card;
    Typeface font;
    Context context;
    public StoresViewHolder(View itemView) {
        super(itemView);
        txtStoreName = itemView.findViewById(R.id.textView_card_store_title);
        displayedImage=itemView.findViewById(R.id.card_store_image);
        txtStoreDescription = itemView.findViewById(R.id.textView_card_store_info);
        txtIsFree = itemView.findViewById(R.id.txtisfree);
        card=itemView.findViewById(R.id.card_store_item);
        font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/droid.ttf");
        context=itemView.getContext();
        txtStoreName.setTypeface(font);
        txtStoreDescription.setTypeface(font);
        txtIsFree.setTypeface(font);
        card.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        MapsActivity fragment = new MapsActivity();
        Bundle bundle = new Bundle();
        // MemoryStorage is read on each click, so ClientId is whichever user is logged in at tap
        // time.
        bundle.putInt("ClientId", new MemoryStorage(context).getUserId());
        bundle.putInt("StoreId", storeId);
        bundle.putDouble("FromLatitude", latitude);
        bundle.putDouble("FromLongitude", longitude);
        fragment.setArguments(bundle);
        // The item view's context is cast to FragmentActivity, so the list must be hosted by one
        // or the cast throws. Adding to the back stack under "store" lets Back return to the list.
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main, fragment, "store");
        transaction.addToBackStack("store");
        transaction.commit();
    }
}
