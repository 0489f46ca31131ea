// Stand-in for Google Maps SDK's SupportMapFragment: a plain view that hands the map a tap's point,
// moves its camera by a drag, and shows the my-location button while my-location is enabled.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int touchSlop = ViewConfiguration.get(inflater.getContext()).getScaledTouchSlop();
        // Unlike the SDK's map view, which draws tiles and handles pinch, fling and rotate
        // gestures, this plain FrameLayout only tells a one-finger drag beyond the touch slop from
        // a tap.
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            private float downX, downY, lastX, lastY;
            private boolean dragging;

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                float density = getResources().getDisplayMetrics().density;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = lastX = event.getX();
                        downY = lastY = event.getY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragging |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                        if (dragging) {
                            map().drag(event.getX() - lastX, event.getY() - lastY, density);
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragging) {
                            map().tap(event.getX(), event.getY(), getWidth(), getHeight(), density);
                        }
                        break;
                }
                return true;
            }
        };
        view.setBackgroundColor(0xFFE8E4D8);
        // The SDK draws its own my-location icon inside the map; this stub adds a plain text
        // Button at the top end corner instead.
        Button myLocation = new Button(inflater.getContext());
        myLocation.setText("موقعي");
        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map().clickMyLocationButton();
            }
        });
        view.addView(myLocation, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        map().setMyLocationButton(myLocation);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap ready = map();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(ready);
            }
        });
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(requireContext().getApplicationContext());
        }
        return map;
    }
}
