/*
 * Shows each Experience in the list as a row of four EditText fields: company, designation,
 * duration and description. Binding only copies the model's values in; no listener is attached, so
 * edits in the fields do not reach the model.
 */
package online.welravia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.welravia.R;
import online.welravia.models.Experience;

public class ExpAdapter extends RecyclerView.Adapter<ExpAdapter.ItemViewHolder> {

    /**
     * The caller's list; getOriginalList returns this same object, including entries added through
     * addOriginalList.
     */
    private final List<Experience> originalList;

    public ExpAdapter(List<Experience> originalList) {
        this.originalList = originalList;
    }

    public List<Experience> getOriginalList() {
        return originalList;
    }

    /**
     * Appends without notifying the adapter, so the caller must call a notify method such as
     * notifyItemInserted before the new row appears.
     */
    public void addOriginalList(Experience model) {
        originalList.add(model);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_exp, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        Experience model = originalList.get(position);

        holder.edtCompany.setText(model.getCompany());
        holder.edtDesignation.setText(model.getDesignation());
        holder.edtDuration.setText(model.getDuration());
        holder.edtDesc.setText(model.getDescription());
    }

    @Override
    public int getItemCount() {
        return originalList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted before them.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        EditText edtCompany, edtDesignation, edtDuration, edtDesc;

        ItemViewHolder(View itemView) {
            super(itemView);
            edtCompany = itemView.findViewById(R.id.edt_company);
            edtDesignation = itemView.findViewById(R.id.edt_designation);
            edtDuration = itemView.findViewById(R.id.edt_duration);
            edtDesc = itemView.findViewById(R.id.edt_description);
        }
    }

}
