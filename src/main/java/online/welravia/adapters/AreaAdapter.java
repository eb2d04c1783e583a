/*
 * Shows one editable row per AreaType, with a heading picked from the area type id and fields for
 * area, ppSqm and total. Binding fills the fields from the model, then attaches a fresh watcher to
 * the ppSqm field and keeps it in that field's tag, so the next bind of the same row can remove
 * it. The watcher waits until ppSqm has stopped changing for one second, writes it back to the
 * model, has Utility work out the total, and passes the total's digits to the SumListener. The
 * list is the caller's own object, so getOriginalList returns it with these updates.
 */
package online.welravia.adapters;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.welravia.R;
import online.welravia.interfaces.SumListener;
import online.welravia.models.AreaType;
import online.welravia.utli.Utility;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ItemViewHolder> {

    private final List<AreaType> originalList;
    private final SumListener sumListener;
    /**
     * Fixed for the adapter's life; when false every bind disables all three fields, so they show
     * values but take no input.
     */
    private final boolean isEdit;

    public AreaAdapter(List<AreaType> originalList, boolean isEdit, SumListener sumListener) {
        this.isEdit = isEdit;
        this.originalList = originalList;
        this.sumListener = sumListener;
    }

    public List<AreaType> getOriginalList() {
        return originalList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_area, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

        if (!isEdit) {
            holder.edtArea.setEnabled(false);
            holder.edtAreapsqm.setEnabled(false);
            holder.edtAreaTotal.setEnabled(false);
        }

        final AreaType model = originalList.get(position);

        // Ids 1, 2, 3, 5, 6, 8 and 10 map to string resources and 4 builds a floor label from
        // getFloorNo; any other id sets no heading.
        switch (model.getAreaTypeId()) {
            case 1:
                holder.txtHeading.setText(R.string.label_land_area);
                break;
            case 2:
                holder.txtHeading.setText(R.string.label_basement_area);
                break;
            case 3:
                holder.txtHeading.setText(R.string.label_ground_floor_area);
                break;
            case 4:
                // The suffix follows the floor number: 1 gives "1st Floor", 2 "2nd Floor", 3 "3rd
                // Floor", and any other number "th", e.g. 4 gives "4th Floor".
                if (model.getFloorNo() == 1) {
                    holder.txtHeading.setText(model.getFloorNo() + "st Floor");
                } else if (model.getFloorNo() == 2) {
                    holder.txtHeading.setText(model.getFloorNo() + "nd Floor");
                } else if (model.getFloorNo() == 3) {
                    holder.txtHeading.setText(model.getFloorNo() + "rd Floor");
                } else {
                    holder.txtHeading.setText(model.getFloorNo() + "th Floor");
                }
                break;
            case 5:
                holder.txtHeading.setText(R.string.label_ground_extension_area);
                break;
            case 6:
                holder.txtHeading.setText(R.string.label_upper_extension);
                break;
            case 8:
                holder.txtHeading.setText(R.string.label_swimming_area);
                break;
            case 10:
                holder.txtHeading.setText(R.string.label_parking_area);
                break;
        }

        // A recycled row drops the watcher of the model it showed before, so setting the text
        // below and later edits reach this row's model only.
        holder.edtAreapsqm.removeTextChangedListener((TextWatcher) holder.edtAreapsqm.getTag());
        // The area field has no watcher here, so typing in it changes neither the model nor the
        // total until ppSqm next changes.
        holder.edtArea.setText(model.getArea());

        double amount = model.getPpSqm();

        // A ppSqm of zero or below shows as an empty field instead of 0.
        final String estPpSqm = ((amount > 0) ? String.valueOf(amount) : "");
        holder.edtAreapsqm.setText(Utility.currencyFormat(Utility.currencyFormat(estPpSqm)));

        // The watcher is added only after both texts are set, so filling the fields during bind
        // starts no timer and sends nothing to the listener.
        landPriceCalculator(model, holder.edtArea, holder.edtAreapsqm, holder.edtAreaTotal);
    }

    @Override
    public int getItemCount() {
        return originalList.size();
    }

    private void landPriceCalculator(final AreaType model, final EditText area, final EditText areapsqm, final EditText total) {
        try {
            TextWatcher watcher = new TextWatcher() {
                CountDownTimer timer = null;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change cancels the pending timer and starts a new 1000 ms one; the
                    // timer is kept per watcher, so typing 1, 2, 5 quickly fires onFinish once, a
                    // second after the 5, for this row only.
                    if (timer != null)
                        timer.cancel();
                    timer = new CountDownTimer(1000, 500) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            try {
                                // The field text must be a plain integer; empty text or any other
                                // character makes parseInt throw, and the catch then skips the
                                // stored value, the total and the listener.
                                model.setPpSqm(Integer.parseInt(areapsqm.getText().toString()));
                                // The listener below reads the total field after this call, so
                                // this call must come first.
                                Utility.calculateAreaPrice(area, areapsqm, total);

                                // Non-digits are stripped before parsing, so the total must keep
                                // at least one digit and fit in an int, or the listener is not
                                // called.
                                if (sumListener != null)
                                    sumListener.onAreaChange(Integer.parseInt(Utility.stripNonDigits(total.getText().toString())));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // onBindViewHolder reads this tag to remove the watcher when the row is rebound.
            areapsqm.setTag(watcher);
            areapsqm.addTextChangedListener(watcher);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeading;
        EditText edtArea;
        EditText edtAreapsqm;
        EditText edtAreaTotal;

        ItemViewHolder(View itemView) {
            super(itemView);
            txtHeading = itemView.findViewById(R.id.txt_heading);
            edtArea = itemView.findViewById(R.id.editTxtArea);
            edtAreapsqm = itemView.findViewById(R.id.editTxtArea_ppsqm);
            edtAreaTotal = itemView.findViewById(R.id.editTxtAreaTotal);
        }
    }

}
