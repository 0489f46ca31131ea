/*
 * Shows a contact screen whose one wired view, the Facebook label, opens the page through an
 * ACTION_VIEW intent when clicked, and logs any failure to start it. A static helper opens the
 * phone dialer for a given number from any Context.
 */
package com.ralrovex.alowaslny.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovex.alowaslny.R;

public class ContactUsFragment extends AppCompatActivity implements View.OnClickListener {

    TextView txtFacebook;
    Typeface font;
    /*
    Overriden methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_fragment);

        // initializeComponents must run first because setTypeFace uses the txtFacebook it binds.
        initializeComponents();
        setTypeFace();
    }


    private void initializeComponents() {
        txtFacebook = findViewById(R.id.tv_facebook);
        txtFacebook.setOnClickListener(this);
    }
    private void setTypeFace() {
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        txtFacebook.setTypeface(font);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.tv_facebook :
                // Any exception from parsing or starting the intent, such as no app able to open
                // the link, is logged rather than thrown.
                try {
                    Uri uri = Uri.parse("https://www.facebook.com/example.page");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);
                }
                catch (Exception ex){
                    Log.d("error", ex.getMessage().toString());
                }
                break;
        }
    }
    /**
     * Only prefills the dialer; the user still places the call.
     */
    public static void MakeCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                "tel",number, null));
        context.startActivity(intent);
    }
}
