/*
 * Lists documents by name and hands the chosen document's full address to a DocListener when its
 * row is tapped. Each bind prefixes the document's link with ApiConstant.host and shows a
 * localized label for four known English names, or the stored name otherwise.
 */
package online.welravia.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import online.welravia.R;
import online.welravia.interfaces.DocListener;
import online.welravia.models.Document;
import online.welravia.network.ApiConstant;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ItemViewHolder> {

    /**
     * May be null; taps are then ignored.
     */
    private final DocListener mListener;
    private final List<Document> originalList;

    public DocumentAdapter(DocListener mListener, List<Document> originalList) {
        this.mListener = mListener;
        this.originalList = originalList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_doc, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        try {

            final Document model = originalList.get(position);
            // Built once per bind and captured by the click lambda, so a tap sends the address of
            // the document bound at that time: the host followed by getLink().
            final String fileUrl = ApiConstant.host + model.getLink();

            holder.tvName.setText(getDocumentNameTranslated(model.getName(), holder.tvName.getContext()));

            holder.itemView.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onClick(fileUrl);
            });

        } catch (Exception ex) {
            // An exception anywhere in the bind is logged with its message only, and the row keeps
            // whatever it already showed.
            Log.d("DocumentAdapter", "Exc: " + ex.getMessage());
        }
    }


    /**
     * Maps four known English names to string resources read from the row's context, so the label
     * follows the app's locale.
     */
    private String getDocumentNameTranslated(String originalDocumentName, Context context) {
        String translatedDocName = "";

        // Matching is exact and case-sensitive. A null name shows as empty, so the row is still
        // bound to its own document.
        if (originalDocumentName == null) return "";
        switch (originalDocumentName) {

            case "Building Licence":
                translatedDocName = context.getString(R.string.doc_label_building_licence);
                break;
            case "Location Map":
                translatedDocName = context.getString(R.string.doc_label_location_map);
                break;
            case "Ownership Deed":
                translatedDocName = context.getString(R.string.doc_label_ownership_deed);
                break;
            case "Owner ID":
                translatedDocName = context.getString(R.string.doc_label_owner_id);
                break;
            // Unmatched names, including another case of a known one such as "owner id", are shown
            // unchanged.
            default:
                translatedDocName = originalDocumentName;
                break;
        }

        return translatedDocName;
    }

    @Override
    public int getItemCount() {
        return originalList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when the list changes.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

}
