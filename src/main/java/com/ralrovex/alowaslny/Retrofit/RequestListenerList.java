package com.ralrovex.alowaslny.Retrofit;

import java.util.List;

public interface RequestListenerList<T> {
        public abstract void onSuccess(List<T> response);
        // an error answer or no answer at all; a caller that shows the failure overrides it
        public default void onFailure(){}
}
