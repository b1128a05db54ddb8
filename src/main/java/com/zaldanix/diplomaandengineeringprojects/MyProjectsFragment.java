/*
 * Lists the signed-in user's own projects from the yourprojectss database node and opens a delete
 * screen for a tapped one. onCreateView wires the views, turns on local sync for the node,
 * attaches a value listener via getdata and sends the add button to NewProjectActivity;
 * onDestroyView removes that listener. Each event empties the shared list, keeps only children
 * whose uid equals the current user's UID, and sets a new MyProjectadapter over the list, which
 * the click handler then indexes.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MyProjectsFragment extends Fragment {
    FloatingActionButton projectadd;
    ListView lv;
    /**
     * One list instance is shared by the listener, the adapter and the click handler; clearing it
     * changes what all three see.
     */
    List<Laststepproject> list=new ArrayList<>();
    FirebaseDatabase database;
    DatabaseReference mref;
    /**
     * Held so that onDestroyView removes the same listener instance getdata added.
     */
    ValueEventListener listener;
    public MyProjectsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_my_projects, container, false);
        projectadd=view.findViewById(R.id.prjectadd);
        lv=view.findViewById(R.id.projectlistadd);
        database=FirebaseDatabase.getInstance();
        mref=database.getReference("yourprojectss");
        // keepSynced makes the client keep this node's local cache current even while no listener
        // is attached, so reattaching can be served from an up-to-date cache.
        mref.keepSynced(true);
        getdata();
        projectadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),NewProjectActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    private void getdata() {
        // The listener stays attached until the view is destroyed, and the list is rebuilt after
        // every change to any project, not only the user's own.
        listener=mref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    // the snapshot holds every project, so rebuild the list from scratch
                    list.clear();
                    for (DataSnapshot snapshot:dataSnapshot.getChildren()){
                        Laststepproject laststepproject=snapshot.getValue(Laststepproject.class);
                        Log.e(">>>>>>>>",""+laststepproject.getEditname_project());
                        // Assumes a signed-in user and a uid on every child; a project is kept
                        // only when its uid equals the current user's UID, e.g. three children of
                        // which one matches give a one-row list.
                        if(laststepproject.getUid().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                            list.add(laststepproject);
                            Log.e(">>>>>>>>",list.size()+"");

                        }
                    }
                        // MyProjectadapter wraps the list without copying it, and a new adapter is
                        // set after each rebuild so the rows match the refilled list.
                        MyProjectadapter adapter = new MyProjectadapter(getActivity(), list);
                        lv.setAdapter(adapter);
               lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                       // i is the row index in the filtered list; it is not a database key, so the
                       // owner's uid is passed along separately.
                       Laststepproject laststepproject=list.get(i);
                       String branch_project=laststepproject.getBranch_project();
                       String projectimageurl=laststepproject.getImageurl();
                       String projectname=laststepproject.getEditname_project();
                       String projecttheme=laststepproject.getEdittheme_project();
                       String description_project=laststepproject.getEditdescription_project();
                       String yournameproject=laststepproject.getYourname_project();
                       String editfile=laststepproject.getEditfile_project();
                       String pdfuri=laststepproject.getPdfuri();
                       String uid=laststepproject.getUid();
                       // Besides the display fields, editfile and pdfuri are forwarded, which the
                       // idea screens do not carry; the receiving screen has to read them under
                       // these exact keys.
                       Intent intent=new Intent(getActivity(),DeleteYourProjectActivity.class);
                       intent.putExtra("branch",branch_project);
                       intent.putExtra("projectname",projectname);
                       intent.putExtra("projecttheme",projecttheme);
                       intent.putExtra("description",description_project);
                       intent.putExtra("yourrname",yournameproject);
                       intent.putExtra("imageurl",projectimageurl);
                       intent.putExtra("position",i);
                       intent.putExtra("editfile",editfile);
                       intent.putExtra("pdfuri",pdfuri);
                       intent.putExtra("uid",uid);
                       startActivity(intent);

                   }
               });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here keeps listeners from piling up across view recreations and stops events
        // from touching a discarded ListView.
        mref.removeEventListener(listener);
    }
}
