/*
 * Shows every child of the "labs" node as a grid of Lab items and rebuilds the adapter after each
 * change. keepSynced keeps a local copy of that node up to date. A progress bar stays visible
 * until the first delivery or a cancellation. A tap sends the lab's name, image URL and grid
 * position to LabActivity, which reads them as "labsname", "labsimage" and "po". The listener is
 * added in onCreateView and removed in onDestroyView, so a view rebuilt from the back stack does
 * not accumulate listeners.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class LabFragment extends Fragment {
    GridView gv;
    FirebaseDatabase database;
    DatabaseReference mref;
    /**
     * Shared by the data callback and the click handler; it is reused across deliveries, not
     * replaced.
     */
    List<Lab> list =new ArrayList<>();
    ProgressBar progressBar;
    ValueEventListener listener;
    public LabFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_lab, container, false);
        TextView lab=view.findViewById(R.id.labtitle);
        gv=view.findViewById(R.id.gridViewlab);

        database=FirebaseDatabase.getInstance();
        mref=database.getReference("labs");
        // Keeps "labs" mirrored locally even while no listener is attached, so a reopened grid can
        // fill from cache.
        mref.keepSynced(true);
        progressBar=view.findViewById(R.id.labprogressbar);
        // Runs with the current data and again after each change under "labs", until the view is
        // destroyed.
        listener=mref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared before refilling so each delivery replaces the grid contents instead of
                // doubling them.
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Lab n = snapshot.getValue(Lab.class);
                    Log.e(">>>>>>>>",n.getLab());
                    list.add(n);
                    Log.e(">>>>>>>>", ""+list.size());
                }
                // Hidden once the data is in, also when "labs" has no children.
                progressBar.setVisibility(View.GONE);
                // A fresh adapter over the same list each time; grid position and list index
                // therefore match for taps.
                Labadapter a=new Labadapter(getActivity(),list);
                gv.setAdapter(a);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the list at tap time, so it reflects the most recent delivery.
                        Lab n=list.get(position);
                        String labname,labimage;
                        labname=n.getLab();
                        labimage=n.getLaburi();
                        Intent intent = new Intent(getActivity(),LabActivity.class);
                        intent.putExtra("labsname",labname);
                        intent.putExtra("po",position);
                        intent.putExtra("labsimage",labimage);
                        startActivity(intent);


                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a failed read the bar is hidden, the database message is shown, and the grid
                // keeps whatever it showed before.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the add in onCreateView, using the stored listener so exactly that one is
        // removed.
        mref.removeEventListener(listener);
    }
}
