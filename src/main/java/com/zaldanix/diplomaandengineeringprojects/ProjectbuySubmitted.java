/*
 * Confirmation screen that ProjectBuyActivity opens after the enquiry write succeeds; it only
 * inflates its layout.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ProjectbuySubmitted extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectbuy_submitted);
    }
}
