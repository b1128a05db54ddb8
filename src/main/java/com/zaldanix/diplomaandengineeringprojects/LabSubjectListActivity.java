/*
 * Reads the lab name and year from the launching Intent, keeps a live listener on the matching
 * node and rebuilds the list each time that node changes. The list holds each child's string value
 * in child order, and a tap forwards the tapped subject and the incoming position to the
 * experiment screen. The listener is kept in a field so onDestroy can detach it.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subjects of one lab and year from labsubjects/<labname>/<year>. Tapping a subject
 * opens its experiments in LabExperimentActivity.
 */
public class LabSubjectListActivity extends AppCompatActivity {
    List<String> list=new ArrayList<>();
    DatabaseReference myRef;
    ListView lv;
    /**
     * Incoming "position" extra, 0 when absent; it is not used here except to be passed on
     * unchanged.
     */
    int po;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_subject_list);
        lv=findViewById(R.id.labsubjectlist);
        po=getIntent().getIntExtra("position",0);
        // Path is labsubjects/<labname>/<firstyear>; for example, extras Physics and firstyear
        // read labsubjects/Physics/firstyear, whose children must be plain strings.
        myRef=FirebaseDatabase.getInstance().getReference("labsubjects")
                .child(getIntent().getStringExtra("labname")).child(getIntent().getStringExtra("firstyear"));
        listener=myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each change delivers the whole node, so the old entries are dropped first;
                // without this every update would append duplicates.
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    list.add(snapshot.getValue(String.class));
                }
                lv.setAdapter(new ArrayAdapter<String>(LabSubjectListActivity.this, android.R.layout.simple_list_item_1, list));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(getApplicationContext(), LabExperimentActivity.class);
                        // Reads list at tap time, so it names whatever the latest snapshot put at
                        // that row.
                        intent.putExtra("labsname",list.get(position));
                        intent.putExtra("position",po);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the live listener; without it, later changes would still rebuild the list of a
        // closed screen.
        myRef.removeEventListener(listener);
    }
}
