/*
 * Shows one submitted idea from intent extras (branch, name, project name, theme, description and
 * image URL) and lets its owner delete it. deletepost first compares the signed-in user's UID with
 * the "uid" extra. It then queries the "newideass" node for entries whose "editname" equals the
 * displayed project name. Each match whose stored UID is also the current user's is removed.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class DeleteYourIdeaActivity extends AppCompatActivity {
    TextView newideaspinnertext,newideayourname,newideaprojectname,newideaprojectheme,newideaprojectdescription;
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_your_idea);

        img=findViewById(R.id.deletefinalprojectimage);
        newideaspinnertext=findViewById(R.id.deletefinalnewideaspinnertext);
        newideayourname=findViewById(R.id.deletefinalideayourname);
        newideaprojectname=findViewById(R.id.deletefinalnewideaprojectname);
        newideaprojectheme=findViewById(R.id.deletefinalnewideaprojecttheme);
        newideaprojectdescription=findViewById(R.id.deletefinalnewideaprojectdescription);


        Intent intent=getIntent();
        int po=intent.getIntExtra("poition",0);
        newideaspinnertext.setText(getIntent().getStringExtra("branch"));
        newideayourname.setText(getIntent().getStringExtra("yourrname"));
        newideaprojectname.setText(getIntent().getStringExtra("projectname"));
        newideaprojectheme.setText(getIntent().getStringExtra("projecttheme"));
        newideaprojectdescription.setText(getIntent().getStringExtra("description"));

        // If the image URL fails to load, Picasso shows the error drawable instead.
        Picasso.get().load(getIntent().getStringExtra("imageurl")).error(R.drawable.ic_error_outline_black_24dp).into(img);
        Log.e("<<>>",getIntent().getStringExtra("projectname"));

    }
    public void deletepost(View view) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("newideass");
        // The delete key is the project name as shown on screen, which came from the "projectname"
        // extra.
        String deletename = newideaprojectname.getText().toString();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String uid = user.getUid();
        // There are two ownership checks: the extra's uid must match before the query runs, and
        // each result's stored UID must match before removal. If two users each posted an idea
        // named "Robot", only the current user's entry is removed.
        if (getIntent().getStringExtra("uid").equals(uid)) {
            Query deleteQuery = databaseReference.orderByChild("editname").equalTo(deletename);
            // The toast is shown as soon as the query is set up, before any entry is read or
            // removed.
            Toast.makeText(getApplicationContext(), "Post deleted", Toast.LENGTH_LONG).show();
            // A single-value listener reads once and detaches, so the removals below do not fire
            // it again.
            deleteQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        if (uid.equals(postSnapshot.getValue(Newidea.class).getUID())) {
                            postSnapshot.getRef().removeValue();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }
}
