/*
 * Shows a branch's name and image, both taken from the launching intent, and sends taps on the
 * mini or major entries to ProjectListAcivity. The four click handlers come in two identical
 * pairs, an image and a name for each kind. They pass the same extras and differ only in the
 * "subbranches" value, "min" or "major". On the list screen that value and the branch name become
 * the two path segments under "projects", and the "po" extra is passed on there as "position".
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class ProjectActivity extends AppCompatActivity {
    ImageView miniprojectimage, majorprojectimage;
    TextView miniprojectname, branchname, majorprojectname;
    EditText branch;
    ImageView branchimag;
    /**
     * Read from the "po" extra and only passed on by the click handlers.
     */
    int po;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        miniprojectimage = findViewById(R.id.miniprojectimage);
        majorprojectimage = findViewById(R.id.majorprojectimage);
        miniprojectname = findViewById(R.id.miniprojectname);
        majorprojectname = findViewById(R.id.majorprojectname);
        branchimag=findViewById(R.id.branchimage);
        branchname=findViewById(R.id.branchname);
        // getIntExtra gives 0 when the launching intent carries no "po" extra.
        po=getIntent().getIntExtra("po",0);
        Log.e(">>>>>>>>",getIntent().getStringExtra("branchimage"));
        Log.e(">>>>>>>>",getIntent().getStringExtra("branchname"));
        // Each click handler reads the branch name from the intent again instead of reading this
        // label.
        branchname.setText(getIntent().getStringExtra("branchname"));

      // Picasso loads the URL off the main thread and shows the error drawable in the ImageView if
      // the load fails.
      Picasso.get().load(getIntent().getStringExtra("branchimage")).error(R.drawable.ic_error_outline_black_24dp).into(branchimag);

    }

    /**
     * "branch" and "subbranches" must keep these keys, because ProjectListAcivity builds its
     * database path from exactly these two extras.
     */
    public void miniprojectimage(View view) {
        Intent projectIntent = new Intent(getApplicationContext(), ProjectListAcivity.class);
        projectIntent.putExtra("branch",getIntent().getStringExtra("branchname"));
        projectIntent.putExtra("position",po);
        projectIntent.putExtra("subbranches","min");
        startActivity(projectIntent);
        Toast.makeText(getApplicationContext(), "Mini projects", Toast.LENGTH_LONG).show();
    }

    /**
     * Same as miniprojectimage, for taps on the name label, so any change to one belongs in both.
     */
    public void miniprojectname(View view) {
        Intent projectIntent = new Intent(getApplicationContext(), ProjectListAcivity.class);
        projectIntent.putExtra("branch",getIntent().getStringExtra("branchname"));
        projectIntent.putExtra("position",po);
        projectIntent.putExtra("subbranches","min");
        startActivity(projectIntent);
        Toast.makeText(getApplicationContext(), "Mini projects", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the major list: "major" takes the place of "min" as the path segment under the branch
     * node.
     */
    public void majorprojectimage(View view) {
        Intent projectIntent = new Intent(getApplicationContext(), ProjectListAcivity.class);
        projectIntent.putExtra("branch",getIntent().getStringExtra("branchname"));
        projectIntent.putExtra("position",po);
        projectIntent.putExtra("subbranches","major");
        startActivity(projectIntent);
        Toast.makeText(getApplicationContext(), "Major projects", Toast.LENGTH_LONG).show();
    }

    /**
     * Same as majorprojectimage, for taps on the name label; keep the two pairs in step.
     */
    public void majorprojectname(View view) {
        Intent projectIntent = new Intent(getApplicationContext(), ProjectListAcivity.class);
        projectIntent.putExtra("branch",getIntent().getStringExtra("branchname"));
        projectIntent.putExtra("position",po);
        projectIntent.putExtra("subbranches","major");
        startActivity(projectIntent);
        Toast.makeText(getApplicationContext(), "Major projects", Toast.LENGTH_LONG).show();
    }
}
