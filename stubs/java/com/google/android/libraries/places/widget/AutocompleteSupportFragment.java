// Stand-in for the Places SDK's AutocompleteSupportFragment: searches a few places of Kafr El Zayat by name.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.R;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private static final Place[] PLACES = {
            new Place("kz-station", "محطة قطار كفر الزيات", new LatLng(30.8236, 30.8171)),
            new Place("kz-hospital", "مستشفى كفر الزيات العام", new LatLng(30.8270, 30.8125)),
            new Place("kz-council", "مجلس مدينة كفر الزيات", new LatLng(30.8248, 30.8140)),
            new Place("kz-bridge", "كوبري كفر الزيات", new LatLng(30.8215, 30.8215)),
            new Place("kz-stand", "موقف كفر الزيات", new LatLng(30.8195, 30.8100)),
    };

    private List<Place.Field> placeFields;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditText edit = new EditText(inflater.getContext());
        edit.setId(R.id.places_autocomplete_search_input);
        edit.setSingleLine(true);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key comes here on key down and again on key up: search once.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    search(edit, edit.getText().toString().trim());
                }
                return true;
            }
        });
        // The fragment's own view takes the id of its <fragment> tag, so the field sits inside it.
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.addView(edit);
        return view;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    // Hands the first place whose name holds the query, with only the asked fields, to the listener.
    private void search(EditText edit, String query) {
        for (Place place : PLACES) {
            if (!query.isEmpty() && place.getName().contains(query)) {
                edit.setText(place.getName());
                listener.onPlaceSelected(new Place(placeFields.contains(Place.Field.ID) ? place.getId() : null,
                        placeFields.contains(Place.Field.NAME) ? place.getName() : null,
                        placeFields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null));
                return;
            }
        }
        listener.onError(new Status(CommonStatusCodes.ERROR, "No place matches: " + query));
    }
}
