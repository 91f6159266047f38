/*
 * Shows a per-location report list built from one server request. On view creation, a background
 * task posts the filter type, filter value, program id and date taken from the fragment arguments.
 * It parses the JSON reply into one entry per location, each holding name/value parameter pairs.
 * Parameter names from the first entry become a two-column legend. Each row draws one coloured
 * circle per parameter with its value on it. Tapping a row opens CommonSchoolReportFragment
 * filtered to that row's location, and a progress dialog covers the request.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Model.Filters;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.CustomGrid;
import com.syvitix.govpartnerexternal.util.RecyclerItemClickListener_V2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonClusterReportFragment extends Fragment {

    private static final String TAG = "VReportsFragment";
    private CoordinatorLayout parentLayout;
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private LinearLayout recyclerContainer;
    private RelativeLayout noResultsContainer;
    private LinearLayout helpLayout;
    private RecyclerViewAdapter recyclerAdapter;
    /**
     * Built by the task's onPostExecute, reassigned by the adapter constructor, and read by both
     * the adapter and the row click handler, which looks entries up by adapter position.
     */
    private List<Filters> filtersList;
    /**
     * These five values stay null when the fragment has no arguments bundle, and four of them are
     * sent as form fields in the request.
     */
    private String filterType;
    private String filterValue;
    private String programId;
    private String locationName;
    private String formDate;

    private LinearLayout layoutLegend;
    private CardView filterCardView;
    /**
     * Holds only the parameter names of the first data entry, in the order the server returned
     * them.
     */
    private ArrayList<String> legends;
    private CustomGrid customGrid;
    private TextView tvLocationName;
    private LinearLayout locationHeader;
    private LinearLayout actionLayout;
    private LinearLayout noOfUsersLayout;
    private LinearLayout avgConfidenceLayout;
    private LinearLayout noOfUnitsLayout;
    private TextView tvTotalLocation;


    public CommonClusterReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys are the same ones the row click handler puts into the bundle for the next
        // fragment, so each level of the drill-down reads its arguments the same way.
        if (getArguments() != null) {

            filterType = getArguments().getString("filter_type");
            filterValue = getArguments().getString("filter_value");
            programId = getArguments().getString("program_id");
            locationName = getArguments().getString("location_name");
            formDate = getArguments().getString("form_date");
        }

    }


    public void generateLegends() {

        // Clearing first keeps a repeated call from stacking a second grid under the first; call
        // only after the view is inflated and legends is filled.
        layoutLegend.removeAllViews();
        GridView gv = new GridView(getActivity());
        gv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        gv.setNumColumns(2);
        // AUTO_FIT with STRETCH_COLUMN_WIDTH lets the two columns split the available width
        // between them.
        gv.setColumnWidth(GridView.AUTO_FIT);
        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        customGrid = new CustomGrid(getActivity(), this.legends);
        gv.setAdapter(customGrid);
        layoutLegend.addView(gv);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        getActivity().setTitle("Comparable Report");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_common_report, container, false);

        recyclerContainer = (LinearLayout) view.findViewById(R.id.recyclerContainer);
        noResultsContainer = (RelativeLayout) view.findViewById(R.id.noResultsContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        helpLayout = (LinearLayout) view.findViewById(R.id.helpLayout);
        filterCardView = (CardView) view.findViewById(R.id.filterCardView);
        locationHeader = (LinearLayout) view.findViewById(R.id.locationHeader);
        tvLocationName = (TextView) view.findViewById(R.id.locationName);
        layoutLegend = (LinearLayout) view.findViewById(R.id.layout_legend);

        filterCardView.setVisibility(View.GONE);
        tvLocationName.setText("Block Name: " + locationName);

        // onCreateView runs again when this fragment comes back from the back stack, so the report
        // is fetched again each time the view is rebuilt.
        new getReportData(getActivity()).execute();
        return view;
    }


    // Move to fragment
    private void moveToFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Replacing with addToBackStack(null) lets Back return here, and the tag is the new
        // fragment's simple class name.
        fragmentManager
                .beginTransaction()
                .replace(R.id.fragment_frame, fragment, fragment.getClass()
                        .getSimpleName()).addToBackStack(null)
                .commit();
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void showProgressDialog() {
        // The dialog is created once and reused; setCancelable(false) stops the user from closing
        // it while the request runs.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }

        pDialog.show();
    }

    private void dismissProgressDialog() {
        // The isShowing check means callers can dismiss more than once without effect.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The result scales by screen density and is then truncated, e.g. 35 dp at density 1.5
        // gives 52.5, returned as 52.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }



    /**
     * Recycler Adapter Class
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String RECYCLERTAG = "RecyclerViewAdapter";
        String[] colorsTxt;

        RecyclerViewAdapter(List<Filters> filtersList) {
            // Writing the outer field means the list handed in here becomes the one used by
            // getItemCount and the click handler.
            CommonClusterReportFragment.this.filtersList = filtersList;
            // Colours are loaded once per adapter and indexed by parameter position when rows are
            // drawn.
            colorsTxt = getActivity().getResources().getStringArray(R.array.colors);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_common, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Upper-cases the first character and lower-cases the rest, e.g. "NORTH ZONE"
                // becomes "North zone"; an empty name throws, which the outer catch logs.
                String location_name = filtersList.get(position).getLocationName().substring(0, 1).toUpperCase() + filtersList.get(position).getLocationName().substring(1).toLowerCase();
                holder.levelTextName.setText(location_name);

                try {
                    ArrayList<HashMap> arrayListPara = filtersList.get(position).getArrayListPara();
                    // Holders are recycled, so old circles must be removed or each rebind would
                    // append another set.
                    holder.circularTextViewParent.removeAllViews();
                    for (int i = 0; i < arrayListPara.size(); i++) {

                        HashMap hashMap = arrayListPara.get(i);
                        // A missing key makes toString throw; the inner catch stops the loop,
                        // leaving any circles already added for this row.
                        String param = hashMap.get("parameter_name").toString();
                        String value = hashMap.get("value").toString();

                        RelativeLayout relativeParent = new RelativeLayout(getActivity());
                        // Each circle is a 35 dp square with 2 dp margin and 2 dp padding on every
                        // side.
                        RelativeLayout.LayoutParams relativeParentP = new RelativeLayout.LayoutParams(convertDpToPixel(35), convertDpToPixel(35));
                        relativeParentP.setMargins(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));
                        relativeParent.setLayoutParams(relativeParentP);
                        relativeParent.setPadding(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));
                        CircleImageView circleImageView = new CircleImageView(getActivity());
                        RelativeLayout.LayoutParams relativeCircularP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        circleImageView.setLayoutParams(relativeCircularP);
                        // The i-th parameter always takes the i-th colour string, which must be in
                        // a form Color.parseColor accepts or the inner catch ends the row's loop.
                        int color = Color.parseColor(colorsTxt[i]);
                        ColorDrawable colorDrawable = new ColorDrawable(color);
                        circleImageView.setImageDrawable(colorDrawable);
                        TextView textView = new TextView(getActivity());
                        RelativeLayout.LayoutParams textViewP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        textView.setLayoutParams(textViewP);
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(value);

                        // RelativeLayout draws children in the order added, so the value text is
                        // drawn over the filled circle.
                        relativeParent.addView(circleImageView);
                        relativeParent.addView(textView);

                        holder.circularTextViewParent.addView(relativeParent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Log.d(TAG, "Inside catch of on bind view holder : " + e.getMessage());
                e.printStackTrace();
            }

        }


        @Override
        public int getItemCount() {
            // The adapter is only created after the list is built, so this reads a list that is
            // already filled.
            return filtersList.size();
        }

        // View holder class
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView levelTextName;
            LinearLayout circularTextViewParent;

            public ViewHolder(View itemView, int ViewType) {
                super(itemView);

                Log.d(RECYCLERTAG, "Inside View Holder constructor");
                // Views are looked up once per holder rather than on every bind.
                levelTextName = (TextView) itemView.findViewById(R.id.levelTextName);
                circularTextViewParent = (LinearLayout) itemView.findViewById(R.id.circularTextViewParent);

            }


        }
    }


    /**
     * Async task for executing the api to return the data
     */
    @SuppressLint({"LongLogTag", "SetTextI18n"})
    private class getReportData extends AsyncTask<String, String, String> {

        Context context;
        // Each task creates its own client, used for a single request.
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_COMMON_REPORT;

        public getReportData(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the dialog is shown before the request
            // starts.
            showProgressDialog();

        }

        @SuppressLint("LongLogTag")
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when the response is not successful or the call throws; new
            // JSONObject("") then throws JSONException, which onPostExecute catches.
            String responseString = "";
            // The date goes out under the field name select_date, not form_date.
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programId)
                    .add("select_date", formDate)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseString = response.body().string();

                }
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return responseString;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null activity means the fragment is no longer attached, so the views and context
            // must not be touched.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // getString throws JSONException if status is missing, which falls to the catch
                // below.
                String status = jsonObject.getString("status");
                if (!status.equals("success")) {
                    dismissProgressDialog();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array swaps the list for the no-results view instead of
                    // building an adapter.
                    if (jsonArray.length() == 0) {
                        Log.d(TAG, "Found no results : ");
                        noResultsContainer.setVisibility(View.VISIBLE);
                        recyclerContainer.setVisibility(View.GONE);
                        dismissProgressDialog();
                    } else {

                        // Fresh lists per response, so a second load does not mix in entries or
                        // legend names from an earlier one.
                        filtersList = new ArrayList<>();
                        legends = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataValues = jsonArray.getJSONObject(i);
                            Filters filters = new Filters();
                            // The next level is always queried with type "cluster", whatever
                            // filter type this fragment received.
                            filters.setFilterType("cluster");
                            filters.setLocationId(dataValues.getString("location_id"));
                            filters.setProgramId(programId);
                            filters.setLocationName(dataValues.getString("location_name"));
                            filters.setFormDate(formDate);

                            JSONArray parameterResult = dataValues.getJSONArray("parameters_result");

                            ArrayList<HashMap> hashMaps = new ArrayList<>();

                            for (int j = 0; j < parameterResult.length(); j++) {

                                JSONObject paramRes = parameterResult.getJSONObject(j);

                                HashMap<String, String> hashMap;
                                String parameterName = paramRes.getString("reporting_parameter_name");
                                String value = paramRes.getString("total");

                                // Only the first entry feeds the legend; the names in later
                                // entries are not compared with it.
                                if (i == 0) {
                                    legends.add(parameterName);
                                }


                                hashMap = new HashMap<>();
                                hashMap.put("parameter_name", parameterName);
                                hashMap.put("value", value);
                                hashMaps.add(hashMap);
                            }


                            filters.setArrayListPara(hashMaps);
                            // Because i rises from zero, inserting at index i is the same as
                            // appending.
                            filtersList.add(i, filters);


                        }

                        // Legend and list are shown together, and the no-results view is hidden in
                        // case an earlier load showed it.
                        generateLegends();
                        recyclerContainer.setVisibility(View.VISIBLE);
                        noResultsContainer.setVisibility(View.GONE);
                        recyclerAdapter = new RecyclerViewAdapter(filtersList);
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // Each successful load registers another touch listener on the same
                        // RecyclerView.
                        recyclerView.addOnItemTouchListener(
                                new RecyclerItemClickListener_V2(getActivity(), new RecyclerItemClickListener_V2.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The entry is looked up at click time, so it reflects the
                                        // list current when the row is tapped.
                                        Filters filters = filtersList.get(position);
                                        Fragment fragment = new CommonSchoolReportFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("filter_type", filters.getFilterType());
                                        // The tapped location's id becomes the next fragment's
                                        // filter value, narrowing the report to that location.
                                        bundle.putString("filter_value", filters.getLocationId());
                                        bundle.putString("program_id", filters.getProgramId());
                                        bundle.putString("location_name", filters.getLocationName());
                                        bundle.putString("form_date", filters.getFormDate());
                                        fragment.setArguments(bundle);
                                        moveToFragment(fragment);
                                    }
                                })
                        );

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            // Runs on every path past the detached check, including those that already dismissed.
            // The isShowing check makes the repeated call harmless.
            dismissProgressDialog();
        }
    }
}
