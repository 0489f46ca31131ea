/*
 * Lets the signed-in client edit their profile on the registration layout. On creation it logs in
 * with the stored username and password to prefill the form, asks for location permission, and
 * applies the font and right-to-left layout to the form. A location button opens a map screen, and
 * onActivityResult stores the chosen coordinates in myLat and myLong. The confirm button validates
 * the form, builds a Client with createClientObj and sends it through clientUpdate. On success,
 * clientUpdate writes the new name, username and password back to MemoryStorage before closing the
 * screen.
 */
package com.ralrovex.alowaslny.Fragments;

import android.Manifest;
import android.app.Dialog;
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
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralrovex.alowaslny.MapsActivity2;
import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.Enums.EnumCity;
import com.ralrovex.alowaslny.R;
import com.ralrovex.alowaslny.Retrofit.ApiCreate;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Services.MemoryStorage;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ClientEditFragment extends AppCompatActivity {

    private AutoCompleteTextView textView_cities;
    TextInputEditText editTextPassword, editTextRepassword, editTextUsername, editTextPhone1, editTextPhone2;
    double myLong=0,myLat=0;
    MaterialButton btnConfirm,btnGetLocation;
    ApiCreate apiCreate;
    ApiSelect apiSelect;
    MemoryStorage memoryStorage;
    Typeface font;
    LinearLayout parent;

    /**
     * The API helpers are created when the activity object is constructed, before onCreate, so
     * they are ready for the clientLogin call made during initComponents.
     */
    public ClientEditFragment() {
        apiCreate = new ApiCreate();
        apiSelect = new ApiSelect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initComponents();
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        parent =  findViewById(R.id.parentLinear);
        OverrideFontsRTL(parent);

    }

    private void initComponents() {
        memoryStorage = new MemoryStorage(this);
        editTextPassword = findViewById(R.id.editText_register_password);
        editTextRepassword = findViewById(R.id.editText_register_confirmPassword);
        editTextUsername = findViewById(R.id.editText_register_userName);
        editTextPhone1 = findViewById(R.id.editText_register_phone1);
        editTextPhone2 = findViewById(R.id.editText_register_phone2);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setText("تأكيد التعديل");
        btnGetLocation = findViewById(R.id.btnGetLocation);
        // The prefill is asynchronous. The fields and myLat/myLong are filled only when the login
        // response arrives, so until then the coordinates stay at 0 and the form holds only what
        // the user typed.
        clientLogin(memoryStorage.getUserName(),memoryStorage.getPassword());
        // Request code 1 asks for fine and coarse location together. Any exception thrown here is
        // caught and ignored, so setup continues either way.
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        }
        catch (Exception ex)
        {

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

                // Accepts a non-empty username, a password of at least 8 characters (length above
                // 7) and a first phone of exactly 11 characters. For example, a 7-character
                // password fails and shows the combined hint. A valid form whose two password
                // fields differ shows the mismatch toast instead.
                if (editTextUsername.getText().length() > 0 && editTextPassword.getText().length() > 7 && editTextPhone1.getText().toString().length() == 11) {
                    String passConfirm = editTextPassword.getText().toString();
                    String rePass = editTextRepassword.getText().toString();
                    if (passConfirm.equals(rePass))
                        clientUpdate(createClientObj());
                    else
                        Toast.makeText(ClientEditFragment.this.getBaseContext(), "كلمتي مرور غير متطابقتين", Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(ClientEditFragment.this.getBaseContext(), "من فضلك ادخل اسم مستخدم ورقم التليفون بالإضافة لكلمة مرور من 8 رموز على الأقل", Toast.LENGTH_LONG).show();

            }
        });
    }

    public void LocationActivate() {

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider being enabled is enough to open the map picker. The FromClientEdit extra
        // marks the caller, and request code 1990 routes the result back to onActivityResult.
        if (gps_enabled || network_enabled) {
            Intent i=new Intent(this, MapsActivity2.class);
            i.putExtra("FromClientEdit",true);
            startActivityForResult(i, 1990);
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("خدمة تحديد الموقع غير مفعلة");
            dialog.setMessage("من فضلك قم بتفعيل خدمة تحديد الموقع");
            dialog.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Returning from location settings with RESULT_CANCELED under code 1992 makes
                    // onActivityResult call LocationActivate again. The provider check is then
                    // repeated, and the map opens once location is on.
                    startActivityForResult(myIntent, 1992);
                }
            });
            Dialog alert = dialog.create();
            // Taps outside the dialog do not dismiss it.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("here",requestCode+"/"+resultCode+"");

        if (requestCode == 1992 && resultCode == RESULT_CANCELED) {
            LocationActivate();
        }
        // Coordinates are read only for code 1990 with RESULT_CANCELED. If data is null, the call
        // throws inside the try and myLat/myLong keep their previous values; missing extras give
        // 0.
        if (requestCode == 1990 && resultCode == RESULT_CANCELED) {
            try {

                myLong = data.getDoubleExtra("Long", 0);
                myLat = data.getDoubleExtra("Lat", 0);

            } catch (Exception ex) {
            }
            Log.d("here",""+myLat);
            Log.d("here",""+myLong);

        }
    }

    private void clientUpdate(Client client)  {
        // The id from createClientObj (0) is replaced with the stored user id, so the update
        // targets the signed-in client.
        client.Id=memoryStorage.getUserId();
        client.NationalId="00000000000000";
        apiCreate.clientUpdate(this, client, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // Saving the new username and password keeps MemoryStorage in step with what was
                // sent, so the next clientLogin on this screen uses the updated credentials.
                memoryStorage.setName(client.Name);
                memoryStorage.setPassword(client.Password);
                memoryStorage.setUserName(client.Username);
                finish();
            }
        });
    }
    private void clientLogin(String userName,String password) {
        apiSelect.clientLogin(this, userName, password, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                Client client=(Client) response;
                try {
                    client.Address2.indexOf("#");
                }catch (Exception ex)
                {

                }

                // The password is written into both fields, so an unchanged form passes the
                // equality check on confirm.
                editTextPassword.setText(client.Password);
                editTextRepassword.setText(client.Password);
                editTextPhone1.setText(client.Phone1);
                editTextPhone2.setText(client.Phone2);
                editTextUsername.setText(client.Username);
                myLat=client.Latitude;
                myLong=client.Longitude;
            }
        });
    }
    private void navigateToHomeActivity() {
        finish();
    }

    private Client createClientObj() {
        Client client = new Client();
        client.Id = 0;
        client.Name = editTextUsername.getText().toString();
        client.City = EnumCity.Behira;
        client.Phone1 = editTextPhone1.getText().toString();
        client.Phone2 = editTextPhone2.getText().toString();
        client.Address1 = "";
        client.Address2 = "";
        client.NearestMonument="";
        // City is assigned twice; this later assignment wins, so every client built here carries
        // EnumCity.Alex.
        client.City = EnumCity.Alex;
        client.Latitude = myLat;
        client.Longitude = myLong;
        client.NationalId = "00000000000000";
        client.Username = editTextUsername.getText().toString();
        // Password comes from the confirm field, which the click handler has already checked
        // equals the password field. Name and Username both take the username field.
        client.Password = editTextRepassword.getText().toString();
        return client;
    }
    /**
     * Recursively applies the font to edit fields and buttons. TextInputLayout is tested before
     * the generic ViewGroup case because it is itself a ViewGroup. That order lets it get
     * right-to-left text and layout direction before its children are walked.
     */
    void OverrideFontsRTL( final ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof TextInputEditText) {
                ((TextInputEditText) child).setTypeface(font);
            } else if (child instanceof MaterialButton) {
                ((MaterialButton) child).setTypeface(font);
            }else if (child instanceof TextInputLayout) {
                TextInputLayout inputLayout=(TextInputLayout) child;
                inputLayout.setTypeface(font);
                inputLayout.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                inputLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
                inputLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                OverrideFontsRTL(inputLayout);
            } else if (child instanceof ViewGroup) {
                OverrideFontsRTL((ViewGroup) child);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the registration screen's app bar menu.
        getMenuInflater().inflate(R.menu.appbar_menu_register, menu);

        return super.onCreateOptionsMenu(menu);
    }


}
