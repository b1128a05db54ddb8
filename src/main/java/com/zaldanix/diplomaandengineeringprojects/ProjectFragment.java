/*
 * Lists every project stored under the "yourprojectss" node and opens FinalProjectActivity for the
 * tapped one. onCreateView attaches a value listener. Each callback rebuilds the shared list, sets
 * a fresh adapter and click listener, and hides the progress bar. onDestroyView removes that
 * listener, so callbacks end with the view. The click handler reads from the same list the adapter
 * was built from, so a row's position picks out its own item.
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

public class ProjectFragment extends Fragment {
    /**
     * Used by both the data callback and the click handler; emptied and refilled on every update.
     */
    List<Laststepproject> list = new ArrayList< >();
    DatabaseReference mref;
    FirebaseDatabase database;
    ListView lv;
    /**
     * Holds the PDF URI of the most recently tapped item, set just before it goes into the intent.
     */
    String  pdfuri11;
    ProgressBar progressBar;
    /**
     * Kept so onDestroyView can remove this exact listener.
     */
    ValueEventListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_project, container, false);

        lv=root.findViewById(R.id.listproject);
        database = FirebaseDatabase.getInstance();
        progressBar= root.findViewById(R.id.projectprogressbar);
        mref = database.getReference("yourprojectss");
        // keepSynced(true) keeps a local copy of this node up to date, so the listener can be
        // served from cached data.
        mref.keepSynced(true);
        // The value listener fires once with current data and again on every change until the view
        // is destroyed, so onDataChange may run many times.
        listener=mref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // rebuild from the full snapshot so repeated updates don't duplicate entries
                list.clear();
                for (DataSnapshot snapshot:dataSnapshot.getChildren()){
                    // getValue maps each child's fields onto a Laststepproject; with no query
                    // ordering, children arrive in key order.
                    Laststepproject getProjects= snapshot.getValue(Laststepproject.class);
                   Log.e(">>>>>>>>",""+getProjects.getEditname_project());
                    list.add(getProjects);
                }
                // Hidden once the data is in, also when the node has no children.
                progressBar.setVisibility(View.GONE);
                // A new adapter on each update keeps the rows matched to the rebuilt list.
                OtherProjectAdapter otherProjectAdapter=new OtherProjectAdapter(getActivity(),list);
                lv.setAdapter(otherProjectAdapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes list directly, which holds because the adapter was
                        // built from this same list.
                        Laststepproject  getproject1=list.get(position);
                        String branch_project=getproject1.getBranch_project();
                        String imageurlproject= getproject1.getImageurl();
                        String ProjectNameedittext=getproject1.getEditname_project();
                        String ProjectThemeedittext=getproject1.getEdittheme_project();
                        String ProjectDescriptionedittext=getproject1.getEditdescription_project();
                        String ProjectYournameedittext=getproject1.getYourname_project();
                        String ProjectFileedittext=getproject1.getEditfile_project();
                        pdfuri11=getproject1.getPdfuri();
                        // These extra keys, spelled as they are, must match the ones
                        // FinalProjectActivity reads.
                        Intent newintent=new Intent(getActivity(),FinalProjectActivity.class);
                        newintent.putExtra("branch",branch_project);
                        newintent.putExtra("projectname",ProjectNameedittext);
                        newintent.putExtra("projecttheme",ProjectThemeedittext);
                        newintent.putExtra("description",ProjectDescriptionedittext);
                        newintent.putExtra("yourrname",ProjectYournameedittext);

                        newintent.putExtra("imageurl",imageurlproject);
                        // The row index in this list, not a database key.
                        newintent.putExtra("position",position);
                        newintent.putExtra("editfile",ProjectFileedittext);
                        newintent.putExtra("pdfuri",pdfuri11);

                        startActivity(newintent);

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the listener added in onCreateView; a recreated view adds a new one.
        mref.removeEventListener(listener);
    }

}
