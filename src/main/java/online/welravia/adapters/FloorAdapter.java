package online.welravia.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.models.AreaType;

/**
 * Lists upper floors. Binding also stamps each model with its floor number, the evaluation id and
 * area type 4.
 */
public class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.ItemViewHolder> {

    private final List<AreaType> originalList;
    private final boolean isEdit;
    private final PropertyFormActivity context;

    public FloorAdapter(PropertyFormActivity context, List<AreaType> originalList, boolean isEdit) {
        this.isEdit = isEdit;
        this.context = context;
        this.originalList = originalList;
    }

    public List<AreaType> getOriginalList() {
        return originalList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_floor, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

        if (!isEdit) {
            holder.edtArea.setEnabled(false);
        }

        final AreaType model = originalList.get(position);

        // The floor number follows list position, e.g. position 0 is floor 1. These fields are set
        // on a model only once its row has been bound.
        model.setFloorNo(position + 1);
        model.setEvaluationId(context.er.getId());
        // Area type 4 is the type that AreaAdapter labels as a numbered floor.
        model.setAreaTypeId(4);


        if (position == 0) {
            holder.txtHeading.setText((position + 1) + "st Floor");
        } else if (position == 1) {
            holder.txtHeading.setText((position + 1) + "nd Floor");
        } else if (position == 2) {
            holder.txtHeading.setText((position + 1) + "rd Floor");
        } else {
            holder.txtHeading.setText((position + 1) + "th Floor");
        }
        // A recycled row drops the watcher of the floor it showed before, so setting the text
        // below and later edits reach this floor's model only.
        holder.edtArea.removeTextChangedListener((TextWatcher) holder.edtArea.getTag());
        holder.edtArea.setText(model.getArea());

        landPriceCalculator(model, holder.edtArea);
    }

    @Override
    public int getItemCount() {
        return originalList.size();
    }

    private void landPriceCalculator(final AreaType model, final EditText area) {
        try {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {

                        // Stores the text only when s has the same hash as the field's current
                        // text. It is stored first, so an empty field is kept as empty.
                        if (s.hashCode() == area.getText().hashCode()) {
                            model.setArea(s.toString());
                        }

                        // Warns when the typed area exceeds the first estimate area but still
                        // stores the value. E.g. with 500 stored, typing 600 shows the toast and
                        // saves "600". If either value is not an integer, including an empty
                        // field, parseInt throws and only the warning is skipped.
                        if (Integer.parseInt(App.getEstimate().getEstimateAreas().get(0).getArea()) < Integer.parseInt(s.toString().trim()))
                            Toast.makeText(context, context.getString(R.string.check_area), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            area.setTag(textWatcher);
            area.addTextChangedListener(textWatcher);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeading;
        EditText edtArea;

        ItemViewHolder(View itemView) {
            super(itemView);
            txtHeading = itemView.findViewById(R.id.txt_heading);
            edtArea = itemView.findViewById(R.id.editTxtArea);
        }
    }

}
