/*
 * Picks the user type from the "userType" intent extra and falls back to the type saved in
 * MemoryStorage. The login button rejects empty fields and then calls the client or captain login
 * of ApiSelect. A null result means wrong credentials, and a captain must also be active. On
 * success, saveUser writes the session to MemoryStorage before the matching home screen opens and
 * this one finishes.
 */
package com.ralrovex.alowaslny;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.DeliveryMan;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Services.MemoryStorage;

/**
 * Logs in a client (type 0) or a captain (type 1), the type chosen in UserTypeActivity, and opens
 * that user's home.
 */
public class LoginActivity extends AppCompatActivity {
    EditText etUsername, etPassword;
    Button btnLogin;
    TextView txtRegister;
    Typeface font;
    MemoryStorage memoryStorage;
    /**
     * 0 takes the client path; any other value takes the captain path, both for the registration
     * link and for the login call.
     */
    int userType;
    ApiSelect apiSelect = new ApiSelect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        memoryStorage = new MemoryStorage(this);
        // Without the extra, the type saved by the last successful login is used, e.g. 1 after a
        // captain logged in.
        userType = getIntent().getIntExtra("userType", memoryStorage.getType());
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        txtRegister = findViewById(R.id.txtRegister);
        font = Typeface.createFromAsset(getAssets(), "fonts/droid.ttf");
        etUsername.setTypeface(font);
        etPassword.setTypeface(font);
        btnLogin.setTypeface(font);
        txtRegister.setTypeface(font);
        // Registration is offered to clients only.
        if (userType != 0) {
            txtRegister.setVisibility(View.GONE);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                // Only empty fields are refused; fields of spaces pass and go to the server.
                if (username.length() == 0 || password.length() == 0) {
                    Toast.makeText(getBaseContext(), "من فضلك ادخل اسم المستخدم وكلمة المرور", Toast.LENGTH_SHORT).show();
                } else if (userType == 0) {
                    clientLogin(username, password);
                } else {
                    deliveryManLogin(username, password);
                }
            }
        });
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
    }

    private void clientLogin(String username, final String password) {
        apiSelect.clientLogin(this, username, password, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                Client client = (Client) result;
                // The request succeeded but returned no client, which is read as a wrong username
                // or password.
                if (client == null) {
                    Toast.makeText(getBaseContext(), "اسم المستخدم أو كلمة المرور غير صحيحة", Toast.LENGTH_SHORT).show();
                } else {
                    // The password stored is the one typed here, not client.Password from the
                    // reply.
                    saveUser(client.Id, client.Name, client.Username, password);
                    startActivity(new Intent(LoginActivity.this, HomeActivity2.class));
                    // finish() removes the login screen, so Back from the home screen does not
                    // return to it.
                    finish();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(getBaseContext(), "تعذر تسجيل الدخول، حاول مرة أخرى", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deliveryManLogin(String username, final String password) {
        apiSelect.deliveryManLogin(username, password, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                DeliveryMan deliveryMan = (DeliveryMan) result;
                // A null result means no matching captain.
                if (deliveryMan == null) {
                    Toast.makeText(getBaseContext(), "اسم المستخدم أو كلمة المرور غير صحيحة", Toast.LENGTH_SHORT).show();
                } else if (!deliveryMan.isActive) {
                    Toast.makeText(getBaseContext(), "تم إيقاف هذا الحساب", Toast.LENGTH_SHORT).show();
                } else {
                    saveUser(deliveryMan.Id, deliveryMan.Name, deliveryMan.Username, password);
                    startActivity(new Intent(LoginActivity.this, DeliveryManHome.class));
                    finish();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(getBaseContext(), "تعذر تسجيل الدخول، حاول مرة أخرى", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the session that other screens read later, e.g. the client id that
     * SpecialOrderFragment takes from getUserId.
     */
    private void saveUser(int id, String name, String username, String password) {
        memoryStorage.setUserId(id);
        memoryStorage.setName(name);
        memoryStorage.setUserName(username);
        memoryStorage.setPassword(password);
        // Saving userType lets a later launch without the extra default to this type.
        memoryStorage.setType(userType);
    }
}
