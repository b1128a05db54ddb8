/*
 * Shows one project passed in through Intent extras, including a file label and a picture URL. It
 * offers two actions bound from the layout. viewpdf forwards the PDF URI, project name and list
 * position to DeletePostUrlActivity, but only when isNetConnected finds a network.
 * newprojectsubmit shares the shown fields as plain text through the system chooser. The network
 * check guards only the PDF action.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class FinalProjectActivity extends AppCompatActivity {
    TextView newideaspinnertext,newideayourname,newideaprojectname,newideaprojectheme,newideaprojectdescription,fileselects;
    Spinner newideaspinner;
    ImageView projectimage;
    /**
     * List position from the launcher, 0 when absent; viewpdf forwards it unchanged.
     */
    int po;
    Button submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_project);

        newideaspinnertext=findViewById(R.id.finalspunnertext);
        newideayourname=findViewById(R.id.finalnewprojecturname);
        newideaprojectname=findViewById(R.id.finalnewprojectprojectname);
        newideaprojectheme=findViewById(R.id.finalnewprojectprojecttheme);
        newideaprojectdescription=findViewById(R.id.finalnewprojectprojectdescription);
        submit=findViewById(R.id.finalnewideasubmitt);
        projectimage=findViewById(R.id.finalnewprojectimage);
        fileselects=findViewById(R.id.finalpdftext);
        //intent

        po=getIntent().getIntExtra("position",0);

        newideaspinnertext.setText(getIntent().getStringExtra("branch"));
        newideayourname.setText(getIntent().getStringExtra("yourrname"));
        newideaprojectname.setText(getIntent().getStringExtra("projectname"));
        newideaprojectheme.setText(getIntent().getStringExtra("projecttheme"));
        newideaprojectdescription.setText(getIntent().getStringExtra("description"));
        // Shows the file label passed as "editfile"; the PDF link itself is read only when viewpdf
        // runs.
        fileselects.setText(getIntent().getStringExtra("editfile"));

        //image
        String imgurl=getIntent().getStringExtra("imageurl");
        Picasso.get().load(imgurl).error(R.drawable.ic_error_outline_black_24dp).into(projectimage);
    }

    /**
     * The extras come from this screen's own Intent, so pdfuri and projectname pass through
     * untouched, null when the launcher gave none.
     */
    public void viewpdf(View view) {
        if(isNetConnected()) {
            Intent intent = new Intent(getApplicationContext(), DeletePostUrlActivity.class);
            intent.putExtra("posiiton", po);
            intent.putExtra("pdfuri", getIntent().getStringExtra("pdfuri"));
            intent.putExtra("projectname",getIntent().getStringExtra("projectname"));
            startActivity(intent);
        }
        else{
            // Offline, nothing is started and only this toast appears.
            Toast t= Toast.makeText(getApplicationContext(),"No internet connection",Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Bound from the layout; despite its name, it shares the shown text rather than storing
     * anything.
     */
    public void newprojectsubmit(View view) {

        String spinnertext,yourname,projectname,projecttheme,projectdescription;
        spinnertext=newideaspinnertext.getText().toString();
        yourname=newideayourname.getText().toString();
        projectname=newideaprojectname.getText().toString();
        projecttheme=newideaprojectheme.getText().toString();
        projectdescription=newideaprojectdescription.getText().toString();


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Same layout as the idea share text: each field follows its label, and theme and
        // description start on new lines.
        String shareBody = "Name :"+yourname+" \nProjectname :"+projectname+" \nProject Theme : \n"+projecttheme+" \nProject Description : \n"+projectdescription+" \nBranch :"+spinnertext;
        intent.putExtra(Intent.EXTRA_SUBJECT, "New ideas");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share text via"));
    }

    /**
     * True when an active network exists and is connected or connecting, so a link still being set
     * up already counts. No network gives false, and any exception, such as a null service, also
     * gives false.
     */
    public boolean isNetConnected() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo network = conMgr.getActiveNetworkInfo();
            if ((network != null)
                    && (network.isConnectedOrConnecting())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
