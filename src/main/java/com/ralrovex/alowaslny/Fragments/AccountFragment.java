/*
 * Shows the signed-in user's account screen as an activity. onCreate inflates the layout,
 * initComponents wires a click handler on each option text, and then OverrideFonts applies the
 * asset font across the view tree. The options log out, share the app, open its store page, and
 * open the contact, terms and profile-edit screens. The name shown comes from MemoryStorage, the
 * same store that logout clears and the edit screen updates.
 */
package com.ralrovex.alowaslny.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovex.alowaslny.LoginActivity;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.ralrovex.alowaslny.TermsActivity;

public class AccountFragment extends AppCompatActivity {
    TextView txtLogout,txtEdit,txtContact,txtShare,txtRate,txtName,txtTerms;
    MemoryStorage memoryStorage;
    Typeface font;
    ImageView ivProfile;
    LinearLayout parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account);
        initComponents();
        // OverrideFonts must run after initComponents, because it relies on both parent and font
        // being assigned there.
        OverrideFonts(parent);

    }

    private void initComponents() {
        memoryStorage=new MemoryStorage(this);
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        parent =  findViewById(R.id.parent);
        txtLogout=findViewById(R.id.tvLogout);
        txtEdit=findViewById(R.id.tvEdit);
        txtContact=findViewById(R.id.tvUserGuide);
        txtShare=findViewById(R.id.tvShare);
        txtRate=findViewById(R.id.tvRate);
        txtName=findViewById(R.id.tvName);
        txtTerms=findViewById(R.id.tvTerms);

        txtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout clears the stored name and resets the user id to 0. finish then drops
                // this screen, so Back from the login screen does not return to the account page.
                memoryStorage.setName("");
                memoryStorage.setUserId(0);
                startActivity(new Intent(AccountFragment.this, LoginActivity.class));
                finish();
            }
        });
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "الو وصلني");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n جرب الو وصلني : أول تطبيق توصيل بكفر الزيات افراد وطلبات بالتوك توك التاكسي و شحن بالتروسيكل" +
                        " \n" +
                        "https://play.google.com/store/apps/details?id=" +getPackageName());
                // The chooser lets the user pick any app that accepts plain text, and the shared
                // link is built from this app's package name.
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }
        });
        txtRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        txtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountFragment.this, ContactUsFragment.class));
            }
        });
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountFragment.this, TermsActivity.class));
            }
        });
        // The name is read once here, so it shows whatever MemoryStorage held when this activity
        // was created.
        txtName.setText(memoryStorage.getName());
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountFragment.this, ClientEditFragment.class));
            }
        });

    }
    /**
     * Walks the tree depth-first. TextView is tested before ViewGroup, so every TextView subclass,
     * including buttons and edit fields, gets the font. Other layouts are descended into, and
     * other leaf views are left alone.
     */
    void OverrideFonts(final ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            } else if (child instanceof ViewGroup) {
                OverrideFonts((ViewGroup) child);
            }
        }
    }

}
