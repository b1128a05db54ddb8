/*
 * Shows one lab's name and picture from the extras LabFragment sends ("labsname", "labsimage",
 * "po"). It offers four year buttons bound from the layout. Each button opens
 * LabSubjectListActivity with the lab name, the position and a year tag. All four put the tag
 * under the key "firstyear", so the receiver tells the years apart only by its value.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class LabActivity extends AppCompatActivity {
    int po;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab);
        TextView textView=findViewById(R.id.labsname);
        ImageView img=findViewById(R.id.labsimage);
       // Position of the tapped lab in LabFragment's grid, 0 when the extra is absent.
       po= getIntent().getIntExtra("po",0);
        Log.e(">>>>>>>>",getIntent().getStringExtra("labsimage"));
        Log.e(">>>>>>>>",getIntent().getStringExtra("labsname"));

        textView.setText(getIntent().getStringExtra("labsname"));
        String url=getIntent().getStringExtra("labsimage");
        // A URL that fails to load shows the error drawable instead.
        Picasso.get().load(url).error(R.drawable.ic_error_outline_black_24dp).into(img);

    }

    /**
     * Tag value "firstyear"; the name is re-read from this screen's Intent on each tap rather than
     * from the TextView.
     */
    public void firstyear(View view) {
        Intent intent=new Intent(getApplicationContext(), LabSubjectListActivity.class);
        intent.putExtra("labname",getIntent().getStringExtra("labsname"));
        intent.putExtra("position",po);
        intent.putExtra("firstyear","firstyear");
        startActivity(intent);
    }

    /**
     * Same extras as firstyear, with the value "secondyear".
     */
    public void secondyear(View view) {
        Intent intent=new Intent(getApplicationContext(), LabSubjectListActivity.class);
        intent.putExtra("labname",getIntent().getStringExtra("labsname"));
        intent.putExtra("position",po);
        intent.putExtra("firstyear","secondyear");
        startActivity(intent);
    }

    /**
     * Same extras, with the value "thirdyear".
     */
    public void thirdyear(View view) {
        Intent intent=new Intent(getApplicationContext(), LabSubjectListActivity.class);
        intent.putExtra("labname",getIntent().getStringExtra("labsname"));
        intent.putExtra("position",po);
        intent.putExtra("firstyear","thirdyear");
        startActivity(intent);
    }

    /**
     * Same extras, with the value "fourthyear".
     */
    public void fourthyear(View view) {
        Intent intent=new Intent(getApplicationContext(), LabSubjectListActivity.class);
        intent.putExtra("labname",getIntent().getStringExtra("labsname"));
        intent.putExtra("position",po);
        intent.putExtra("firstyear","fourthyear");
        startActivity(intent);
    }
}
