/*
 * Shows a project PDF fetched from a URL and lets the user download it through the system
 * DownloadManager. The URL comes in the "projectname" extra from ProjectListAcivity and is kept in
 * url12, which both the viewer and the menu download read. Each database callback starts one
 * RetrivePdfStream for every top-level child. The task fetches the URL on a background thread and
 * hands the stream to the PDFView on the main thread. An interstitial ad is requested in onCreate
 * and shown before a download if it has finished loading.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

public class ProjectpdfViewActivity extends AppCompatActivity {
    private TextView labpdftext;
    private PDFView labpdf;
    DatabaseReference myRef;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Set from the intent in onCreate and again in each data callback; the download menu item
     * reads it.
     */
    String url12;
    int po;
    InterstitialAd interstitialAd;
    ProgressBar progressBar;
    AdView mAdView;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectpdf_view);
        labpdf = findViewById(R.id.projectprojectpdfview);
        labpdftext = findViewById(R.id.projectpdftext);
        progressBar=findViewById(R.id.progressbarloading);
        // The interstitial starts loading here so it may be ready by the time the user chooses
        // download.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_project_pdf_download));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
         po = getIntent().getIntExtra("po", 0);
        // The menu download can run before the database answers.
        url12 = getIntent().getStringExtra("projectname");

        database = FirebaseDatabase.getInstance();
        labpdftext = findViewById(R.id.projectpdftext);
        // This listens on the database root, so onDataChange fires on the initial load and on
        // every change anywhere in the database, until the screen is destroyed.
        myRef = database.getReference();
        myRef.keepSynced(false);
        listener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Miniprojects getpdf = snapshot.getValue(Miniprojects.class);
                    // The label is filled from the extra and then read back, so url12 ends up
                    // holding the extra's text.
                    labpdftext.setText(getIntent().getStringExtra("projectname"));
                    url12 = labpdftext.getText().toString();
                    progressBar.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Loading...",
                            Toast.LENGTH_LONG).show();
                    // Each child of the root starts its own task, so a root with three children
                    // starts three fetches of the same URL.
                    new RetrivePdfStream().execute(url12);


                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        mAdView=findViewById(R.id.adViewprojectpdfview);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks from the root listener once the screen is gone.
        myRef.removeEventListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.labdownload) {
            // If the ad has not loaded yet, the download goes ahead without it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            // The name and extension are fixed, so every download is requested as "Engineering
            // Projects.pdf" in the Download folder.
            downloadFile(ProjectpdfViewActivity.this, "Engineering Projects", ".pdf", Environment.DIRECTORY_DOWNLOADS, url12);
            Toast.makeText(getApplicationContext(), "Downloading",
                    Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues the request and returns DownloadManager's id for it. The file goes to the app's
     * external files directory under destinationDirectory, for example files/Download/Engineering
     * Projects.pdf.
     */
    public long downloadFile(Context context, String fileName, String fileExtension, String destinationDirectory, String url) {
        DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, destinationDirectory, fileName + fileExtension);
        return downloadmanager.enqueue(request);

    }

    /**
     * doInBackground runs the HTTP fetch on a worker thread, and onPostExecute runs on the main
     * thread, where PDFView may be touched.
     */
    private class RetrivePdfStream extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 response yields a stream; any other status leaves it null, as
                // an IOException does.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                }
            } catch (IOException e) {

                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // The progress bar is hidden after the stream is handed to the viewer, whether or not
            // a stream was obtained.
            labpdf.fromStream(inputStream).load();
            progressBar.setVisibility(View.GONE);
        }
    }
}
