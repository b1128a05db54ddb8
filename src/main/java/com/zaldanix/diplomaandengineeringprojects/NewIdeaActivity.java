/*
 * Collects a new idea's branch, name, theme, description, author name and image, uploads the image
 * to Firebase Storage, and saves the idea under the newideass database node. onCreate binds the
 * views, asks for camera and storage permission when either is missing, offers a gallery picker
 * for the image, and fills the branch spinner. onActivityResult stores the picked image's URI in
 * filepath and shows a preview. newideasubmit then validates the fields, uploads the file at
 * filepath, fetches its download URL and writes a Newidea record tagged with the current user's
 * UID.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class NewIdeaActivity extends AppCompatActivity {
    TextView newideaspinnertext;
    EditText newideaprojectname,newideaprojectheme,newideaprojectdescription,newideayourname;
    Spinner newideaspinner;
    ImageView projectimage;
    Button submit,captureimage;
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell which request
     * returned; they must stay distinct.
     */
    static final int IMAGE_CAPTURE_ID=100;
    static final int  IMAGE_GALLERY_ID=101;
    static final int PERMISSION_ID=102;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 103;
    String editname;
    /**
     * Content URI of the chosen image; newideasubmit uploads from it and refuses to submit while
     * it is null.
     */
    Uri filepath;
    byte[] byteArray;
    FirebaseDatabase database,database2;
    DatabaseReference mref,mref2;
    private StorageReference mStorageRef;
    FirebaseStorage storage;
    /**
     * A field so the asynchronous upload callbacks can update and close the dialog created in
     * newideasubmit.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        newideaspinnertext=findViewById(R.id.newideaspinnertext);
        newideayourname=findViewById(R.id.newideaurname);
        newideaprojectname=findViewById(R.id.newideaprojectname);
        newideaprojectheme=findViewById(R.id.newideaprojecttheme);
        newideaprojectdescription=findViewById(R.id.newideaprojectdescription);
        newideaspinner=findViewById(R.id.newideaspinner);
        captureimage=findViewById(R.id.projectimagecapturebutton);
        submit=findViewById(R.id.newideasubmitt);
        storage=FirebaseStorage.getInstance();
        // Storage root for uploads; newideasubmit adds a child path under it for each upload.
        mStorageRef=storage.getReference("newideass");
        database=FirebaseDatabase.getInstance();
        // Database node for idea records, the same node that MyNewIdeaFragment and NewIdeaFragment
        // read.
        mref=database.getReference("newideass");
        projectimage=findViewById(R.id.projectimage);
        // Permission is requested up front; the result is only reported by toast and does not
        // block the rest of the screen.
        if (!checkpermission()){
            requestpermission();
        }
        captureimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(NewIdeaActivity.this);
                builder.setTitle("Choose Project image ");
                builder.setNegativeButton("Choose from Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent=new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent,IMAGE_GALLERY_ID);
                    }
                });
                builder.show();
            }
        });
        // Index 0 is a prompt, not a branch, and the listener below ignores it.
        String[] branches={"Select you branch","Electrical and Electronics Engineering", "Electronics and Communication Engineering","Mechanical Engineering","Civil Engineering","Computer Science Engineering","Information Technology Engineering","Mining Engineering"};
        ArrayAdapter adapter=new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,branches);
        newideaspinner.setAdapter(adapter);
        newideaspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skipping index 0 leaves newideaspinnertext unchanged, e.g. choosing index 3 sets
                // it to Mechanical Engineering, while reselecting the prompt keeps the last branch
                // shown.
                if (i!=0){
                    String yourbranch=adapterView.getSelectedItem().toString();
                    newideaspinnertext.setText(yourbranch);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a camera result the bitmap comes from the data extra, and both the preview and the
        // JPEG bytes are built from it.
        if (requestCode== IMAGE_CAPTURE_ID && resultCode== Activity.RESULT_OK){
            filepath = data.getData();

            Bitmap pjctimage = (Bitmap)data.getExtras().get("data");
            projectimage.setImageBitmap(pjctimage);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            pjctimage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byteArray = bos.toByteArray();
        }
        if (requestCode==IMAGE_GALLERY_ID && resultCode==Activity.RESULT_OK){
            // filepath is set before decoding, so even if getBitmap throws, the URI stays set and
            // submit will still try to upload it.
            filepath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), filepath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting; the bytes land in byteArray while the
                // preview shows the decoded bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byteArray = baos.toByteArray();
                projectimage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public boolean checkpermission(){
        int permission1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int permission2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // True only when both camera and read-storage permissions are granted; one missing is
        // enough to trigger a request.
        return permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED;
    }
    public void requestpermission(){
        // Both permissions go in one request, in this order, which fixes their indexes in
        // grantResults.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSION_ID);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==PERMISSION_ID){
            // An empty result array means the request was interrupted, and then no toast is shown.
            if (grantResults.length>0){
                // Indexes follow the requested order: 0 is CAMERA, 1 is READ_EXTERNAL_STORAGE.
                boolean camerapermission=grantResults[0]== PackageManager.PERMISSION_GRANTED;
                boolean storagepermission=grantResults[1]== PackageManager.PERMISSION_GRANTED;
                if (camerapermission && storagepermission){
                    Toast.makeText(getApplicationContext(),"PERMISSION_GRANTED",Toast.LENGTH_SHORT).show();

                }
                else {
                    Toast.makeText(getApplicationContext(),"PERMISSION_DENIED",Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * The steps run in order: upload the file, fetch its download URL, then write the record. The
     * record is written only after both earlier steps succeed; each outcome closes the progress
     * dialog.
     */
    public void newideasubmit(View view) {
        // The dialog is shown before validation, so the invalid-input path has to dismiss it as
        // well.
        progressDialog=new ProgressDialog(NewIdeaActivity.this);
        // The horizontal style shows a bar from 0 to its default maximum of 100, matching the
        // percentage computed in onProgress.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("file is uploading....");
        progressDialog.show();
        // The branch comes from the text view the spinner fills, not from the spinner itself.
        String branch=newideaspinnertext.getText().toString();
        String description=newideaprojectdescription.getText().toString();
        String editname=newideaprojectname.getText().toString();
        String edittheme=newideaprojectheme.getText().toString();
        String yourname=newideayourname.getText().toString();
        // Requires a signed-in user; the UID is stored with the record so the per-user idea list
        // can filter on it.
        String UID= FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Each upload is named by the current time in milliseconds under newideass/ inside the
        // newideass storage root, so the full path is newideass/newideass/<millis>.
        final StorageReference sRef =mStorageRef.child("newideass/"+System.currentTimeMillis());
        // An empty field, or a null filepath (no image picked), means nothing is uploaded.
        if (branch.isEmpty()|| description.isEmpty()|| editname.isEmpty()|| edittheme.isEmpty()||yourname.isEmpty() ||filepath==null){
            Toast.makeText(getApplicationContext(),"Enter Fields",Toast.LENGTH_LONG).show();
            progressDialog.dismiss();

        }
        else {
            // putFile sends the file at filepath; only its success leads on to the download URL
            // request.
            sRef.putFile(filepath).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    sRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // The download URL, not the storage path, is what the record stores as
                            // its image URL.
                            final String finalpathdownload=uri.toString();
                            Newidea newideaproject=new Newidea(branch,description,editname,edittheme,yourname,finalpathdownload,UID);
                            // push().getKey() makes a new unique key, so each submit adds a record
                            // instead of overwriting one; setValue runs asynchronously and the
                            // toast does not wait for its result.
                            mref.child(mref.push().getKey()).setValue(newideaproject);
                            Toast.makeText(getApplicationContext(),"Submitted Sucessfully",Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }

                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Multiplying before dividing keeps a whole-number percentage, e.g. 250000 of
                    // 1000000 bytes gives 100*250000/1000000 = 25.
                    int currentprogress=(int)(100*taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                    progressDialog.setProgress(currentprogress);

                }
            });
    }

}}
