/*
 * Shows one submitted project from intent extras, including the "editfile" value and the image,
 * and lets its owner delete it or open its PDF. DeletePost removes entries under "yourprojectss"
 * whose "editname_project" equals the displayed project name. It does so only when the "uid"
 * extra, and each entry's stored uid, match the signed-in user. viewpdf opens
 * DeletePostUrlActivity with the PDF URL and project name, which that screen uses to show and
 * download the file.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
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

public class DeleteYourProjectActivity extends AppCompatActivity {
    TextView newideaspinnertext,newideayourname,newideaprojectname,newideaprojectheme,newideaprojectdescription,fileselects;
    ImageView projectimage;
    int po;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_your_project);
        newideaspinnertext=findViewById(R.id.deletefinalspunnertext);
        newideayourname=findViewById(R.id.deletefinalnewprojecturname);
        newideaprojectheme=findViewById(R.id.deletefinalnewprojectprojecttheme);
        newideaprojectdescription=findViewById(R.id.deletefinalnewprojectprojectdescription);
        projectimage=findViewById(R.id.deletefinalnewprojectimage);
        fileselects=findViewById(R.id.deletefinalpdftext);
        newideaprojectname=findViewById(R.id.deletefinalnewprojectprojectname);

        Intent intent=getIntent();

        // The position extra, 0 when absent, is kept only to be forwarded by viewpdf.
        po=intent.getIntExtra("position",0);
        newideaspinnertext.setText(getIntent().getStringExtra("branch"));
        newideayourname.setText(getIntent().getStringExtra("yourrname"));
        newideaprojectname.setText(getIntent().getStringExtra("projectname"));
        newideaprojectheme.setText(getIntent().getStringExtra("projecttheme"));
        newideaprojectdescription.setText(getIntent().getStringExtra("description"));
        fileselects.setText(getIntent().getStringExtra("editfile"));




        Picasso.get().load(getIntent().getStringExtra("imageurl")).error(R.drawable.ic_error_outline_black_24dp).into(projectimage);

    }

    public void DeletePost(View view) {

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference("yourprojectss");
        // The query key is the project name on screen, taken from the "projectname" extra.
        String deletename = newideaprojectname.getText().toString();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String uid = user.getUid();
        // The first ownership check compares the uid extra with the signed-in user. Entries are
        // looked up only when they match.
        if (getIntent().getStringExtra("uid").equals(uid)) {
            Query deleteQuery = databaseReference.orderByChild("editname_project").equalTo(deletename);
            // The toast appears as soon as the query is set up, before any removal happens.
            Toast.makeText(getApplicationContext(), "Post deleted", Toast.LENGTH_LONG).show();
            // Read once and detach, so removing entries does not trigger this listener again.
            deleteQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // The second check is made per entry: only entries whose stored uid is the
                        // current user's are removed, even when several share the same project
                        // name.
                        if (uid.equals(postSnapshot.getValue(Laststepproject.class).getUid())) {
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

    /**
     * "pdfuri" becomes the URL that DeletePostUrlActivity streams and downloads. "projectname"
     * becomes the downloaded file's base name.
     */
    public void viewpdf(View view) {
        Intent pdfintent = new Intent(getApplicationContext(), DeletePostUrlActivity.class);
        pdfintent.putExtra("posiiton", po);
        pdfintent.putExtra("pdfuri", getIntent().getStringExtra("pdfuri"));
        pdfintent.putExtra("projectname", getIntent().getStringExtra("projectname"));
        startActivity(pdfintent);
    }
}
