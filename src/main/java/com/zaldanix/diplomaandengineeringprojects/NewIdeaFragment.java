/*
 * Shows the ideas from every user, with a progress bar until the first data arrives. onCreateView
 * binds the list and bar, turns on local sync for the node and attaches a value listener through
 * getdata; onDestroyView detaches it. Each event rebuilds the shared list with no owner filter and
 * installs a fresh adapter and click handler over it; a cancelled read hides the bar and shows the
 * error.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every idea under "newideass" from all users. Tapping one opens FinalNewidea with its
 * display fields.
 */
public class NewIdeaFragment extends Fragment {
  ListView newidea;
  /**
   * Visible while the first read is pending; either listener callback hides it.
   */
  ProgressBar progressBar;
   FirebaseDatabase database;
   DatabaseReference mref;
   /**
    * Shared by the listener and the click handler; it is cleared and refilled on each event, so a
    * tap reads the latest data.
    */
   List<Newidea> list=new ArrayList<>();
   /**
    * Stored so onDestroyView detaches exactly this listener.
    */
   ValueEventListener listener;

    public NewIdeaFragment() {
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
        View view=inflater.inflate(R.layout.fragment_new_idea, container, false);
        newidea=view.findViewById(R.id.newidea);
        database=FirebaseDatabase.getInstance();
        progressBar=view.findViewById(R.id.newideaprogressbar);
        mref=database.getReference("newideass");
        // Keeps the node's local cache current even between listener attachments, so reopening the
        // screen can show cached ideas first.
        mref.keepSynced(true);
        getdata();
        return view;
    }

    private void getdata() {
         // The listener stays attached until the view is destroyed, and any change to any idea
         // rebuilds the whole list.
         listener=mref.addValueEventListener(new ValueEventListener() {
             @Override
             public void onDataChange(DataSnapshot dataSnapshot) {
                 // the snapshot holds every idea, so rebuild the list from scratch
                 list.clear();
                 // Unlike the per-user screens, every child is added, so the list follows the
                 // snapshot's child order.
                 for (DataSnapshot snapshot:dataSnapshot.getChildren()){
                     Newidea newideaproject=snapshot.getValue(Newidea.class);
                     Log.e(">>>>>>>>",newideaproject.getEditname());
                     list.add(newideaproject);
                     Log.e(">>>>>>>>", list.size() + "");

                  }
                 // The progress bar hides once the data is in, also when the node has no children.
                 progressBar.setVisibility(View.GONE);
                 // The new adapter gets the list just refilled; creating one per event keeps the
                 // rows in step with the data.
                 Othersideaadapter adapter=new Othersideaadapter(getActivity(),list);
                 newidea.setAdapter(adapter);
                 newidea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                         // i is read against the same list the adapter was given.
                         Newidea newidea1=list.get(i);
                         String branch= newidea1.getBranch();
                         String projectname=newidea1.getEditname();
                         String projecttheme=newidea1.getEdithteme();
                         String description=newidea1.getDescription();
                         String yourrname=newidea1.getYourname();
                         String ideaimageurl=newidea1.getImageurl();
                         Intent intent=new Intent(getActivity(),FinalNewidea.class);
                         intent.putExtra("branch",branch);
                         intent.putExtra("projectname",projectname);
                         intent.putExtra("projecttheme",projecttheme);
                         intent.putExtra("description",description);
                         intent.putExtra("yourrname",yourrname);
                         intent.putExtra("imageurl",ideaimageurl);
                         // position is the index in this list at tap time, not a database key; no
                         // uid is sent, unlike the per-user screens.
                         intent.putExtra("position",i);
                         startActivity(intent);
                     }
                 });

             }
             @Override
             public void onCancelled(DatabaseError databaseError) {
                 // A cancelled read, such as one refused by database rules, hides the bar and
                 // shows the error message in a short toast.
                 progressBar.setVisibility(View.GONE);
                 Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
             }
         });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops later events from writing into a ListView and bar whose view
        // no longer exists, and prevents a second listener after recreation.
        mref.removeEventListener(listener);
    }
}
