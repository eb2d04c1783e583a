/*
 * Shows a pull-to-refresh list of evaluation requests of one kind, chosen by the "type" argument.
 * On each onResume, and on each pull when arguments were given, it picks an endpoint from the type
 * and fetches it through NetworkUtils. It then parses the JSON array into EvaluationRequest
 * objects and hands them to loadProperties, which swaps the shimmer placeholder for a
 * RequestAdapter or shows the empty-state text. Views and context are captured in onCreateView and
 * must exist before the first fetch.
 */
package online.welravia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.dinuscxj.refresh.RecyclerRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import online.welravia.R;
import online.welravia.adapters.RequestAdapter;
import online.welravia.models.EvaluationRequest;
import online.welravia.network.ApiConstant;
import online.welravia.network.Constant;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment extends Fragment {

    private Context context;
    private TextView tv_no_ers_records;
    private RecyclerRefreshLayout refreshLayout;
    private ShimmerRecyclerView rvList;
    /**
     * The request kind is read from the "type" argument; without arguments it keeps its default 0
     * and goes through the same switch as any other value.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        context = getContext();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        rvList = view.findViewById(R.id.rv_list);
        tv_no_ers_records = view.findViewById(R.id.tv_no_ers_records);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.showShimmerAdapter();
        Bundle bundle = getArguments();
        // Refresh is wired only when arguments exist, so a fragment created without them reloads
        // only on resume.
        if (bundle != null) {
            type = bundle.getInt("type");
            refreshLayout.setOnRefreshListener(ListFragment.this::getPropertiesRequestList);
        }
        return view;
    }


    @Override
    public void onResume() {
        // The list is fetched again each time the fragment returns to the foreground, not only
        // when it is created.
        getPropertiesRequestList();
        super.onResume();
    }

    private void getPropertiesRequestList() {
        // Any type not matched by the switch falls back to the all-requests endpoint.
        String urlRequested = ApiConstant.allRequests;

        switch (type) {
            case Constant.INITIATED:
                urlRequested = ApiConstant.newReq;
                break;
            case Constant.ACCEPTED:
                urlRequested = ApiConstant.inProgressReq;
                break;
            case Constant.DRAFT:
                urlRequested = ApiConstant.draftReq;
                break;
        }

        // The URL is copied to an effectively final variable so the callback lambda can log it on
        // a parse failure.
        String finalUrlRequested = urlRequested;
        NetworkUtils.getInstance().basicRequestGet(context, urlRequested, result -> {
            // The refresh spinner is stopped first, so it ends on every path, including the error
            // toast.
            refreshLayout.setRefreshing(false);

            // The server's 404 means no requests: the empty-state text replaces the placeholder.
            if (result.contains("server error") && result.contains("404")) {
                loadProperties(new ArrayList<>());
            } else {
                try {
                    List<EvaluationRequest> evaluationRequestList = new ArrayList<>();
                    // A response that is not a JSON array, such as another error text, throws here
                    // and goes to the catch.
                    JSONArray requestsArray = new JSONArray(result);
                    for (int i = 0; i < requestsArray.length(); i++) {
                        JSONObject requestJson = requestsArray.getJSONObject(i);
                        EvaluationRequest evaluationRequest = new EvaluationRequest();
                        // getInt, getDouble, getString and getBoolean throw when a key is missing
                        // or has the wrong type, and a JSON null read by getString yields the text
                        // "null".
                        evaluationRequest.setId(requestJson.getInt("id"));
                        evaluationRequest.setStageId(requestJson.getInt("stageId"));
                        evaluationRequest.setProvinceId(requestJson.getInt("provinceId"));
                        evaluationRequest.setPropertyId(requestJson.getInt("propertyId"));
                        evaluationRequest.setCityId(requestJson.getInt("cityId"));
                        evaluationRequest.setLatitude(requestJson.getDouble("latitude"));
                        evaluationRequest.setLongitude(requestJson.getDouble("longitude"));
                        evaluationRequest.setAddress(requestJson.getString("address"));
                        evaluationRequest.setAddressDescription(requestJson.getString("addressDescription"));
                        evaluationRequest.setLot(requestJson.getString("lot"));
                        evaluationRequest.setBlock(requestJson.getString("block"));
                        evaluationRequest.setDistrict(requestJson.getString("district"));
                        evaluationRequest.setPropertyAppNo(requestJson.getString("propertyAppNo"));
                        evaluationRequest.setPropertyType(requestJson.getString("propertyType"));
                        evaluationRequest.setPropertyTypeId(requestJson.getInt("propertyTypeId"));
                        evaluationRequest.setOdn(requestJson.getString("odn"));
                        evaluationRequest.setOdiCity(requestJson.getInt("odiCity"));
                        // A null odnDate leaves that field at the model's default, while a null
                        // licenseIssueDate is stored explicitly as 0L.
                        if (!requestJson.getString("odnDate").equals("null"))
                            evaluationRequest.setOdnDate(requestJson.getLong("odnDate"));
                        if (!requestJson.getString("licenseIssueDate").equals("null"))
                            evaluationRequest.setLicenseIssueDate(requestJson.getLong("licenseIssueDate"));
                        else evaluationRequest.setLicenseIssueDate(0L);
                        evaluationRequest.setLicenseNo(requestJson.getString("licenseNo"));
                        evaluationRequest.setOwnerName(requestJson.getString("ownerName"));
                        evaluationRequest.setOwnerNumber(requestJson.getString("ownerNumber"));
                        evaluationRequest.setOtherContactName(requestJson.getString("otherContactName"));
                        evaluationRequest.setOtherContactNumber(requestJson.getString("otherContactNumber"));
                        evaluationRequest.setCreatedAt(requestJson.getString("createdAt"));
                        evaluationRequest.setEntryAllowed(requestJson.getBoolean("entryAllowed"));
                        evaluationRequest.setFeedback(requestJson.getString("feedback"));
                        // pathOfDocuments must be a JSON object; it is flattened to a map and then
                        // converted to the document list.
                        final JSONObject documentJson = requestJson.getJSONObject("pathOfDocuments");
                        evaluationRequest.setPathOfDocuments(Utility.mapToDocumentList(Utility.jsonToMap(documentJson)));
                        evaluationRequestList.add(evaluationRequest);
                    }
                    loadProperties(evaluationRequestList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("url", finalUrlRequested);
                    Log.d("response", result);
                    Toast.makeText(context, "Something went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With an empty list the refresh layout itself is hidden along with the list, so pulling to
     * refresh is not possible until the next onResume fetch.
     */
    private void loadProperties(List<EvaluationRequest> evaluationRequestList) {
        if (evaluationRequestList.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            tv_no_ers_records.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            tv_no_ers_records.setVisibility(View.VISIBLE);
        }

        rvList.hideShimmerAdapter();
        // A new RequestAdapter is built on every load, replacing the previous one instead of
        // updating it.
        rvList.setAdapter(new RequestAdapter(context, evaluationRequestList));
    }

}
