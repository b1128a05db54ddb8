/*
 * Shows one idea built entirely from the launching Intent's extras and loads its picture from a
 * URL with Picasso. The shown text can then be shared through the system chooser.
 * finalnewideashare is bound from the layout, so it takes a View; it reads back what onCreate
 * placed in the text views and joins it into one plain-text body.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class FinalNewidea extends AppCompatActivity {
    TextView newideaspinnertext,newideayourname,newideaprojectname,newideaprojectheme,newideaprojectdescription;
    Button Share;
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_newidea);
         img=findViewById(R.id.finalprojectimage);

        newideaspinnertext=findViewById(R.id.finalnewideaspinnertext);
        newideayourname=findViewById(R.id.finalideayourname);
        newideaprojectname=findViewById(R.id.finalnewideaprojectname);
        newideaprojectheme=findViewById(R.id.finalnewideaprojecttheme);
        newideaprojectdescription=findViewById(R.id.finalnewideaprojectdescription);

        int po=getIntent().getIntExtra("position",0);

        // Keys must match those the launching screen puts. A missing key gives null, and
        // setText(null) shows an empty field.
        newideaspinnertext.setText(getIntent().getStringExtra("branch"));
        newideayourname.setText(getIntent().getStringExtra("yourrname"));
        newideaprojectname.setText(getIntent().getStringExtra("projectname"));
        newideaprojectheme.setText(getIntent().getStringExtra("projecttheme"));
        newideaprojectdescription.setText(getIntent().getStringExtra("description"));


        //pic
        String imgurl=getIntent().getStringExtra("imageurl");
        // If the URL cannot be loaded, Picasso puts the error drawable in its place.
        Picasso.get().load(imgurl).error(R.drawable.ic_error_outline_black_24dp).into(img);
        Log.e("<<>>",getIntent().getStringExtra("projectname"));
    }

    /**
     * Reads the text views rather than the Intent, so the shared text is exactly what the screen
     * shows.
     */
    public void finalnewideashare(View view) {
        String spinnertext,yourname,projectname,projecttheme,projectdescription;
        spinnertext=newideaspinnertext.getText().toString();
        yourname=newideayourname.getText().toString();
        projectname=newideaprojectname.getText().toString();
        projecttheme=newideaprojectheme.getText().toString();
        projectdescription=newideaprojectdescription.getText().toString();


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With name Asha and project Robot this begins "Name :Asha \nProjectname :Robot \n"; theme
        // and description each start on a new line after their label.
        String shareBody = "Name :"+yourname+" \nProjectname :"+projectname+" \nProject Theme : \n"+projecttheme+" \nProject Description : \n"+projectdescription+" \nBranch :"+spinnertext;
        intent.putExtra(Intent.EXTRA_SUBJECT, "New ideas");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick a target app each time instead of using a saved default.
        startActivity(Intent.createChooser(intent, "Share text via"));
    }
}
