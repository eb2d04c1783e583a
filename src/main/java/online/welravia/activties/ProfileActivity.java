/*
 * Shows the user's profile and lets the user edit it and change the profile picture. On creation
 * it asks for camera and storage permissions, binds the views, then loads the avatar path and the
 * profile JSON with two GET requests. The update button posts the edited fields as JSON. Tapping
 * the picture lets the user take a photo or pick one; its path comes back through onActivityResult
 * and is posted as a multipart upload. Both POSTs send the bearer token stored under "token".
 */
package online.welravia.activties;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import online.welravia.R;
import online.welravia.models.User;
import online.welravia.network.ApiConstant;
import online.welravia.network.ApiHelper;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.SharedPrefHelper;
import online.welravia.utli.Utility;

public class ProfileActivity extends AppCompatActivity {
    private Context context;
    private ImageView imgProfile;
    private EditText edtDOB, edtMobile, edtAddress, txtName;
    /**
     * Shared state: filled from the profile response, then edited in place by updateData just
     * before it is posted.
     */
    private User user;

    /**
     * checkPermissions requests, in a single call, only the entries not already granted.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for that permission request; onRequestPermissionsResult reacts only to this
     * code.
     */
    private static final int MULTIPLE_PERMISSIONS = 3;
    /**
     * Absolute path of the file the camera is told to write into. CaptureImage sets it before
     * launching the camera, and onActivityResult reads it.
     */
    private String imagePath = "";
    /**
     * Request codes that let onActivityResult tell a camera result (1) from a gallery result (0).
     */
    private Integer REQUEST_CAMERA = 1, SELECT_FILE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        // The permission request is asynchronous; the rest of onCreate runs without waiting for
        // the answer.
        checkPermissions();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        imgProfile = findViewById(R.id.img_profile);
        txtName = findViewById(R.id.txt_name);
        edtDOB = findViewById(R.id.edt_dob);
        edtAddress = findViewById(R.id.edt_address);
        edtMobile = findViewById(R.id.edt_mobile);
        Button btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(view -> updateData());
        imgProfile.setOnClickListener(view -> imageDialog());
        setData();
    }

    private void setData() {
        String urlToGet = ApiConstant.imgAvatar;
        // The two GETs run independently, so their callbacks can finish in either order. The
        // avatar response is a path relative to ApiConstant.host: a result of /a.png loads host
        // followed by /a.png.
        NetworkUtils.getInstance().basicRequestGet(context, urlToGet, result -> {
            String url = ApiConstant.host + result;
            Glide.with(context).load(url).into(imgProfile);
        });

        NetworkUtils.getInstance().basicRequestGet(context, ApiConstant.profile, result -> {
            Gson gson = new Gson();
            // UserTypeToken supplies the User type for Gson. The parsed object replaces any
            // earlier one, so later edits apply to this instance.
            user = gson.fromJson(result, new UserTypeToken(this).getType());
            // A field that is absent from the JSON leaves its getter null, which is written here
            // as empty text.
            if (user.getName() != null) {
                txtName.setText(user.getName());
            } else {
                txtName.setText("");
            }
            if (user.getDob() != null) {
                edtDOB.setText(user.getDob());
            } else {
                edtDOB.setText("");
            }
            if (user.getAddress() != null) {
                edtAddress.setText(user.getAddress());
            } else {
                edtAddress.setText("");
            }
            if (user.getMobile() != null) {
                edtMobile.setText(user.getMobile());
            } else {
                edtMobile.setText("");
            }
        });
    }

    /**
     * User is assigned only in the profile callback in setData, so a tap before the profile has
     * arrived does nothing. Only dob, mobile and address are sent; the name field is not read.
     */
    private void updateData() {
        if (user == null) return;
        user.setDob(edtDOB.getText().toString().trim());
        user.setMobile(edtMobile.getText().toString().trim());
        user.setAddress(edtAddress.getText().toString().trim());
        // The dialog cannot be cancelled, so it stays up until the request callback dismisses it,
        // on success or failure alike.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Submitting data ...");
        progressDialog.show();
        Builders.Any.B builder = Ion.with(context)
                .load("POST", ApiConstant.profileUpdate);
        // Ion takes the timeout in milliseconds: 900000 ms is 15 minutes.
        builder.setTimeout(900000);
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, "token"));

        JsonObject postData = new JsonObject();
        postData.addProperty("dob", user.getDob());
        postData.addProperty("mobile", user.getMobile());
        postData.addProperty("address", user.getAddress());
        // lat and lng are fixed strings sent with every update, whatever the fields on screen
        // hold.
        postData.addProperty("lat", "21.388992351030087");
        postData.addProperty("lng", "39.85757568714689");
        builder.setJsonObjectBody(postData);
        builder.asString().withResponse().setCallback((e, response) -> {
            progressDialog.dismiss();
            // Only a failure is reported; on success nothing is shown and the edited text stays as
            // it is.
            if (Utility.failed(e, response)) {
                Toast.makeText(context, getString(R.string.server_issue), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow simply closes this screen rather than navigating to a parent
        // activity.
        finish();
        return true;
    }

    private void imageDialog() {
        final CharSequence[] items = {getString(R.string.capture), getString(R.string.gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.select_action));
        builder.setItems(items, (dialog, index) -> {
            // The tapped entry is identified by comparing its text with the same string resources
            // used to build the list.
            if (items[index].equals(getString(R.string.capture))) CaptureImage();
            else if (items[index].equals(getString(R.string.gallery))) SelectImageFromGallery();
            else if (items[index].equals(getString(R.string.cancel))) dialog.dismiss();
        });
        builder.show();
    }

    private void CaptureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no installed app handles ACTION_IMAGE_CAPTURE, the tap does nothing.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File image = null;
            try {
                image = Utility.createImageFile();
            } catch (IOException e) {
                // If the file cannot be created, image stays null and the camera is not launched.
                e.printStackTrace();
            }
            if (image != null) {
                // Stored before launching because, with EXTRA_OUTPUT, the photo is written to this
                // file. onActivityResult uploads it from imagePath, not from the returned intent.
                imagePath = image.getAbsolutePath();
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider", or getUriForFile throws.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", image));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        }
    }

    private void SelectImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                // A gallery result that carries no content URI uploads nothing.
                if (data.getData() != null) {
                    uploadFile(getPath(data.getData()));
                }
            } else if (requestCode == REQUEST_CAMERA) {
                uploadFile(imagePath);
            }
        }
    }

    private String getPath(final Uri uri) {
        final String[] projection = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the picked URI. Only the first row is used, and the cursor is
        // closed whether or not a row was found.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        // Without a DATA value the picked image is copied into a file of the app's own. Returns
        // the literal "Not found" rather than null when that fails too; uploadFile then receives
        // that string as a path.
        if (path == null) path = Utility.copyToFile(context, uri);
        return path == null ? "Not found" : path;
    }

    private void uploadFile(String path) {
        Builders.Any.B builder = Ion.with(context)
                .load("POST", ApiConstant.uploadAvatar);
        builder.setTimeout(900000);
        builder.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, "token"));
        // The image is shown at once, before the server answers, and stays on screen even if the
        // upload fails.
        Glide.with(context).load(path).into(imgProfile);
        File file = new File(path).getAbsoluteFile();
        // The file is sent as the multipart part named "picture".
        builder.setMultipartFile("picture", file);

        builder.asString().withResponse().setCallback((e, response) -> {
            // A failure, or an answer with other than a 2xx status, is shown. Only a success sends
            // the ApiHelper.BROADCAST_ACTION broadcast.
            if (Utility.failed(e, response)) {
                if (e != null) {
                    e.printStackTrace();
                }
                Toast.makeText(context, getString(R.string.server_issue), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setAction(ApiHelper.BROADCAST_ACTION);
                // Sent through the application context, so any receiver registered for that action
                // can react to the new avatar.
                context.getApplicationContext().sendBroadcast(intent);
            }
        });
    }

    private void checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Collects only the permissions not yet granted. For example, if CAMERA is already
        // granted, only the two storage permissions are requested.
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        // When every permission is already granted, no request is made and no callback follows.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The toast appears only when the result array is empty, as when the request is
        // interrupted; individual grant results are not examined.
        if (requestCode == MULTIPLE_PERMISSIONS && (grantResults.length == 0)) {
            Toast.makeText(context, "All Permissions are Compulsory", Toast.LENGTH_LONG).show();
        }
    }
}
