package com.ralrovex.alowaslny.Retrofit;

import java.util.List;

public interface RequestListenerList<T> {
        public abstract void onSuccess(List<T> response);
}
