/*
 * Reads the typed number only when sendcode runs and passes it on unchanged as the "mobilenumber"
 * extra.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: takes the mobile number and opens VerifyPhoneActivity with it.
 */
public class MainActivity extends AppCompatActivity {
    EditText mobilenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mobilenumber=findViewById(R.id.mobilenumber);
    }

    /**
     * Takes a View, which fits a click handler bound from the layout; an empty field sends an
     * empty string, since nothing here checks the text.
     */
    public void sendcode(View view) {
        Intent intent=new Intent(getApplicationContext(), VerifyPhoneActivity.class);
        intent.putExtra("mobilenumber",mobilenumber.getText().toString());
        startActivity(intent);
    }
}
