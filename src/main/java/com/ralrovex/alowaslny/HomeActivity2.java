/*
 * On creation this screen sets the asset font on its five text views and adds MainMenuFragment to
 * fragment_main on a fresh start. It gives each text view its own screen to open on click and
 * starts NotifService. The tuk-tuk and taxi choices both open MainActivity2 and differ only in one
 * boolean extra.
 */
package com.ralrovex.alowaslny;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovex.alowaslny.Fragments.AccountFragment;
import com.ralrovex.alowaslny.Fragments.MainMenuFragment;
import com.ralrovex.alowaslny.Services.NotifService;

/**
 * The client's home: rides by tuk-tuk or taxi, the store categories in fragment_main, the account,
 * the notifications and the tricycle terms.
 */
public class HomeActivity2 extends AppCompatActivity {
    TextView txtTokTok, txtTaxi, txtAccount, txtNotifs, txtTricycle;
    Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);
        txtTokTok = findViewById(R.id.txtTokTok);
        txtTaxi = findViewById(R.id.txtTaxi);
        txtAccount = findViewById(R.id.txtAccount);
        txtNotifs = findViewById(R.id.txtNotifs);
        txtTricycle = findViewById(R.id.txtTricycle);
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        txtTokTok.setTypeface(font);
        txtTaxi.setTypeface(font);
        txtAccount.setTypeface(font);
        txtNotifs.setTypeface(font);
        txtTricycle.setTypeface(font);

        // Only on a fresh start. After a recreation the fragment manager restores MainMenuFragment
        // itself, and adding it again would place a second copy in fragment_main.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_main, new MainMenuFragment()).commit();
        }

        txtTokTok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects tuk-tuk, while the taxi button below passes false.
                startRide(true);
            }
        });
        txtTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRide(false);
            }
        });
        txtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity2.this, AccountFragment.class));
            }
        });
        txtNotifs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity2.this, NotificationActivity.class));
            }
        });
        txtTricycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity2.this, TricycleTermsActivity.class));
            }
        });

        // The notification service is started on every creation of this screen.
        startService(new Intent(this, NotifService.class));
    }

    /**
     * Shared by both ride buttons, so the only difference MainActivity2 sees is the "istoktok"
     * extra.
     */
    private void startRide(boolean isTokTok) {
        Intent intent = new Intent(this, MainActivity2.class);
        // For example, a tap on txtTaxi sends "istoktok" = false.
        intent.putExtra("istoktok", isTokTok);
        startActivity(intent);
    }
}
