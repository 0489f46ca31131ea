/*
 * Fetches the stores of one category and lists them. onViewCreated reads the "category" argument
 * and asks ApiSelect for that category's stores. The success callback sets a vertical layout
 * manager and a new StoresRecyclerViewAdapter on the list, while a failure only shows a toast.
 */
package com.ralrovex.alowaslny.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.alowaslny.Adapters.StoresRecyclerViewAdapter;
import com.ralrovex.alowaslny.Models.Store;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListenerList;
import com.ralrovex.alowaslny.Services.LinearLayoutManagerWrapper;

import java.util.List;

/**
 * The stores of the category in the "category" argument. A store's card opens the order map.
 */
public class StoresFragment extends Fragment {

    /**
     * One ApiSelect per fragment instance, used for the single request below.
     */
    private ApiSelect apiSelect = new ApiSelect();
    RecyclerView storesRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stores, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storesRecyclerView = view.findViewById(R.id.stores_recycler_view);
        // Arguments must be set, or getArguments() is null and this throws; a missing "category"
        // key reads as 0, the Restaurants ordinal of EnumStoreCategory.
        storesGet(getArguments().getInt("category"));
    }

    private void storesGet(int category) {
        // The request is asynchronous, so the list stays empty until onSuccess runs.
        apiSelect.storesGetByCategory(getActivity(), category, new RequestListenerList() {
            @Override
            public void onSuccess(List result) {
                // The raw List is passed on as List<Store>, so the items must really be Store
                // objects.
                populateStoreRecyclerView(result);
            }

            @Override
            public void onFailure() {
                Toast.makeText(getActivity(), "تعذر تحميل المتاجر، حاول مرة أخرى", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void populateStoreRecyclerView(List<Store> stores) {
        // The layout manager is set only here, on success, together with the adapter.
        storesRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity(), LinearLayoutManager.VERTICAL, false));
        storesRecyclerView.setAdapter(new StoresRecyclerViewAdapter(getActivity(), stores));
    }
}
