/*
 * Shows the branches as a grid, fed live from the "branches" node of the Firebase Realtime
 * Database. onCreateView inflates the layout and attaches a value listener. Each time data
 * arrives, the listener rebuilds the shared list, hides the progress bar, and installs a fresh
 * adapter and click handler. Tapping a cell opens ProjectActivity with that branch's name, image
 * URI and grid position. onDestroyView detaches the listener so callbacks stop once the view is
 * gone.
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

public class BranchFragment extends Fragment {

    public BranchFragment() {

    }
    GridView gv;
    FirebaseDatabase database;
    DatabaseReference mref;
    ProgressBar progressBar;
    /**
     * The one list object is reused across updates and cleared before each refill, so the adapter
     * and the click handler always index into the latest snapshot's order.
     */
    List<Branch> list=new ArrayList<>();
    ValueEventListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view=inflater.inflate(R.layout.fragment_branch, container, false);

        TextView  branchtoptext=view.findViewById(R.id.branchtoptext);

            gv=view.findViewById(R.id.gridView);
        database=FirebaseDatabase.getInstance();
        mref=database.getReference("branches");
        // keepSynced keeps this node's data current in the local cache, so the grid can fill from
        // cached data without a fresh fetch.
        mref.keepSynced(true);

        progressBar=view.findViewById(R.id.branchprogressbar);
        // The returned listener is stored so onDestroyView can remove exactly this instance.
        listener=mref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each callback delivers the whole node, so clearing first avoids duplicates:
                // three branches followed by an edit yield three entries again, not six.
                list.clear();
                for(DataSnapshot snapshot:dataSnapshot.getChildren())
                {
                    Branch branch=snapshot.getValue(Branch.class);
                    Log.e(">>>>>>>>",branch.getBranch());
                    list.add(branch);
                    Log.e(">>>>>>>>",""+list.size());

                }
                progressBar.setVisibility(View.GONE);
                // A new adapter is built on every update, so the grid redraws from the refreshed
                // list.
                Branchadapter adapter=new Branchadapter(getActivity(),list);
                gv.setAdapter(adapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Branch branch=list.get(position);
                        String branchname=branch.getBranch();
                        String branchimage=branch.getImageuri();

                        Intent intent=new Intent(getActivity(), ProjectActivity.class);
                        intent.putExtra("branchname",branchname);
                        // The position matches the child's order in the snapshot, because the list
                        // was filled in that same order.
                        intent.putExtra("po",position);
                        intent.putExtra("branchimage",branchimage);
                        startActivity(intent);
                    }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a cancelled read the spinner is still hidden and the database error message
                // is shown instead.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing here matters because the listener touches gv and progressBar, which belong to
        // the view being destroyed.
        mref.removeEventListener(listener);
    }




}
