// Stand-in for Firebase Realtime Database's DatabaseReference, written for this app (see README).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    /**
     * Keys are not checked here, unlike Firebase, which throws DatabaseException on a path
     * containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    // Applied to the local tree at once; the returned Task is already successful, and its
    // listeners still run on the main thread.
    public Task<Void> setValue(Object value) {
        database.write(path, FirebaseDatabase.toStore(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void keepSynced(boolean keepSynced) {
        // Nothing to do: all data is local.
    }
}
