/*
 * Fetches notifications for the stored user type through ApiSelect and shows them in a vertical
 * list. onCreate reads the type from MemoryStorage and calls notifGet, whose success callback
 * hands the returned list to populateNotificationsRecyclerView. The recycler view gets its layout
 * manager and adapter only at that point, so the screen stays empty until the request succeeds.
 */
package com.ralrovex.alowaslny;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.alowaslny.Adapters.NotificationsRecyclerViewAdapter;
import com.ralrovex.alowaslny.Models.Notification;
import com.ralrovex.alowaslny.Retrofit.ApiSelect;
import com.ralrovex.alowaslny.Retrofit.RequestListenerList;
import com.ralrovex.alowaslny.Services.LinearLayoutManagerWrapper;
import com.ralrovex.alowaslny.Services.MemoryStorage;

import java.util.List;

public class NotificationActivity extends AppCompatActivity {
    private ApiSelect apiSelect=new ApiSelect();
    private RecyclerView notificationRecyclerView;
    MemoryStorage memoryStorage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        notificationRecyclerView=findViewById(R.id.notifications_recycler_view);
        memoryStorage=new MemoryStorage(this);
        // The stored user type is passed through to the API call unchanged.
        notifGet(memoryStorage.getType());
    }
    private void notifGet(int userType) {
        apiSelect.notifGet(this, userType, new RequestListenerList() {
            @Override
            public void onSuccess(List result) {
                populateNotificationsRecyclerView(result);
            }
        });
    }
    private void populateNotificationsRecyclerView(List<Notification> result) {
        LinearLayoutManagerWrapper mLayoutManager = new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false);
        notificationRecyclerView.setLayoutManager(mLayoutManager);
        NotificationsRecyclerViewAdapter notificationsRecyclerViewAdapter = new NotificationsRecyclerViewAdapter(NotificationActivity.this, result);
        notificationRecyclerView.setAdapter(notificationsRecyclerViewAdapter);
        // Keeps up to 100 off-screen item views cached instead of rebinding them when they are
        // scrolled back into view.
        notificationRecyclerView.setItemViewCacheSize(100);
        notificationsRecyclerViewAdapter.notifyItemInserted(result.size());
    }
}
