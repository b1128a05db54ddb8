/*
 * Displays a project PDF whose URL arrives in the "pdfuri" extra, and lets the user download it.
 * onCreate attaches a value listener to the database root. Whenever it fires, each top-level child
 * runs the same step: the URL is copied into the text view, a spinner and toast appear, and
 * RetrivePdfStream fetches the file off the main thread and hands the stream to the PDFView. The
 * menu's download item queues the same URL with the system DownloadManager. The file is named from
 * the "projectname" extra plus ".pdf". The listener is removed in onDestroy.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DeletePostUrlActivity extends AppCompatActivity {

    private TextView labpdftext;
    private PDFView labpdf;
    private FirebaseDatabase database=FirebaseDatabase.getInstance();
    DatabaseReference myRef;
    int po;
    ProgressBar progressBar;
    String url12;
    ValueEventListener listener;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_post_url);

        labpdf=findViewById(R.id.deleteprojectprojectpdfview);
        labpdftext=findViewById(R.id.deleteprojectpdftext);
        progressBar=findViewById(R.id.deleteprogressbarloading);

        Intent intent = getIntent();
        po=intent.getIntExtra("po",0);
        url12=intent.getStringExtra("pdfuri");

        database=FirebaseDatabase.getInstance();
        // The listener is on the whole database root, so a change anywhere in the database fires
        // it again and restarts the load.
        myRef=database.getReference();
        listener=myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The loop body uses only the intent's URL, so the number of fetches started
                // equals the number of top-level children: three root nodes start three loads of
                // the same file.
                for (DataSnapshot snapshot:dataSnapshot.getChildren()) {
                    Miniprojects yourideas = snapshot.getValue(Miniprojects.class);


                    labpdftext.setText(getIntent().getStringExtra("pdfuri"));
                    // url12 is refreshed from the text view, which holds the extra's value, so the
                    // download menu uses the same URL the viewer loaded.
                    url12 = labpdftext.getText().toString();

                    progressBar.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Loading...", Toast.LENGTH_LONG).show();
                    new RetrivePdfStream().execute(url12);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myRef.removeEventListener(listener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the labdownload item starts a download; every item, including that one, still goes
        // on to the superclass handler.
        if(item.getItemId()==R.id.labdownload)
        {
            String filename = getIntent().getStringExtra("projectname");
            String fileExtension = ".pdf";
            String destinationDirectory = Environment.DIRECTORY_DOWNLOADS;
            String url = url12;
            downloadFile(this, filename, fileExtension, destinationDirectory, url);
            Toast.makeText(getApplicationContext(), "Downloading", Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a DownloadManager request that shows a notification while running and after
     * completion. The file goes into the app's external files directory under
     * destinationDirectory, named fileName plus fileExtension; for example, "Robot" becomes
     * Robot.pdf in the Download subfolder. Returns the id from enqueue.
     */
    public long downloadFile(Context context, String fileName, String fileExtension, String destinationDirectory, String url) {
        DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, destinationDirectory , fileName + fileExtension);

        return downloadmanager.enqueue(request);
    }

    /**
     * doInBackground runs on a worker thread so the network call stays off the UI thread.
     * onPostExecute runs on the UI thread, where the PDFView and progress bar may be touched.
     */
    private class RetrivePdfStream extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // A stream is returned only for a 200 response; any other status, or an
                // IOException while connecting, gives null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e)
            {
                return null;
            }
            return inputStream;


        }


        @Override
        protected void onPostExecute(InputStream inputStream) {
            // The stream, or null, goes straight to PDFView, which reads it during load; the
            // spinner is hidden right after the load call.
            labpdf.fromStream(inputStream).load();
            progressBar.setVisibility(View.GONE);
        }
    }
}
