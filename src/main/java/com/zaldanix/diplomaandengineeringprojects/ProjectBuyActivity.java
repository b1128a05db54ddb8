/*
 * Collects a buyer's enquiry about one project and stores it under "PersonsInformation" in the
 * Firebase Realtime Database. The project name arrives prefilled in the "projectname" extra sent
 * by ProjectListAcivity's Buy button. submit reads all six fields, checks them in a fixed order
 * and, if they pass, pushes one Buyinformation record. The screen moves to ProjectbuySubmitted and
 * closes itself only after the write reports success. A failed write leaves the form as it was and
 * shows a retry toast.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ProjectBuyActivity extends AppCompatActivity {
    TextView Projectenquire, myinformation, mymail, Projecttitle;
    EditText Projectpersonname, projectyourmail, Projectpersonbranch, Projectpersonnumber, Projectname, ProjectpersonQueries;
    /**
     * Assigned only inside submit, after the fields pass their checks, not in onCreate.
     */
    DatabaseReference mref;
    FirebaseDatabase database;
    int po;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_buy);

        Projectenquire = findViewById(R.id.projectbuyenquire);
        Projecttitle = findViewById(R.id.projectbuytitle);
        myinformation = findViewById(R.id.myinformation);
        mymail = findViewById(R.id.mymail);
        Projectpersonname = findViewById(R.id.projectpersoname);
        Projectname = findViewById(R.id.projectbuyname);
        projectyourmail = findViewById(R.id.projectpersonemail);
        Projectpersonbranch = findViewById(R.id.projectpersonbranch);
        Projectpersonnumber = findViewById(R.id.projectpersonmobilenumber);
        ProjectpersonQueries = findViewById(R.id.projectpersonQueries);

        // Defaults to 0 when the extra is absent.
        po = getIntent().getIntExtra("po", 0);

        // Fills the field ahead of time; the user can still edit it before submitting.
        Projectname.setText(getIntent().getStringExtra("projectname"));
    }


    public void submit(View view) {



            // The person-name, number, branch and email checks return early. The project-name
            // check, on the name prefilled from the list, sets an error and takes focus but does
            // not stop the flow. Submission then depends on the query field being non-empty.
            final String name = Projectpersonname.getText().toString();
            final String projectname = Projectname.getText().toString();
            final String number = Projectpersonnumber.getText().toString();
            final String emailid = projectyourmail.getText().toString();
            final String queries = ProjectpersonQueries.getText().toString();
            final String branch = Projectpersonbranch.getText().toString();

            // Only the length is checked: "Al" (2 characters) fails and "Ali" (3) passes, whatever
            // the characters are.
            if (name.isEmpty() || name.length() < 3) {
                Projectpersonname.setError("Enter the valid name");
                Projectpersonname.requestFocus();
                return;
            }
            // The project name needs at least 8 characters, so a prefilled name of 7 characters
            // gets the error mark.
            if (projectname.isEmpty() || projectname.length() < 8) {
                Projectname.setError("Enter the valid name");
                Projectname.requestFocus();
            }
            // Counts characters, not digits: "9876543210" passes with 10, and any 9-character
            // entry fails.
            if (number.isEmpty() || number.length() < 10) {
                Projectpersonnumber.setError("Enter the valid Mobile number");
                Projectpersonnumber.requestFocus();
                return;
            }
            // At least 8 characters, so "Civil" (5) is rejected and "Computer" (8) passes.
            if (branch.isEmpty() || branch.length() < 8) {
                Projectpersonbranch.setError("Enter the valid Branch name");
                Projectpersonbranch.requestFocus();
                return;
            }
            if ((emailid.isEmpty() || emailid.length() < 18)) {
                projectyourmail.setError("Enter the valid Email address");
                projectyourmail.requestFocus();
                return;
            }

            // The only check left is that the field is non-empty; the database write happens in
            // the else branch.
            if (queries.isEmpty()) {
                ProjectpersonQueries.setError("Enter your Queries ");
                ProjectpersonQueries.requestFocus();

            } else {
                // Arguments go in the order name, queries, email, number, branch, project name;
                // swapping two of these String values would still compile and store fields under
                // the wrong names.
                Buyinformation buyinformation = new Buyinformation(name, queries, emailid, number, branch, projectname);
                database = FirebaseDatabase.getInstance();
                mref = database.getReference("PersonsInformation");


                // push() creates a new unique child key, so each submission adds its own record
                // and never overwrites an earlier one.
                mref.push().setValue(buyinformation).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // onComplete runs on failure as well; this check limits navigation to
                        // success, and the failure listener handles the toast.
                        if (task.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), "Submitted Successfully", Toast.LENGTH_LONG).show();
                            Intent projectbuysubmitIntent = new Intent(getApplicationContext(), ProjectbuySubmitted.class);
                            startActivity(projectbuysubmitIntent);
                            // Removes the form from the back stack, so Back from the confirmation
                            // screen skips the submitted form.
                            finish();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getApplicationContext(), "Try again ", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }




}
