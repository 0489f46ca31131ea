/*
 * Collects a new client's name, phones, password and an optional map location, registers the
 * client, then logs in with the same credentials. The confirm button validates the form and builds
 * a Client in createClientObj. The success callback of clientRegister calls clientLogin, whose
 * callback stores the returned client in MemoryStorage and opens HomeActivity2. The location
 * button goes through LocationActivate to either the system location settings or MapsActivity2,
 * and onActivityResult stores the picked coordinates in myLat and myLong, which createClientObj
 * reads, so a location must be picked before confirming.
 */
package com.ralrovex.alowaslny;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.Enums.EnumCity;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class RegistrationActivity extends Activity{

    TextInputEditText editTextPassword, editTextRepassword,
            editTextUsername, editTextPhone2, editTextPhone1;
    MaterialButton btnGetLocation;
    MaterialButton btnConfirm;
    LinearLayout parent;
    private AutoCompleteTextView textView_cities;
    Typeface font;
    MemoryStorage memoryStorage;
    private MaterialToolbar topAppBar;
    /**
     * Coordinates from the map screen; they stay 0 if no location is picked, and that 0 is sent
     * with the registration.
     */
    double myLong = 0, myLat = 0;

    ApiCreate apiCreate = new ApiCreate();
    ApiSelect apiSelect = new ApiSelect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_registration);
        initComponents();
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        parent = findViewById(R.id.parentLinear);
        // The font must be loaded before OverrideFontsRTL runs, because the walk assigns the font
        // field to every matching view.
        OverrideFontsRTL(parent);
    }

    private void initComponents() {
        memoryStorage = new MemoryStorage(this);
        editTextPassword = findViewById(R.id.editText_register_password);
        editTextRepassword = findViewById(R.id.editText_register_confirmPassword);
        editTextUsername = findViewById(R.id.editText_register_userName);
        editTextPhone1 = findViewById(R.id.editText_register_phone1);
        editTextPhone2 = findViewById(R.id.editText_register_phone2);
        btnGetLocation = findViewById(R.id.btnGetLocation);
        btnConfirm = findViewById(R.id.btnConfirm);
        try {
            // Asks for fine and coarse location up front; the grant result is not checked here,
            // and any exception from the request is ignored.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } catch (Exception e) {

        }


        btnGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LocationActivate();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a non-empty first phone and a password longer than 7 characters, i.e.
                // at least 8: a 7-character password shows the length toast. Name and second phone
                // are not checked.
                if ((editTextPhone1.getText().length() > 0) && editTextPassword.getText().length() > 7) {
                    if (editTextPassword.getText().toString().equals(editTextRepassword.getText().toString())) {
                        // Only reached when both password fields match, so taking the password
                        // from either field gives the same value.
                        clientRegister(createClientObj());
                    } else {
                        Toast.makeText(getBaseContext(), "كلمتي مرور غير متطابقتين", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "من فضلك ادخل رقم التليفون  بالإضافة لكلمة مرور من 8 رموز على الأقل", Toast.LENGTH_LONG).show();

                }

            }
        });
    }


    public void LocationActivate() {

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The settings prompt appears only when both the GPS and network providers are off; if
        // either is on, the map opens directly.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("خدمة تحديد الموقع غير مفعلة");
            builder.setMessage("من فضلك قم بتفعيل خدمة تحديد الموقع");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    // Request code 1992 marks the settings screen; when it returns as
                    // RESULT_CANCELED, onActivityResult calls LocationActivate again, so the check
                    // repeats.
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1992);
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        } else {
            Intent goMap = new Intent(this, MapsActivity2.class);
            // Request code 1990 marks the map screen, whose result carries the picked coordinates
            // back.
            startActivityForResult(goMap, 1990);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("here", requestCode + "/" + resultCode);
        if (requestCode == 1992 && resultCode == RESULT_CANCELED) {
            LocationActivate();
        }
        // Coordinates are read only when the map result comes back as RESULT_CANCELED; any other
        // result code leaves myLong and myLat unchanged.
        if (requestCode == 1990 && resultCode == Activity.RESULT_CANCELED) {
            // If data is null, getDoubleExtra throws and the catch keeps the earlier coordinates;
            // a missing extra yields 0.
            try {
                myLong = data.getDoubleExtra("Long", 0);
                myLat = data.getDoubleExtra("Lat", 0);

            } catch (Exception e) {
            }
            Log.d("here",  myLat + "");
            Log.d("here",  myLong + "");
        }
    }

    private void clientRegister(Client client) {
        apiCreate.clientRegister(this, client, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                // On successful registration, logs in with the username and password from the
                // Client that was sent, not from the response.
                clientLogin(client.Username, client.Password);
            }
        });
    }

    private void clientLogin(String username, String password) {
        apiSelect.clientLogin(this, username, password, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                // The login result is cast to Client, and the stored values come from this
                // response rather than from the form.
                Client client = (Client) result;
                memoryStorage.setUserId(client.Id);
                memoryStorage.setName(client.Name);
                memoryStorage.setPassword(client.Password);
                memoryStorage.setUserName(client.Username);
                navigateToHomeActivity();
            }
        });
    }

    private void navigateToHomeActivity() {
        Intent i = new Intent(RegistrationActivity.this, HomeActivity2.class);
        startActivity(i);
        // Finishing removes the form, so Back from the home screen does not return to it.
        finish();
    }

    private Client createClientObj() {
        Client client = new Client();
        client.Id = 0;
        client.Name = editTextUsername.getText().toString();

        // City is fixed to Behira, and the addresses and landmark are left empty because the form
        // has no fields for them.
        client.City = EnumCity.Behira;
        client.Phone1 = editTextPhone1.getText().toString();
        client.Phone2 = editTextPhone2.getText().toString();
        client.Address1 = "";
        client.Address2 = "";
        client.NearestMonument = "";
        client.Latitude = myLat;
        client.Longitude = myLong;
        client.NationalId = "00000000000000";
        // The name field doubles as the username, so Name and Username are always equal here.
        client.Username = editTextUsername.getText().toString();
        client.Password = editTextRepassword.getText().toString();
        client.isActive = true;
        return client;
    }


    // Applies the app font to the layout's inputs and buttons and lays text fields out right-to-left
    void OverrideFontsRTL(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextInputEditText) {
                ((TextInputEditText) child).setTypeface(font);
            } else if (child instanceof MaterialButton) {
                ((MaterialButton) child).setTypeface(font);
            } else if (child instanceof TextInputLayout) {
                ((TextInputLayout) child).setTypeface(font);
                ((TextInputLayout) child).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                ((TextInputLayout) child).setTextDirection(View.TEXT_DIRECTION_RTL);
                ((TextInputLayout) child).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // A TextInputLayout is also a ViewGroup, so recursing into it reaches its inner
                // TextInputEditText. It is tested before the generic ViewGroup branch so that it
                // also gets the RTL settings.
                OverrideFontsRTL((TextInputLayout) child);
            } else if (child instanceof ViewGroup)
                OverrideFontsRTL((ViewGroup) child);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appbar_menu_register, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
