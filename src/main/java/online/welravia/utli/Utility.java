package online.welravia.utli;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.koushikdutta.ion.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import online.welravia.App;
import online.welravia.adapters.CommonSpinnerAdapter;
import online.welravia.models.CommonModel;
import online.welravia.models.Document;

/**
 * Static helpers shared by the screens: keyboard, camera file, dates, lookups, spinners and price
 * text.
 */
public class Utility {

    /**
     * Hides the soft keyboard. With no focused view the window's own token is used.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Creates an empty .jpg in the app's external pictures folder for the camera to write into.
     * Needs App.onCreate to have run, as it takes its context from App.getContext.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Copies a picked image that has no file path (its media DATA column is empty, as under scoped
     * storage) into a new camera file and gives that file's path, or null when it can't be read.
     */
    public static String copyToFile(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File file = createImageFile();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when a call failed: no answer, or an answer with other than a 2xx status.
     */
    public static boolean failed(Exception e, Response<String> response) {
        return e != null || response.getException() != null || response.getHeaders().code() / 100 != 2;
    }

    /**
     * Application number for display. A missing number (null or the text "null") shows as empty.
     */
    public static String appNoFormat(String appNo) {
        if (appNo == null || appNo.equals("null")) {
            return "";
        }
        return appNo.trim();
    }

    /**
     * Epoch milliseconds as dd-MM-yyyy, e.g. 05-03-2021, in the device's time zone.
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(millis));
    }

    /**
     * The item with that id, or null when there is none or the list is still null.
     */
    public static CommonModel findDataById(List<CommonModel> list, int id) {
        if (list == null) {
            return null;
        }
        for (CommonModel model : list) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    /**
     * Each map key is a document name and its value the document's path on the server.
     */
    public static List<Document> mapToDocumentList(Map<String, Object> map) {
        List<Document> documents = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Document document = new Document();
            document.setName(entry.getKey());
            document.setLink(String.valueOf(entry.getValue()));
            documents.add(document);
        }
        return documents;
    }

    /**
     * Id of the selected CommonModel, or 0 when the spinner has no adapter or no selection.
     */
    public static int getSelectedItemId(Spinner spinner) {
        CommonModel model = (CommonModel) spinner.getSelectedItem();
        return model == null ? 0 : model.getId();
    }

    /**
     * Selects the item of list with that id. A null list or an unknown id leaves the selection as
     * it is.
     */
    public static void setSelectedItemId(Spinner spinner, List<CommonModel> list, int id) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Position of the item with that id, or 0 for a null adapter or an unknown id.
     */
    public static int getPosition(CommonSpinnerAdapter adapter, int id) {
        if (adapter == null) {
            return 0;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True when the field is empty or holds only spaces.
     */
    public static boolean checkEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Writes area x price per metre into total as a whole amount. Empty text counts as 0.
     */
    public static void calculateAreaPrice(EditText area, EditText ppsqm, EditText total) {
        double value = toNumber(area.getText().toString()) * toNumber(ppsqm.getText().toString());
        total.setText(currencyFormat(String.valueOf(value)));
    }

    /**
     * Whole amount as plain digits, decimals cut off: "250.0" gives "250", "1500" stays "1500" and
     * "" stays "". No grouping, because AreaAdapter reads the price field back with parseInt.
     */
    public static String currencyFormat(String amount) {
        if (amount.trim().isEmpty()) {
            return "";
        }
        return String.valueOf((long) toNumber(amount));
    }

    /**
     * Keeps only the digits 0-9, so a minus sign is dropped too.
     */
    public static String stripNonDigits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /**
     * The number in the text; null, empty or blank text is 0.
     */
    public static double toNumber(String text) {
        String plain = text == null ? "" : text.trim();
        return plain.isEmpty() ? 0 : Double.parseDouble(plain);
    }
}
