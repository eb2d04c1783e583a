/*
 * Lists ValueAdded entries, each with a description, a formatted price and edit and delete
 * buttons. Edit passes the row's model to SumListener.onValueChange; delete asks for confirmation,
 * reports the removed price through onValueDel, then drops the entry from the list. When isEdit is
 * false the fields are disabled and both buttons hidden. The list is the caller's own object and
 * getOriginalList returns it, so additions and deletions made here are visible to the caller.
 */
package online.welravia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.welravia.R;
import online.welravia.interfaces.SumListener;
import online.welravia.models.ValueAdded;
import online.welravia.utli.Utility;

public class ExtraValueAdapter extends RecyclerView.Adapter<ExtraValueAdapter.ItemViewHolder> {

    private final List<ValueAdded> originalList;
    private final SumListener sumListener;
    private final boolean isEdit;
    private final Context context;

    public ExtraValueAdapter(Context context, List<ValueAdded> originalList, boolean isEdit, SumListener sumListener) {
        this.context = context;
        this.isEdit = isEdit;
        this.originalList = originalList;
        this.sumListener = sumListener;
    }

    public void addOriginalList(ValueAdded model) {
        originalList.add(model);
        // Notifies only the new last slot; e.g. a list of 2 grows to 3 and position 2 is reported
        // as inserted.
        notifyItemInserted(originalList.size() - 1);
    }

    public List<ValueAdded> getOriginalList() {
        return originalList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_extra_value, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

        if (!isEdit) {
            holder.edtDesc.setEnabled(false);
            holder.edtPrice.setEnabled(false);
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnDel.setVisibility(View.GONE);
        }

        final ValueAdded model = originalList.get(position);
        holder.edtDesc.setText(model.getDescription());

        int amount = model.getPrice();
        // A price of 0 shows an empty field rather than 0.
        final String text = amount == 0 ? "" : String.valueOf(amount);
        holder.edtPrice.setText(Utility.currencyFormat(text));


        holder.btnEdit.setOnClickListener(v -> {
            if (sumListener != null) {
                sumListener.onValueChange(model);
            }
        });

        // The position is captured at bind time; the full refresh after a delete rebinds every
        // row, so each captured position matches its row again.
        holder.btnDel.setOnClickListener(v -> showDelDialog(position));
    }

    @Override
    public int getItemCount() {
        return originalList.size();
    }

    private void showDelDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog can't be dismissed by back or an outside touch; one of the two buttons must
        // be chosen.
        builder.setMessage(context.getString(R.string.delete))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel())
                .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                    // The price is read before the removal, while pos still points at the entry
                    // being deleted.
                    if (sumListener != null) {
                        sumListener.onValueDel(originalList.get(pos).getPrice());
                    }

                    originalList.remove(pos);
                    // A full refresh rather than a single removal, so rows after pos get rebound
                    // with their new positions.
                    notifyDataSetChanged();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView edtDesc;
        EditText edtPrice;
        ImageView btnEdit, btnDel;

        ItemViewHolder(View itemView) {
            super(itemView);
            edtDesc = itemView.findViewById(R.id.edt_desc);
            edtPrice = itemView.findViewById(R.id.edt_price);
            btnEdit = itemView.findViewById(R.id.btn_edit);
            btnDel = itemView.findViewById(R.id.btn_del);
        }
    }

}
