/*
 * Builds one shared Retrofit client on first use and hands out the JsonPlaceHolder API made from
 * it. Gson converts the bodies, and callbacks are posted to the main looper.
 */
package com.ralrovex.alowaslny.Retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InitializeRetrofit {
    private static InitializeRetrofit instance;
    private JsonPlaceHolder jsonPlaceHolder;

    private InitializeRetrofit() {
        // The base URL is read from the system property alowaslny.api only here, so a change to
        // the property after the first getInstance call has no effect.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("alowaslny.api", "http://server.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                // answers are handed to the callbacks on the main thread
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        jsonPlaceHolder = retrofit.create(JsonPlaceHolder.class);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two clients.
     */
    public static synchronized InitializeRetrofit getInstance() {
        if (instance == null) {
            instance = new InitializeRetrofit();
        }
        return instance;
    }

    public JsonPlaceHolder getJsonPlaceHolder() {
        return jsonPlaceHolder;
    }
}
