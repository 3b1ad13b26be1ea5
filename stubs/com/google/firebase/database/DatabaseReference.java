// Stand-in for the Firebase Realtime Database (Google's servers, not rebuilt here): each value is
// kept in memory under its path, and each write is logged under the tag FirebaseDatabase.
package com.google.firebase.database;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> values = new HashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(path + "/" + key);
    }

    /**
     * Returns nothing here, whereas the real setValue returns a Task for the write.
     */
    public void setValue(Object value) {
        values.put(path, value);
        Log.i("FirebaseDatabase", path + " = " + value);
    }
}
