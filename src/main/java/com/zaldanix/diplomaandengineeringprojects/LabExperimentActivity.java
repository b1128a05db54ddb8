/*
 * Reads the lab name from the "labsname" extra and uses it as the child key under laboratorylab.
 * On every data change it rebuilds the shared list, a fresh adapter and the row click handler. A
 * tap checks connectivity through isNetConnected, then passes the row's lablist value and index to
 * ProjectpdfViewActivity. A banner ad is loaded alongside. The listener is kept in a field so
 * onDestroy can detach it from the same reference.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

/**
 * Lists the experiments of one lab from Firebase under laboratorylab/<labname>. Tapping an item
 * opens ProjectpdfViewActivity on the experiment's PDF URL.
 */
public class LabExperimentActivity extends AppCompatActivity {
    /**
     * Shared by the data callback and the click handler; a tap looks up the row in whatever the
     * latest delivery put here.
     */
    List<Labexperiment> list=new ArrayList<>();
    FirebaseDatabase database;
    DatabaseReference myRef ;
    ListView lv;
    AdView mAdView;
    int po;
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_experiment);

        TextView experiments=findViewById(R.id.experimentstext);
        lv=findViewById(R.id.experimentslist);
        po=getIntent().getIntExtra("position",0);
        String labname=getIntent().getStringExtra("labsname");
        database=FirebaseDatabase.getInstance();
        // The launcher must supply "labsname"; its value selects which child of laboratorylab is
        // read.
        myRef= database.getReference("laboratorylab").child(labname);
        // The listener stays attached until the screen is destroyed. It runs once with the current
        // data and again after every change under this node.
        listener=myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so each delivery replaces the shown items instead of appending; a
                // node with no children leaves the list empty.
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Firebase maps each child's fields onto Labexperiment by name, so child keys
                    // must match its properties.
                    Labexperiment labexperiment=snapshot.getValue(Labexperiment.class);
                    list.add(labexperiment);
                }
                // A new adapter per delivery, built on the same list object, so the rows and list
                // indices stay in the same order.
                Labexperimentadapter lae=new Labexperimentadapter(getApplicationContext(),list);
                lv.setAdapter(lae);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position indexes list directly, which works because the adapter was
                        // built from this list in the same order.
                        Labexperiment n=list.get(position);
                        if(isNetConnected()){
                            String lablist;
                            lablist=n.getLablist();
                            Intent intent=new Intent(getApplicationContext(),ProjectpdfViewActivity.class);
                            // Tapped row index; the PDF link travels under "projectname" as the
                            // row's lablist value.
                            intent.putExtra("positioned",position);
                            intent.putExtra("projectname",lablist);
                            startActivity(intent);
                        }
                        else{
                            Toast t=Toast.makeText(getApplicationContext(),"No internet connection",Toast.LENGTH_SHORT);
                            t.show();
                        }
                    }
                });

            }

            // A cancelled read leaves the last shown list in place and reports nothing to the
            // user.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // The ad request below is issued without waiting for this initialization, whose callback
        // does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adViewlabexperimentslist);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the same listener object from the same reference it was added to, so no
        // callback reaches the destroyed screen.
        myRef.removeEventListener(listener);
    }

    /**
     * True for a network that is connected or still connecting; no network, or any exception while
     * asking, gives false.
     */
    public boolean isNetConnected() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo network = conMgr.getActiveNetworkInfo();
            if ((network != null)
                    && (network.isConnectedOrConnecting())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
