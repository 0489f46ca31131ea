/*
 * Lets the user pick an account type before login. The client button stores type 0 and the captain
 * button stores type 1 in MemoryStorage, and each then opens LoginActivity with the same value as
 * the userType extra. SplashActivity later reads this stored type to choose the home screen.
 */
package com.ralrovex.alowaslny;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovex.alowaslny.Services.MemoryStorage;

public class UserTypeActivity extends AppCompatActivity {

    private Button btnCaptain,btnClient;
    Typeface font;
    MemoryStorage memoryStorage;

    private String language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_type);
        memoryStorage=new MemoryStorage(this);


        // The client button is bound to the view id btnArabic and the captain button to
        // btnEnglish.
        btnClient=findViewById(R.id.btnArabic);
        btnCaptain=findViewById(R.id.btnEnglish);
        // Only the captain button gets the accent background; the client button keeps its layout
        // styling.
        btnCaptain.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");

        btnClient.setTypeface(font);
        btnCaptain.setTypeface(font);
        btnClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The type is saved before LoginActivity starts, so it persists beyond the intent
                // extra that also carries it.
                memoryStorage.setType(0);
                Intent intent=new Intent(UserTypeActivity.this,LoginActivity.class);
                intent.putExtra("userType", 0);
                startActivity(intent);
            }
        });

        btnCaptain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                memoryStorage.setType(1);

                Intent intent=new Intent(UserTypeActivity.this,LoginActivity.class);
                intent.putExtra("userType", 1);
                startActivity(intent);
            }
        });
    }
}
