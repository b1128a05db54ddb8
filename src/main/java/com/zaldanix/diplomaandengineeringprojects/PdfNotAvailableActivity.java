/*
 * Shows the bundled asset "final.pdf" in a PDFView as soon as the screen opens.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfNotAvailableActivity extends AppCompatActivity {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_not_available);

        pdfView = findViewById(R.id.pdfnotavailable);


        pdfView.fromAsset("final.pdf").load();

    }
}
