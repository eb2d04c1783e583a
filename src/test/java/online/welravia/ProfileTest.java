/*
 * Checks the profile screen against the test server. It shows the signed-in user's fields, sends
 * edited fields with update, shows the server_issue toast when the call fails, and uploads a
 * picked avatar to "/avatars/1". Gallery is a content provider registered under "gallery". Its
 * static path and file decide whether a pick comes with a file path or has to be read from its
 * Uri.
 */
package online.welravia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import online.welravia.activties.ProfileActivity;

public class ProfileTest extends AppTest {

    /**
     * The gallery's side: answers MediaStore's DATA column with the path of a picked file.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Returned as the DATA column; null models a pick that has no file path.
         */
        static String path;
        /**
         * Opened read-only for any Uri; the test sets it before the pick that has no path.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void profileShowsUpdatesAndUploadsAvatar() throws Exception {
        signIn(1);
        // Update tapped before the profile has arrived does nothing.
        whileOffline(1, () -> {
            // The screen built here is thrown away; a fresh one below loads the profile normally.
            Robolectric.setupActivity(ProfileActivity.class).findViewById(R.id.btn_update).performClick();
            return null;
        });
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        TextView name = profile.findViewById(R.id.txt_name);
        EditText dob = profile.findViewById(R.id.edt_dob);
        EditText address = profile.findViewById(R.id.edt_address);
        EditText mobile = profile.findViewById(R.id.edt_mobile);
        // The fields fill asynchronously, and the name is the one awaited before the rest are
        // read.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Khalid Al-Harbi", name.getText().toString());
        assertEquals("12-04-1985", dob.getText().toString());
        assertEquals("Al Malqa, Riyadh", address.getText().toString());
        assertEquals("0500000001", mobile.getText().toString());

        dob.setText("01-01-1990");
        // Padded with spaces so the saved "Al Olaya" shows that the address is trimmed before
        // sending.
        address.setText(" Al Olaya ");
        mobile.setText("0599999999");
        // Under whileOffline(1, ...) the update fails with the server_issue toast, and the retry
        // below sends the same edited values.
        whileOffline(1, () -> {
            profile.findViewById(R.id.btn_update).performClick();
            waitFor(() -> profile.getString(R.string.server_issue).equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        profile.findViewById(R.id.btn_update).performClick();
        // The test server keeps each signed-in user's record under its token, so the update shows
        // up in this object.
        JsonObject user = server.tokens.get("test-token-1");
        waitFor(() -> user.get("mobile").getAsString().equals("0599999999"));
        assertEquals("01-01-1990", user.get("dob").getAsString());
        assertEquals("Al Olaya", user.get("address").getAsString());

        File picture = File.createTempFile("avatar", ".png");
        byte[] bytes = {1, 2, 3, 4, 5};
        picture.deleteOnExit();
        Files.write(picture.toPath(), bytes);
        Gallery.path = picture.getPath();
        // Registers Gallery under the authority that the picked Uris below use.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        profile.findViewById(R.id.img_profile).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the picture dialog opens the image picker, which the idle call lets start.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(profile);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The picker is launched wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        // The avatar is stored under the signed-in user's id, 1, and holds the picked file's five
        // bytes.
        waitFor(() -> server.files.containsKey("/avatars/1"));
        assertArrayEquals(bytes, server.files.get("/avatars/1"));

        // A picked image without a file path, as under scoped storage, is read from its Uri.
        Gallery.path = null;
        Gallery.file = File.createTempFile("avatar", ".png");
        Files.write(Gallery.file.toPath(), new byte[]{6, 7});
        // Removed so that the wait below can only succeed on the second upload.
        server.files.remove("/avatars/1");
        profile.findViewById(R.id.img_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/8")));
        waitFor(() -> server.files.containsKey("/avatars/1"));
        assertArrayEquals(new byte[]{6, 7}, server.files.get("/avatars/1"));
    }
}
