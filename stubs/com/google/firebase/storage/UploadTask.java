// Stand-in for Firebase's UploadTask, written for this app (see README).
// The picked file is copied in chunks into the local storage folder when putFile is called;
// the task completes (on the main thread) once the progress snapshots have been recorded.
package com.google.firebase.storage;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The task cannot be paused, resumed or cancelled, so isCanceled stays false, unlike Firebase's
 * UploadTask, which offers pause, resume and cancel.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 64 * 1024;

    /**
     * Holds only byte counts; Firebase's snapshot also gives the task, the uploaded metadata and
     * the storage reference.
     */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final Task<TaskSnapshot> task;
    private final List<TaskSnapshot> progress = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    UploadTask(Application app, Uri uri, File target) {
        final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
        task = source.getTask();
        TaskSnapshot done = null;
        Exception error = null;
        try {
            byte[] bytes = readAll(app, uri);
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                for (int off = 0; off < bytes.length; off += CHUNK) {
                    int n = Math.min(CHUNK, bytes.length - off);
                    out.write(bytes, off, n);
                    progress.add(new TaskSnapshot(off + n, bytes.length));
                }
            } finally {
                out.close();
            }
            done = new TaskSnapshot(bytes.length, bytes.length);
        } catch (IOException | RuntimeException e) {
            error = e;
        }
        final TaskSnapshot result = done;
        final Exception failure = error;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    source.setResult(result);
                } else {
                    source.setException(failure);
                }
            }
        });
    }

    private static byte[] readAll(Application app, Uri uri) throws IOException {
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[CHUNK];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    public UploadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        for (final TaskSnapshot snapshot : progress) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(snapshot);
                }
            });
        }
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }
}
