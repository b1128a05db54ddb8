/*
 * Lets a user describe a project, attach a gallery image and a PDF, and publish it. onCreate wires
 * the views, the Firebase references and the branch spinner. onActivityResult keeps the chosen PDF
 * in pdffile and the image in filepath and byteArray. upload and the permission callback open the
 * PDF picker once storage read access is granted. newprojectsubmit reads and checks the form, then
 * chains PDF upload, PDF URL, image upload, image URL and the database write, each step starting
 * in the previous step's success listener, with a progress dialog open throughout.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Form screen for a project. It collects text fields, a branch, an image and a PDF, uploads both
 * files to Firebase Storage and writes one Laststepproject record under "yourprojectss" in the
 * Realtime Database.
 */
public class NewProjectActivity extends AppCompatActivity {

    /**
     * Holds the chosen branch name; submit reads the branch from this text, not from the spinner.
     */
    TextView newideaspinnertext;
    Spinner newideaspinner;
    /**
     * fileselects shows the picked PDF's name, and its text is saved as the record's file field,
     * so it must be non-empty to submit.
     */
    EditText newideaprojectname, newideaprojectheme, newideaprojectdescription, newideayourname, fileselects;
    Button captureimage, submit;
    FirebaseDatabase database, database2;

    /**
     * Request codes let onRequestPermissionsResult and onActivityResult tell which request
     * answered; PERMISSION_ID covers the camera and storage request made in onCreate.
     */
    static final int PERMISSION_ID = 102;
    static final int IMAGE_CAPTURE_ID = 100;
    static final int IMAGE_GALLERY_ID = 101;
    static final int PICK_PDF_CODE = 2342;

    /**
     * Rooted at "yourprojectss", and submit adds "yourprojectss/<millis>" below it, so files land
     * under yourprojectss/yourprojectss/.
     */
    private StorageReference mStorageRef;
    FirebaseStorage storage;

    DatabaseReference mref;
    ProgressDialog progressDialog;

