// Stand-in for Firebase's StorageReference, written for this app (see README).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path + "/" + pathString;
        return new StorageReference(storage, joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage.app, uri, new File(storage.root, path));
    }

    public Task<Uri> getDownloadUrl() {
        if (!new File(storage.root, path).isFile()) {
            // A missing file fails with FileNotFoundException; Firebase fails with a
            // StorageException whose code is ERROR_OBJECT_NOT_FOUND.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        try {
            return Tasks.forResult(Uri.parse(FirebaseStorage.baseUrl() + Uri.encode(path, "/")));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
