/*
 * Displays the terms layout and applies the droid.ttf font to its tvTerms text view, loading the
 * Typeface from assets on each creation.
 */
package com.ralrovex.alowaslny;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TermsActivity extends AppCompatActivity {
    Typeface font;
    TextView tvTerms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        tvTerms=findViewById(R.id.tvTerms);
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        tvTerms.setTypeface(font);
    }
}
