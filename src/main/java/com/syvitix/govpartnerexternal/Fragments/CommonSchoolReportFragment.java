/*
 * Reads filter settings from the fragment arguments, posts them as a form to a report endpoint on
 * a background task, and shows one row per returned location with coloured circles holding each
 * parameter's total. onCreate must run before the task starts, because doInBackground builds the
 * request from the fields it fills. onPostExecute turns the JSON into Filters objects in the
 * shared filtersList field, builds the legend grid from the first location's parameter names, and
 * then hands the list to the inner adapter. One progress dialog is created lazily, shown before
 * the request and dismissed once the response has been handled.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Model.Filters;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.CustomGrid;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSchoolReportFragment extends Fragment {

    private static final String TAG = "VReportsFragment";
    private LinearLayout recyclerContainer;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerAdapter;
    private CoordinatorLayout parentLayout;
    private LinearLayout actionLayout;
    private ProgressDialog pDialog;
    /**
     * Filled from the arguments in onCreate; all but locationName are posted as form fields, and
     * locationName only feeds the header text.
     */
    private String filterType, filterValue, programId, locationName;

    private CardView filterCardView;
    private RelativeLayout noResultsContainer;
    private LinearLayout noOfUsersLayout, noOfUnitsLayout, avgConfidenceLayout, helpLayout, layoutLegend;
    /**
     * Shared between the task, which fills it, and the adapter, which reassigns it to the same
     * list in its constructor and reads it for every row.
     */
    private List<Filters> filtersList;
    private CustomGrid customGrid;
    /**
     * Holds the parameter names of the first returned location only, in their response order,
     * which is also the index order used to pick circle colours in the adapter.
     */
    private ArrayList<String> legends;
    private LinearLayout locationHeader;
    private TextView tvLocationName;
    private TextView tvTotalLocation;
    private String formDate;

    public CommonSchoolReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null.
        if (getArguments() != null) {
            filterType = getArguments().getString("filter_type");
            filterValue = getArguments().getString("filter_value");
            programId = getArguments().getString("program_id");
            locationName = getArguments().getString("location_name");
            formDate = getArguments().getString("form_date");
        }
    }

    /**
     * Clears the legend container first so that a repeated call replaces the grid instead of
     * stacking a second one; legends must already be filled, since the CustomGrid adapter is built
     * from it.
     */
    public void generateLegends() {

        //LEGEND
        layoutLegend.removeAllViews();
        GridView gd = new GridView(getActivity());

        gd.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Two stretched columns, so legend entries fill the row width two at a time.
        gd.setNumColumns(2);
        gd.setColumnWidth(GridView.AUTO_FIT);
        gd.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        customGrid = new CustomGrid(getActivity(), legends);
        gd.setAdapter(customGrid);
        layoutLegend.addView(gd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().setTitle("Comparable Report");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_common_report, container, false);

        recyclerContainer = view.findViewById(R.id.recyclerContainer);
        noResultsContainer = view.findViewById(R.id.noResultsContainer);
        recyclerView = view.findViewById(R.id.recyclerView);

        helpLayout = view.findViewById(R.id.helpLayout);
        filterCardView = view.findViewById(R.id.filterCardView);
        locationHeader = view.findViewById(R.id.locationHeader);

        tvLocationName = view.findViewById(R.id.locationName);
        layoutLegend = view.findViewById(R.id.layout_legend);

        // The filter card is hidden, so this screen shows only the location header, legend and
        // rows.
        filterCardView.setVisibility(View.GONE);

        String setLocationTxt = "Cluster Name: " + locationName;
        tvLocationName.setText(setLocationTxt);

        // A new request starts every time the view is created; the activity is passed as the
        // context later used for the error toast.
        new getReportData(getActivity()).execute();

        return view;
    }

    /**
     * The varargs are not read; the result is the response body text, or an empty string when the
     * call fails or returns a non-success HTTP status.
     */
    private class getReportData extends AsyncTask<String, String, String> {

        Context context;
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_COMMON_REPORT;

        public getReportData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty on an IOException or a non-2xx reply; org.json then throws on parsing ""
            // in onPostExecute, so that case ends in the JSONException catch without a toast.
            String response = "";

            FormBody requestBody = new FormBody.Builder()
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
                Response resp = okHttpClient.newCall(request).execute();
                if (resp.isSuccessful()) {
                    response = resp.body().string();
                }

            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran, and the view fields below
            // must not be touched then.
            if (getActivity() == null) {
                return;
            }

            try {

                JSONObject responseObject = new JSONObject(result);

                // A missing status or data key throws JSONException and lands in the catch below;
                // any status other than "success" shows the generic toast.
                if (responseObject.getString("status").equals("success")) {
                    JSONArray responseArray = responseObject.getJSONArray("data");
                    // An empty data array switches to the no-results panel and never builds
                    // legends or an adapter.
                    if (responseArray.length() == 0) {
                        Log.d(TAG, "Found no results : ");
                        noResultsContainer.setVisibility(View.VISIBLE);
                        recyclerContainer.setVisibility(View.GONE);
                        dismissProgressDialog();
                    } else {


                        filtersList = new ArrayList<>();
                        legends = new ArrayList<>();
                        Filters filters;
                        // Each array element becomes one Filters row; the type is fixed to
                        // "school", and the program id and date are copied from the fragment
                        // rather than from the response.
                        for (int k = 0; k < responseArray.length(); k++) {
                            JSONObject filterData = responseArray.getJSONObject(k);
                            filters = new Filters();

                            filters.setFilterType("school");
                            filters.setLocationId(filterData.getString("location_id"));
                            filters.setProgramId(programId);
                            filters.setLocationName(filterData.getString("location_name"));
                            filters.setFormDate(formDate);
                            JSONArray resultSet = filterData.getJSONArray("parameters_result");
                            // Each parameter becomes a map with the keys "parameter_name" and
                            // "value", which onBindViewHolder reads back by the same keys; totals
                            // are kept as strings.
                            ArrayList<HashMap> arrayListPara = new ArrayList<>();
                            for (int j = 0; j < resultSet.length(); j++) {
                                JSONObject objectResult = resultSet.getJSONObject(j);
                                String param_name = objectResult.getString("reporting_parameter_name");
                                String param_value = objectResult.getString("total");
                                // Legends come only from the first location, so if location 0
                                // reports ["A", "B"] the legend shows A and B even when later
                                // locations list other names or orders.
                                if (k == 0)
                                    legends.add(param_name);


                                HashMap hashMap = new HashMap();
                                hashMap.put("parameter_name", param_name);
                                hashMap.put("value", param_value);
                                arrayListPara.add(hashMap);
                            }
                            filters.setArrayListPara(arrayListPara);

                            // Inserting at index k is the same as appending, because the list
                            // grows by exactly one element per iteration.
                            filtersList.add(k, filters);
                        }
                        generateLegends();

                        recyclerContainer.setVisibility(View.VISIBLE);
                        noResultsContainer.setVisibility(View.GONE);
                        // The adapter constructor also reassigns filtersList to this same list, so
                        // getItemCount and binding read what was just built.
                        recyclerAdapter = new RecyclerViewAdapter(filtersList);
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            // Runs after every branch; dismissProgressDialog checks isShowing, so the earlier
            // calls in the same pass do no harm.
            dismissProgressDialog();
        }
    }

    /**
     * Swaps the content of fragment_frame for the given fragment, tagged with its simple class
     * name, and adds a back-stack entry so Back returns to this report.
     */
    private void moveToFragment(Fragment toGoFragment) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_frame, toGoFragment, toGoFragment.getClass().getSimpleName());
        ft.addToBackStack(null);
        ft.commit();
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * Creates the dialog once and reuses it on later calls; it cannot be cancelled, so it stays
     * until dismissProgressDialog runs.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String RECYCLERTAG = "RecyclerViewAdapter";
        /**
         * Colour strings from the colors resource array, indexed by parameter position; a row with
         * more parameters than colours throws on the extra index, and the inner catch keeps only
         * the circles added before it.
         */
        String[] colorsTxt;

        RecyclerViewAdapter(List<Filters> modelList) {
            filtersList = modelList;
            colorsTxt = getActivity().getResources().getStringArray(R.array.colors);
        }

        @NonNull
        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_common, parent, false);
            return new RecyclerViewAdapter.ViewHolder(listItem, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ViewHolder holder, final int position) {
            try {
                //Name
                String firstCapName = filtersList.get(position).getLocationName().substring(0, 1).toUpperCase() +
                        filtersList.get(position).getLocationName().substring(1).toLowerCase();
                holder.levelTextName.setText(firstCapName);

                //Parameter list
                try {
                    ArrayList<HashMap> arrayListPara = filtersList.get(position).getArrayListPara();
                    // Holders are recycled, so circles from the previously bound row must be
                    // removed, or they would pile up alongside the new ones.
                    holder.circularTextViewParent.removeAllViews();
                    for (int i = 0; i < arrayListPara.size(); i++) {
                        HashMap paramHashMap = arrayListPara.get(i);
                        String param_name = paramHashMap.get("parameter_name").toString();
                        String param_value = paramHashMap.get("value").toString();

                        RelativeLayout rl = new RelativeLayout(getActivity());
                        // Each value sits in a 35dp square with a 2dp margin and 2dp padding; the
                        // circle fills the square and the text is centred over it.
                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(convertDpToPixel(35), convertDpToPixel(35));
                        rlParams.setMargins(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));
                        rl.setLayoutParams(rlParams);
                        rl.setPadding(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));

                        CircleImageView cl = new CircleImageView(getActivity());
                        cl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Colour is chosen by the parameter's position, so the same position gets
                        // the same colour in every row and matches the legend order taken from the
                        // first location.
                        int ci = Color.parseColor(colorsTxt[i]);
                        cl.setImageDrawable(new ColorDrawable(ci));

                        TextView tv = new TextView(getActivity());
                        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        tv.setLayoutParams(tvParams);
                        tv.setTextColor(getResources().getColor(R.color.b_home_d));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(param_value);

                        rl.addView(cl);
                        rl.addView(tv);

                        holder.circularTextViewParent.addView(rl);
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
            // Reads the shared field, so it reflects whatever list was last assigned by the task
            // or the constructor.
            return filtersList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView levelTextName;
            LinearLayout circularTextViewParent;

            public ViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                Log.d(RECYCLERTAG, "Inside View Holder constructor");
                levelTextName = itemView.findViewById(R.id.levelTextName);
                circularTextViewParent = itemView.findViewById(R.id.circularTextViewParent);
            }
        }
    }

    // method to convert dp into pixels to show UI properly on various screen sizes
    public int convertDpToPixel(int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates, so 35dp at
        // density 1.5 gives 52.5, which becomes 52 pixels.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
        return pixels;
    }
}
