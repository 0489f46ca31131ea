package com.ralrovex.alowaslny.Retrofit;

public interface RequestListener <T>{
    void onSuccess(T response);
    // an error answer or no answer at all; a caller that shows the failure overrides it
    default void onFailure(){}
}
