/*
 * Shows each Education in the list as a row of four EditText fields: degree, passing year, grade
 * and institute. Binding only copies the model's values in; no listener is attached, so text typed
 * into the fields is not written back to the model.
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
import online.welravia.models.Education;

public class EduAdapter extends RecyclerView.Adapter<EduAdapter.ItemViewHolder> {

    /**
     * The caller's list; addOriginalList appends to it in place.
     */
    private final List<Education> originalList;

    public EduAdapter(List<Education> originalList) {
        this.originalList = originalList;
    }

    /**
     * Appends without notifying the adapter, so the caller must call a notify method such as
     * notifyItemInserted before the new row appears.
     */
    public void addOriginalList(Education model) {
        originalList.add(model);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_edu, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        Education model = originalList.get(position);

        holder.edtDegree.setText(model.getDegree());
        holder.edtPassingYear.setText(model.getPassingYear());
        holder.edtGrade.setText(model.getGrade());
        holder.edtInstitute.setText(model.getInstitute());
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
        EditText edtDegree ,edtPassingYear,edtGrade,edtInstitute;

        ItemViewHolder(View itemView) {
            super(itemView);
            edtDegree = itemView.findViewById(R.id.edt_degree);
            edtPassingYear = itemView.findViewById(R.id.edt_passingYear);
            edtGrade = itemView.findViewById(R.id.edt_grade);
            edtInstitute = itemView.findViewById(R.id.edt_institute);
        }
    }

}
