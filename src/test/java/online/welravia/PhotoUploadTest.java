/*
 * Takes a property form to its photo step and checks that three photo paths reach the test server.
 * The first is a gallery pick whose provider reports a file path. The second is a camera capture
 * written through a content Uri, whose upload fails while offline. The third is a gallery pick
 * with no path, which is read from its Uri. Gallery is a content provider registered under
 * "test.gallery" that answers every query and open with the static photo, and withPath decides
 * whether its cursor carries a path.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import online.welravia.activties.PropertyFormActivity;
import online.welravia.fragments.StepThreeFragment;
import online.welravia.models.CommonModel;

public class PhotoUploadTest extends FormBase {

    /**
     * Static because Robolectric creates the provider itself; the test writes the photo here
     * before any Uri is resolved.
     */
    static File photo;
    /**
     * When false, query returns a null DATA value, which sends the form down its read-from-Uri
     * branch.
     */
    static boolean withPath = true;

    /** A gallery that answers every image Uri with the path of the test photo. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the DATA column, the column the form reads a file path from.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{withPath ? photo.getAbsolutePath() : null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every Uri opens the same photo, read-only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void captionedGalleryPhotoIsUploadedAndTheFormHearsIt() throws Exception {
        // A real 4x4 PNG gives the upload a decodable image and a known byte length to compare
        // against.
        photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Gallery under the authority that the picked Uris below use.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        open(102);
        fillStepOne("500");
        click(R.id.btnNext);
        click(R.id.rb_multi_floor);
        type(R.id.editTxtNumOfFloors, "3");
        click(R.id.btnNext);
        // Counter 2 is the photo step, which is asserted again as StepThreeFragment after the
        // upload.
        assertEquals(2, PropertyFormActivity.counter);

        shadowOf(form).clickMenuItem(R.id.action_camera);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the source dialog picks from the gallery; position 0, used further down,
        // captures with the camera.
        options.performItemClick(null, 1, 1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/7")));
        // The caption dialog opens from work posted to the main looper, so the looper is idled
        // first.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog caption = ShadowDialog.getLatestDialog();
        Spinner areas = caption.findViewById(R.id.spinnerArea);
        assertEquals(9, areas.getCount());
        assertEquals("Land", ((CommonModel) areas.getItemAtPosition(0)).getName());
        assertEquals("Upper Floor", ((CommonModel) areas.getItemAtPosition(1)).getName());
        // Position 1, Upper Floor, is sent as estimateAreaId 4 in the upload checked below.
        areas.setSelection(1);
        Spinner floors = caption.findViewById(R.id.spFloor);
        // Three entries, matching the three floors typed on step two.
        assertEquals(3, floors.getCount());
        floors.setSelection(1);
        caption.findViewById(R.id.btnAddCaption).performClick();

        waitFor(() -> server.data.getAsJsonObject("images").has("102"));
        JsonObject image = server.data.getAsJsonObject("images").getAsJsonArray("102").get(0).getAsJsonObject();
        assertEquals(4, image.get("estimateAreaId").getAsInt());
        // Floor "2" has the id 1.
        assertEquals(1, image.get("floorNumber").getAsInt());
        // The form hears the upload and stays on its step.
        waitFor(() -> !shadowOf((Application) context).getBroadcastIntents().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PropertyFormActivity.counter);
        assertEquals(StepThreeFragment.class, step().getClass());
        // The server stores the file under the fileName it returned, with the photo's full length.
        assertEquals(photo.length(), server.files.get(image.get("fileName").getAsString()).length);

        // A capture: the camera app gets a content Uri to write to; a failed upload is shown.
        ResolveInfo camera = new ResolveInfo();
        // Gives ACTION_IMAGE_CAPTURE an activity to resolve to, so a capture intent can be started
        // and read back.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(form).clickMenuItem(R.id.action_camera);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Plays the camera app's part by writing three bytes to the Uri it was handed.
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // A capture result carries no data of its own; the image sits behind the Uri the form
        // handed out.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // While whileOffline(1, ...) is in effect, confirming the caption must end in the
        // server_issue toast.
        whileOffline(1, () -> {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAddCaption).performClick();
            waitFor(() -> form.getString(R.string.server_issue).equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });

        // A gallery image without a file path, as under scoped storage, is read from its Uri.
        withPath = false;
        shadowOf(form).clickMenuItem(R.id.action_camera);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/8")));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddCaption).performClick();
        waitFor(() -> server.data.getAsJsonObject("images").has("102"));
        image = server.data.getAsJsonObject("images").getAsJsonArray("102").get(0).getAsJsonObject();
        // The Uri-only branch reads through openFile, which serves the same photo, so the stored
        // length again equals the file's length.
        assertEquals(photo.length(), server.files.get(image.get("fileName").getAsString()).length);
    }
}
