/*
 * Shows a splash layout for about one second, then routes by stored state. A user id above 0 opens
 * HomeActivity2 for type 0 or DeliveryManHome for any other type. Without an id, the first launch
 * opens GuideActivity and clears the first-launch flag, and later launches open LoginActivity. The
 * wait and the routing run on a background thread, so onCreate returns at once.
 */
package com.ralrovex.alowaslny;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ralrovex.alowaslny.Services.MemoryStorage;

public class SplashActivity extends Activity {
    MemoryStorage memoryStorage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        memoryStorage=new MemoryStorage(this);

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);  //Delay of 1 second
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Log.d("herexx",memoryStorage.getType()+"");
                    if(memoryStorage.getUserId()>0) {
                        if(memoryStorage.getType()==0)
                        {
                            Intent i = new Intent(SplashActivity.this, HomeActivity2.class);
                            startActivity(i);
                        }else
                        {
                            Intent i = new Intent(SplashActivity.this, DeliveryManHome.class);
                            startActivity(i);
                        }
                    }
                    else {
                        if(memoryStorage.getIsFirst()){
                            // The flag is cleared before the guide starts, so the guide appears
                            // only on the first launch without a stored user.
                            memoryStorage.setIsFirst(false);
                            Intent i = new Intent(SplashActivity.this, GuideActivity.class);
                            startActivity(i);

                        }else{
                            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(i);

                        }

                    }
                }
            }
        };
        splashThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash once the next activity covers it, so Back does not
        // return here.
        finish();
    }
}
