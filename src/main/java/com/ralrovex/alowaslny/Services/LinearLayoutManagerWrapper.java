/*
 * A LinearLayoutManager subclass that only forwards its constructor arguments and adds no
 * behaviour of its own.
 */
package com.ralrovex.alowaslny.Services;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
