/*
 * Wraps the app's default SharedPreferences with a getter and setter pair for each stored value:
 * user id, a first-run flag, two name strings, user type, password and four notification record
 * strings. Each setter writes its one key through a fresh editor and commit(), which writes to
 * disk before returning, so a read right after a set sees the new value. When a key is absent,
 * getters return fixed defaults: 0 for ints, true for the first-run flag and an empty string for
 * strings.
 */
package com.ralrovex.alowaslny.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MemoryStorage {
    private SharedPreferences preferences;

    public MemoryStorage(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getUserId() {
        return preferences.getInt("userId", 0);
    }

    public void setUserId(int userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("userId", userId);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as a first run until setIsFirst(false) is stored.
     */
    public boolean getIsFirst() {
        return preferences.getBoolean("isFirst", true);
    }

    public void setIsFirst(boolean isFirst) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    /**
     * Reads key "userName", while getUserName and setUserName use key "name", so the two pairs
     * hold separate values.
     */
    public String getName() {
        return preferences.getString("userName", "");
    }

    public void setName(String userName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    public String getUserName() {
        return preferences.getString("name", "");
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name", userName);
        editor.commit();
    }

    /**
     * Returns 0 when nothing is stored; NotifService picks its polling and notification style by
     * whether this is 1.
     */
    public int getType() {
        return preferences.getInt("userType", 0);
    }

    public void setType(int type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("userType", type);
        editor.commit();
    }

    public String getPassword() {
        return preferences.getString("userPassword", "");
    }

    public void setPassword(String userPassword) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userPassword", userPassword);
        editor.commit();
    }

    /**
     * Holds the ids already notified, as "-id1-id2-...". NotifService reads this and appends to
     * it, and Notif2 to Notif4 use the same format for its other polls.
     */
    public String getNotified() {
        return preferences.getString("Notif", "");
    }

    public void setNotified(String notified) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Notif", notified);
        editor.commit();
    }
    public String getNotified2() {
        return preferences.getString("Notif2", "");
    }

    public void setNotified2(String notified) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Notif2", notified);
        editor.commit();
    }
    public String getNotified3() {
        return preferences.getString("Notif3", "");
    }

    public void setNotified3(String notified) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Notif3", notified);
        editor.commit();
    }
    public String getNotified4() {
        return preferences.getString("Notif4", "");
    }

    public void setNotified4(String notified) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Notif4", notified);
        editor.commit();
    }
}
