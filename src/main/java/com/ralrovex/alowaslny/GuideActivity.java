/*
 * Shows the guide text and a start button. The button opens UserTypeActivity and finishes this
 * activity, so Back from the next screen does not return here.
 */
package com.ralrovex.alowaslny;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The first-run guide. Its button leads to the choice of client or captain.
 */
public class GuideActivity extends AppCompatActivity {
    TextView txtGuide;
    Button btnStart;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        txtGuide = findViewById(R.id.txtGuide);
        btnStart = findViewById(R.id.btnStart);
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        txtGuide.setTypeface(font);
        btnStart.setTypeface(font);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() after starting removes the guide from the back stack.
                startActivity(new Intent(GuideActivity.this, UserTypeActivity.class));
                finish();
            }
        });
    }
}
