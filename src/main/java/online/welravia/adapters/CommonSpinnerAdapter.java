/*
 * Feeds a spinner from a list of CommonModel, showing each item's Arabic or default name according
 * to the stored "my_lang" preference. Both the closed view and the dropdown rows are inflated
 * fresh from item_spinner on every call, ignoring convertView, and read the preference each time,
 * so rows drawn after a change use the new value.
 */
package online.welravia.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import online.welravia.R;
import online.welravia.models.CommonModel;
import online.welravia.utli.SharedPrefHelper;

public class CommonSpinnerAdapter extends ArrayAdapter<CommonModel> {

    /**
     * The same list is handed to super; getCount and getItem read it directly.
     */
    private final List<CommonModel> list;
    private final Context context;

    public CommonSpinnerAdapter(@NonNull Context context, int resource, List<CommonModel> list) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public CommonModel getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rowView = layoutInflater.inflate(R.layout.item_spinner, parent, false);

        TextView textView = rowView.findViewById(R.id.textViewSpinner);

        try {
            // Compared ignoring case, so "AR" also selects getNameAr; any other value, including
            // an empty one, uses getName.
            if (SharedPrefHelper.readString(context, "my_lang").equalsIgnoreCase("ar")) {
                Log.d("test_ar", String.valueOf(list.get(position).getNameAr()));
                textView.setText(list.get(position).getNameAr());
            } else
                textView.setText(list.get(position).getName());
        } catch (Exception ex) {
            // Any exception in the block above is logged under "test_ar", and the row is returned
            // with its text unset.
            Log.d("test_ar", ex.toString());

        }

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rowView = layoutInflater.inflate(R.layout.item_spinner, parent, false);

        TextView textView = rowView.findViewById(R.id.textViewSpinner);

        // Same choice as getView but without the try, so an exception here reaches the caller.
        if (SharedPrefHelper.readString(context, "my_lang").equalsIgnoreCase("ar")) {
            textView.setText(list.get(position).getNameAr());
        } else
            textView.setText(list.get(position).getName());
        return rowView;
    }

}