    /**
     * byteArray holds a quality-100 JPEG of the chosen image, while filepath is the content URI
     * that submit actually uploads.
     */
    byte[] byteArray;
    Uri filepath;
    ImageView projectimage;
    /**
     * pdfuri is set by the PDF URL callback before the image upload starts, and is read when the
     * record is built.
     */
    String imageurl, pdfuri;
    Uri pdffile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_idea);

        newideaspinnertext = findViewById(R.id.newprojectspinnertext);
        newideayourname = findViewById(R.id.newprojecturname);
        newideaprojectname = findViewById(R.id.newprojectprojectname);
        newideaprojectheme = findViewById(R.id.newprojectprojecttheme);
        newideaprojectdescription = findViewById(R.id.newprojectprojectdescription);
        newideaspinner = findViewById(R.id.newprojectspinner);
        captureimage = findViewById(R.id.newprojectimagecapturebutton);
        submit = findViewById(R.id.newideasubmitt);
        projectimage = findViewById(R.id.newprojectimage);
        fileselects = findViewById(R.id.pdftext);

        storage = FirebaseStorage.getInstance();
        mStorageRef = storage.getReference("yourprojectss");

        database = FirebaseDatabase.getInstance();
        mref = database.getReference("yourprojectss");

        // Camera and storage are asked for together when either is missing; the answer arrives in
        // onRequestPermissionsResult under PERMISSION_ID.
        if (checkpermission() == false) {
            requestpermission();
        }


        captureimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(NewProjectActivity.this);
                alert.setTitle("Choose Project image ");

                // The negative button is the only one set, so the dialog offers the gallery alone;
                // the pick returns under IMAGE_GALLERY_ID.
                alert.setNegativeButton("Choose from Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, IMAGE_GALLERY_ID);
                    }
                });
                alert.show();
            }
        });

        // Index 0 is a prompt, not a branch.
        final String[] mbranch = {"Select you branch",
                "Electrical and Electronics Engineering",
                "Electronics and Communication Engineering",
                "Mechanical Engineering",
                "Civil Engineering",
                "Computer Science Engineering",
                "Information Technology Engineering",
                "Mining Engineering"
        };

        ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, mbranch);
        newideaspinner.setAdapter(arrayAdapter);
        newideaspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skipping index 0 keeps the prompt out of the branch text: choosing "Civil
                // Engineering" and then the prompt leaves "Civil Engineering" shown and submitted.
                if (i != 0) {
                    String item = adapterView.getSelectedItem().toString();
                    newideaspinnertext.setText(item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The three request codes are handled independently. The toast runs for a PDF pick that
     * brought no file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // The displayed text becomes the record's file field; a URI whose last segment is
        // "report.pdf" gives "A file is Selectedreport.pdf".
        if (requestCode==86&&resultCode==RESULT_OK&&data!=null&&data.getData()!=null) {
            pdffile = data.getData();
            fileselects.setText("A file is Selected" + data.getData().getLastPathSegment());
        }else if (requestCode==86) {
            Toast.makeText(this, "Please select the file", Toast.LENGTH_SHORT).show();
        }

        // The camera result carries a thumbnail bitmap in the "data" extra, which is shown and
        // kept as JPEG bytes; filepath comes from the intent's data.
        if(requestCode == IMAGE_CAPTURE_ID && resultCode == RESULT_OK) {
            filepath = data.getData();
            Bitmap capturedImage = (Bitmap) data.getExtras().get("data");
            projectimage.setImageBitmap(capturedImage);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            capturedImage.compress(Bitmap.CompressFormat.JPEG, 100, bs);
            byteArray = bs.toByteArray();
        }
        if(requestCode == IMAGE_GALLERY_ID && resultCode == RESULT_OK) {
            // filepath is set before decoding, so an IOException leaves it set while the preview
            // and byteArray keep their earlier values.
            filepath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), filepath);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                byteArray = bs.toByteArray();
                projectimage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when both camera and storage read are granted.
     */
    public boolean checkpermission() {
        int camera_permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int file_permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return camera_permission == PackageManager.PERMISSION_GRANTED && file_permission == PackageManager.PERMISSION_GRANTED;

    }

    public void requestpermission() {
        ActivityCompat.requestPermissions(NewProjectActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_ID);

    }

    public void onRequestPermissionsResult(int mRequestCode, final String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(mRequestCode, permissions, grantResults);
        // Code 9 comes from requestpdfpermission, which asks for storage alone, so index 0 is that
        // permission.
        if(mRequestCode==9&&grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
            selectpdf();
        }else{
            Toast.makeText(this, "Please Provide Permissions", Toast.LENGTH_SHORT).show();
        }



        // Indices 0 and 1 follow the order in requestpermission: camera first, then storage.
        if (mRequestCode == PERMISSION_ID) {

            if (grantResults.length > 0) {

                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission && storagePermission) {
                    Toast.makeText(getApplicationContext(), "PERMISSION_GRANTED", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Opens a PDF picker whose result returns to onActivityResult under code 86.
     */
    private void selectpdf(){
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 86);

    }

    /**
     * With storage read granted, the picker opens at once. Otherwise requestpdfpermission asks for
     * it with code 9, and a granted result opens the picker.
     */
    public void upload(View view){
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            selectpdf();
        }
        else {
            requestpdfpermission();
        }


    }

    private void requestpdfpermission() {
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},9);
    }

    public void newprojectsubmit(View view) {
        // Shown before validation, so both the upload path and the "Enter Fields" path dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("file is uploading....");
        progressDialog.show();

        String branch_project = newideaspinnertext.getText().toString();
        String editdescription_project = newideaprojectdescription.getText().toString();
        String editfile_project = fileselects.getText().toString();
        String editname_project = newideaprojectname.getText().toString();
        String edittheme_project = newideaprojectheme.getText().toString();
        String yourname_project = newideayourname.getText().toString();

        // The signed-in user's UID is stored in the record.
        final String UID = FirebaseAuth.getInstance().getCurrentUser().getUid();


        // Each path takes its own currentTimeMillis call, so the PDF and image names can differ by
        // a millisecond.
        final StorageReference reff = mStorageRef.child("yourprojectss/" + System.currentTimeMillis() + ".pdf");

        final StorageReference imageref = mStorageRef.child("yourprojectss/" + System.currentTimeMillis() + ".jpeg");
        // Any failed upload or URL lookup tells the user why and closes the progress dialog.
        final OnFailureListener failure = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        };
        // An empty text field, or a missing image or PDF, means nothing is uploaded.
        if (!editfile_project.isEmpty() && !branch_project.isEmpty() &&
                !editdescription_project.isEmpty() &&
                !editname_project.isEmpty() && !edittheme_project.isEmpty() && !yourname_project.isEmpty() && filepath != null
                && pdffile != null) {


                // The PDF goes up first and the image once the PDF's URL is known, so the record
                // always carries both links.
                reff.putFile(pdffile)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                reff.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        // Kept in a field so the nested image callbacks can read
                                        // it when they build the record.
                                        pdfuri = uri.toString();

            imageref.putFile(filepath)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            imageref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    // This local holds the image link written into the record; the
                                    // imageurl field is not set here.
                                    String imageurl = uri.toString();
                                    // Arguments must follow the order of Laststepproject's
                                    // constructor parameters: branch, description, file text,
                                    // name, image URL, your name, UID, theme, PDF URL.
                                    Laststepproject temp = new
                                            Laststepproject(branch_project, editdescription_project,
                                            editfile_project, editname_project, imageurl, yourname_project, UID,
                                            edittheme_project,pdfuri);
                                    // push() makes a new unique, time-ordered key, so each submit
                                    // adds a record instead of overwriting one.
                                    String id = mref.push().getKey();
                                    mref.child(id).setValue(temp);

                                    Log.e("<<<<<<<", imageurl);
                                    Toast.makeText(getApplicationContext(), "Submitted Sucessfully", Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();

                                }
                            }).addOnFailureListener(failure);
                        }
                    })
                    .addOnFailureListener(failure)
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Multiplying by 100 before dividing in long arithmetic keeps
                            // precision: 250 of 1000 bytes gives 25000 / 1000 = 25. Only the image
                            // upload reports progress; the bar stays still while the PDF uploads.
                            int progress = (int) (100 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                            progressDialog.setProgress(progress);
                        }
                    });

                                    }
                                }).addOnFailureListener(failure);
                            }
                        })
                        .addOnFailureListener(failure);

        } else {
            // The dialog was shown at the start of submit, so it is closed here too.
            Toast.makeText(getApplicationContext(), "Enter Fields", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }

    }
}
