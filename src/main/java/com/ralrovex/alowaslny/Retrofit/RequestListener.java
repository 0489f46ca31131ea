package com.ralrovex.alowaslny.Retrofit;

public interface RequestListener <T>{
    void onSuccess(T response);
}
