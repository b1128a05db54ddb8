/*
 * Builds an AlertDialog for a user's name, college, branch and profile picture, and saves them as
 * a Profile through MyDataBase only when all four are present. After saving, it opens
 * HomeActivity. The picture arrives in onActivityResult from a content picker; it is decoded,
 * re-encoded as JPEG into byteArray and shown in the preview. The branch comes from a spinner
 * whose listener copies the chosen label into a text view, and Save reads that text view, not the
 * spinner. Camera and storage permissions are checked each time the dialog is built and requested
 * together when either is missing.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Dialog extends AppCompatDialogFragment {
    private EditText yourname,yourcollegename;
    static final int IMAGE_CAPTURE_ID=100;
    /**
     * Request code for the image picker; onActivityResult matches on it to recognise the gallery
     * result.
     */
    static final int IMAGE_GALLERY_ID=101;
    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult.
     */
    static final int PERMISSION_ID=102;
    ImageView profilepersonkeep,profilepersoncapturekeep;
    /**
     * JPEG bytes of the chosen picture. It stays null until an image result is decoded, which is
     * what makes Save refuse a profile without a picture.
     */
    byte[] byteArray;
    /**
     * Branch label copied from the spinner; Save reads this text, so it keeps its layout text
     * until a real branch is picked.
     */
    TextView spinnerbranchtext;

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog hosts it; every findViewById below
        // runs on this view before create() returns.
        View view=inflater.inflate(R.layout.layout_dialog,null);
        builder.setView(view);
        builder.setTitle("Details");
        builder.setMessage("Enter your details");
        // Left empty because an AlertDialog button dismisses the dialog by itself.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Clicks only arrive after the dialog is shown, by which time the fields below are bound,
        // so reading them here is valid even though they are assigned later in this method.
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An empty name, college or branch, or no picture chosen yet, reaches the else
                // branch.
                String name,collegename,branch;
                name=yourname.getText().toString();
                collegename=yourcollegename.getText().toString();
                branch=spinnerbranchtext.getText().toString();
               if(!name.isEmpty()&&!collegename.isEmpty()&&!branch.isEmpty()&&byteArray!=null) {
                   Profile profile = new Profile(name, collegename, branch, byteArray, 1);
                   MyDataBase db = new MyDataBase(getActivity());
                   db.insertdata(profile);
                   Toast.makeText(getActivity(), "Saved", Toast.LENGTH_LONG).show();
                   // Finishing the host activity after starting HomeActivity keeps Back from
                   // returning to the screen that showed this dialog.
                   Intent intent = new Intent(getActivity(), HomeActivity.class);
                   startActivity(intent);
                   getActivity().finish();
               }
               else{
                   Toast.makeText(getActivity(), "Enter required fields", Toast.LENGTH_SHORT).show();
               }
            }
        });
        yourname=view.findViewById(R.id.yourname);
        yourcollegename=view.findViewById(R.id.yourcollegename);
        profilepersonkeep=view.findViewById(R.id.profilepersonkeep);

        profilepersoncapturekeep=view.findViewById(R.id.profilepersoncapturekeep);
        // Opens a second dialog whose button launches ACTION_GET_CONTENT for any image type; the
        // fragment's own startActivityForResult routes the result back to this fragment's
        // onActivityResult.
        profilepersoncapturekeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setTitle("Choose Profile pic ");
                builder1.setNegativeButton("Choose from Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, IMAGE_GALLERY_ID);
                    }
                });
                builder1.show();
            }
        });
        // Both permissions are requested in one call when either check fails; nothing happens when
        // both are already granted.
        if(checkpermission()){

        }
        else{
            requestpermission();
        }
        //spinner and spinner text
        spinnerbranchtext=view.findViewById(R.id.spinnerbranchtext);
        Spinner spinner;
        spinner=view.findViewById(R.id.spinnerbranch);
        // Entry 0 is a prompt, not a branch, and the listener below ignores it.
        String[] myspinnerdata=new String[]{"Select you branch","Electrical and Electronics Engineering","Electronics and Communication Engineering","Mechanical Engineering","Civil Engineering","Computer Science Engineering","Information Technology Engineering","Mining Engineering"};
        ArrayAdapter<String> stringArrayAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,myspinnerdata);
        spinner.setAdapter(stringArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 on first layout; skipping it keeps the prompt out
                // of the branch. Picking Civil Engineering and then the prompt again leaves Civil
                // Engineering in the text view.
                if(position!=0) {
                    String text = parent.getSelectedItem().toString();
                    spinnerbranchtext.setText(text);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return builder.create();
    }

    private static final int RESULT_OK = 99;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 103;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                String converte_url=null;
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),Uri.parse(converte_url));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byteArray = bos.toByteArray();
                profilepersonkeep.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // A cancelled pick fails the resultCode test, so an earlier picture and its bytes stay in
        // place.
        if (requestCode == IMAGE_GALLERY_ID && resultCode == Activity.RESULT_OK) {
            Uri imageuri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageuri);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 100 means the least JPEG loss, so byteArray can be large for a big
                // photo; it is replaced whole, never appended to.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byteArray = bos.toByteArray();
                profilepersonkeep.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True only when CAMERA and READ_EXTERNAL_STORAGE are both granted; either one missing gives
     * false.
     */
    public boolean checkpermission() {
        int result_Camera, result_Storage;
        result_Camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        result_Storage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return result_Camera == PackageManager.PERMISSION_GRANTED && result_Storage == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both permissions go in one system prompt, tagged with PERMISSION_ID.
     */
    public void requestpermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, shows no toast.
        if (requestCode == PERMISSION_ID && grantResults.length > 0) {
            // grantResults follows the order of the requested array, so index 0 is CAMERA and
            // index 1 is READ_EXTERNAL_STORAGE.
            boolean result_Camera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean result_Storage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (result_Camera && result_Storage) {
                Toast.makeText(getActivity(), "PERMISSION_GRANTED", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
