/*
 * Shows a non-cancellable progress dialog kept in a static field. Dismiss closes whichever dialog
 * the most recent Show opened, so Show must run first.
 */
package com.ralrovex.alowaslny.Services;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralrovex.alowaslny.R;

public class CreateLoading {
    private static ProgressDialog dialog;


    public static void Show(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        String loading;
        // A null message falls back to the app's loading string resource.
        loading = message == null ? context.getResources().getString(R.string.loading) : message;
        dialog.setMessage(loading);
        dialog.show();
    }

    public static void Dismiss() {
        dialog.dismiss();
    }

}
