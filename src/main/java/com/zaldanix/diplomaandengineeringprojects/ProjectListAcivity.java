/*
 * Shows the projects stored at projects/<branch>/<subbranch> in the Firebase Realtime Database,
 * with a banner ad below them. Branch and subbranch come from the launching intent;
 * ProjectActivity sends "min" or "major" as the subbranch. A value listener rebuilds the list and
 * adapter on every change and is removed in onDestroy. Tapping a row opens a dialog. View opens
 * the row's PDF in ProjectpdfViewActivity when it has a URI and isNetConnected reports a network.
 * Buy opens ProjectBuyActivity with the name prefilled. Cancel only closes the dialog.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ProjectListAcivity extends AppCompatActivity {
    /**
     * The dialog buttons call list.get(position) when they are pressed, not when the row was
     * tapped, so they read whatever the list holds at that moment.
     */
    List<Miniprojects> list = new ArrayList< >();
    DatabaseReference myRef;
    FirebaseDatabase database;
    ListView lv;
    String branch, subbranch;
    AdView mAdView;
    /**
     * Overwritten for each child, so after a load it holds the last child's URI; the View button
     * uses its own local variable instead.
     */
    String pdfuri;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list_acivity);
        TextView projectlistname = findViewById(R.id.projectstext);
        lv = findViewById(R.id.projectslist);
        Intent intent = getIntent();
        // Defaults to 0; it is final because the dialog listeners capture it.
        final int po = intent.getIntExtra("position", 0);
        branch = intent.getStringExtra("branch");
        subbranch = intent.getStringExtra("subbranches");

        database = FirebaseDatabase.getInstance();
        // For example, branch "Civil" with subbranch "min" reads the node projects/Civil/min.
        myRef = database.getReference("projects").child(branch).child(subbranch);
        // With keepSynced(false) the node syncs only while a listener is attached.
        myRef.keepSynced(false);
        // The value listener fires on the initial load and on every later change until the screen
        // is destroyed. The list is rebuilt each time.
        listener=myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // rebuild from the full snapshot so repeated updates don't duplicate entries
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Miniprojects getProject = snapshot.getValue(Miniprojects.class);
                    pdfuri = getProject.getPdfuri();

                    list.add(getProject);
                }
                // A fresh adapter on each update keeps the rows matched to the cleared and
                // refilled list.
                Miniprojectsadapter adapter1 = new Miniprojectsadapter(getApplicationContext(),
                        list);
                lv.setAdapter(adapter1);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Built with the activity rather than the application context, because a
                        // dialog needs an activity window.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProjectListAcivity.this);
                        alertDialog.setTitle("Project:");
                        alertDialog.setMessage("Download the project/Buy the project");
                        // Back presses and taps outside the dialog don't close it; one of its
                        // three buttons must be pressed.
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("View", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Miniprojects pdf = list.get(position);
                                String projectname = pdf.getProjectname();
                                // This local variable hides the field of the same name, so the
                                // tapped row's own URI is the one used.
                                String pdfuri = pdf.getPdfuri();

                                if (pdfuri != null) {
                                    if (isNetConnected()) {
                                        Intent projectpdfviewIntent=new Intent(getApplicationContext(),ProjectpdfViewActivity.class);
                                        // The URL is sent under "projectname", the key
                                        // ProjectpdfViewActivity reads as the address to load and
                                        // download.
                                        projectpdfviewIntent.putExtra("projectname",pdfuri);
                                        // Passes on the original extras, so the viewer gets the
                                        // same branch and subbranch used for this screen's path.
                                        projectpdfviewIntent.putExtra("branch",getIntent().getStringExtra("branch"));
                                        projectpdfviewIntent.putExtra("subbranch",getIntent().getStringExtra("subbranches"));
                                        projectpdfviewIntent.putExtra("po",po);
                                        startActivity(projectpdfviewIntent);

                                    } else
                                        {
                                        Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                } else {

                                    Intent projectnotavailable = new Intent(getApplicationContext(), PdfNotAvailableActivity.class);
                                    startActivity(projectnotavailable);
                                    Toast.makeText(ProjectListAcivity.this, "Pdf is Not Available", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        alertDialog.setNegativeButton("Buy", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Buy passes only the project name and po; ProjectBuyActivity
                                // fills its project-name field from "projectname".
                                Miniprojects getProject1 = list.get(position);
                                String project1=getProject1.getProjectname();


                                Intent projectbuyIntent = new Intent(getApplicationContext(),ProjectBuyActivity.class);
                                projectbuyIntent.putExtra("projectname",project1);
                                projectbuyIntent.putExtra("po",po);
                                startActivity(projectbuyIntent);


                            }
                        });
                        // Left empty because an AlertDialog closes itself when any of its buttons
                        // is pressed.
                        alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // The callback is empty, and the banner request below is made without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops update callbacks from touching the views of a destroyed
        // screen.
        myRef.removeEventListener(listener);
    }
    /**
     * Returns true when an active network is connected or still connecting, so a network that is
     * only being set up counts as online. Any exception, such as one from a missing
     * ConnectivityManager, gives false.
     */
    public boolean isNetConnected() {
        boolean connected = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                connected = true;

            } else
                connected = false;

        } catch (Exception ex) {
            connected = false;

        }
        return connected;
    }


}
