/*
 * Lists evaluation requests with their formatted application number, property type name and a
 * status icon, and opens PropertiesDetailsActivity for the tapped request. The language is read
 * once in the constructor through LocaleHander, so rows choose Arabic or default type names by the
 * locale at creation time. The detail screen is started for a result with request code 101 from
 * the context, which must be an Activity to receive it.
 */
package online.welravia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertiesDetailsActivity;
import online.welravia.handler.LocaleHander;
import online.welravia.models.CommonModel;
import online.welravia.models.EvaluationRequest;
import online.welravia.network.Constant;
import online.welravia.utli.Utility;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ItemViewHolder> {

    private final List<EvaluationRequest> mList;
    private final Context context;
    private final String lang;

    public RequestAdapter(Context context, List<EvaluationRequest> mList) {
        this.context = context;
        this.mList = mList;
        LocaleHander localeHander = new LocaleHander();
        localeHander.loadLocale(context);
        // Fixed for the adapter's life; a locale change needs a new adapter.
        lang = localeHander.getLang();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_request, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        final EvaluationRequest request = mList.get(position);

        String propertyId = Utility.appNoFormat(request.getPropertyAppNo());
        holder.tvProperty.setText(context.getString(R.string.application_no) + "  " + propertyId);

        // Each request's type id must exist in App.propertyTypes; otherwise requireNonNull below
        // throws NullPointerException and, with no try here, the bind fails.
        CommonModel typeModel = Utility.findDataById(App.propertyTypes, request.getPropertyTypeId());

        String typeName = (lang.equals("ar")) ? Objects.requireNonNull(typeModel).getNameAr() : Objects.requireNonNull(typeModel).getName();
        holder.tvPropertyType.setText(context.getString(R.string.property_type) + "  " + typeName);

        // The stage picks the icon: INITIATED shows ic_deactive, DRAFT ic_active, and every other
        // stage ic_complete.
        if (request.getStageId() == Constant.INITIATED)
            holder.imgReqStatus.setImageResource(R.drawable.ic_deactive);
        else if (request.getStageId() == Constant.DRAFT)
            holder.imgReqStatus.setImageResource(R.drawable.ic_active);
        else
            holder.imgReqStatus.setImageResource(R.drawable.ic_complete);

        holder.itemView.setOnClickListener(v -> {
            try {

                Intent intent = new Intent(context, PropertiesDetailsActivity.class);
                // The request itself travels as the "request" extra, so EvaluationRequest must be
                // Serializable or Parcelable for this putExtra overload.
                intent.putExtra("request", request);
                ((Activity) context).startActivityForResult(intent, 101);

            } catch (Exception ex) {
                // A failure to start, such as a context that is not an Activity failing the cast,
                // is only printed.
                ex.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvProperty, tvPropertyType;
        ImageView imgReqStatus;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvProperty = itemView.findViewById(R.id.txt_property_title);
            tvPropertyType = itemView.findViewById(R.id.txt_property_type);
            imgReqStatus = itemView.findViewById(R.id.imageViewReqStatus);
        }
    }

}
