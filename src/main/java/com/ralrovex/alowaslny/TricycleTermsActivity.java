/*
 * Shows the tricycle terms layout as static content; it does nothing beyond setting the view.
 */
package com.ralrovex.alowaslny;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TricycleTermsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tricycle_terms);
    }
}
