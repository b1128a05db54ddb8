/*
 * Lists only the signed-in user's own ideas from the newideass database node and routes a tapped
 * idea to a delete screen. onCreateView finds the views, attaches one value listener through
 * getdata, and sends the add button to NewIdeaActivity; onDestroyView detaches that listener. Each
 * data event clears the shared list, refills it with children whose UID matches the current user,
 * and builds a fresh Mynewideaadapter over it, so the rows and the click handler work from the
 * same filtered items.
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

public class MyNewIdeaFragment extends Fragment {
    FloatingActionButton newideaadd;
    ListView lv;
    /**
     * Overwritten for every child in the loop, so after an event it holds the UID of the last
     * child read, whether or not that child is the user's.
     */
    String uid;
    FirebaseDatabase database;
    DatabaseReference mref;
    /**
     * Shared by the listener and the click handler; the same instance is passed to each new
     * adapter.
     */
    List<Newidea> list = new ArrayList<>();
    /**
     * Kept so onDestroyView can detach exactly the listener getdata attached.
     */
    ValueEventListener listener;

    public MyNewIdeaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_new_idea, container, false);
        newideaadd = view.findViewById(R.id.newideasadd);
        lv = view.findViewById(R.id.listnewideas);
        database = FirebaseDatabase.getInstance();
        // Reads the whole newideass node; the per-user filtering happens on the client in
        // onDataChange.
        mref = database.getReference("newideass");
        // Called once per view creation; the listener it attaches is removed in onDestroyView,
        // pairing each attach with one detach.
        getdata();
        newideaadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewIdeaActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    private void getdata() {
        // A value listener fires once with the current data and again after every change under the
        // node, until the view is destroyed. Any user's write therefore reruns this whole body.
        listener=mref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // the snapshot holds every idea, so rebuild the list from scratch
                list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Newidea newideaproject = snapshot.getValue(Newidea.class);
                    Log.e(">>>>>>>>", newideaproject.getEditname());
                    uid = newideaproject.getUID();
                    // Requires a signed-in user; the current user's UID is compared with each
                    // idea's UID, and only equal ones are kept.
                    String email1 = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    if (uid.equals(email1)) {
                        list.add(newideaproject);
                        Log.e(">>>>>>>>", list.size() + "");
                    }
                }
                // A new adapter is set on every event, so the rows show the list just rebuilt.
                Mynewideaadapter adapter = new Mynewideaadapter(getActivity(), list);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // i indexes the filtered list, so it matches the row tapped; it is not the
                        // child's position or key in the database.
                        Newidea newidea = list.get(i);
                        String branch=newidea.getBranch();
                        String projectname=newidea.getEditname();
                        String projecttheme=newidea.getEdithteme();
                        String description=newidea.getDescription();
                        String yourrname=newidea.getYourname();
                        String ideaimageurl=newidea.getImageurl();
                        // The extra keys, spelled as here (including yourrname), are what the
                        // receiving activity has to read; the uid is passed along with the display
                        // fields.
                        Intent intent=new Intent(getActivity(),DeleteYourIdeaActivity.class);
                        intent.putExtra("branch",branch);
                        intent.putExtra("projectname",projectname);
                        intent.putExtra("projecttheme",projecttheme);
                        intent.putExtra("description",description);
                        intent.putExtra("yourrname",yourrname);
                        intent.putExtra("imageurl",ideaimageurl);
                        intent.putExtra("position",i);
                        intent.putExtra("uid",newidea.getUID());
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
        // Without this, each recreated view would add another live listener, and old listeners
        // would keep rebuilding a list bound to a discarded ListView.
        mref.removeEventListener(listener);
    }
}
