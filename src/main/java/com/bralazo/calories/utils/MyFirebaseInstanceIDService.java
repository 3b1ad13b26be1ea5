/*
 * Stores the Firebase instance token whenever it is refreshed, writing it under FToken in the
 * private APP_DATA preferences; apply writes to disk in the background, so onTokenRefresh returns
 * without waiting.
 */
package com.bralazo.calories.utils;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onTokenRefresh() {
        saveToken(FirebaseInstanceId.getInstance().getToken());
    }

    private void saveToken(String token){
        SharedPreferences appData = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        SharedPreferences.Editor editor = appData.edit();
        editor.putString("FToken", token);
        editor.apply();
    }
}
