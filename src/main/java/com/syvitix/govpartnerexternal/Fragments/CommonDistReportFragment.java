/*
 * Loads a district-by-district comparison report from the server and shows each location as a row
 * of coloured circles holding its parameter totals, with a legend grid above the list. onCreate
 * reads the request values from the fragment arguments, and onCreateView starts the background
 * task. The task posts those values, parses the JSON reply into Filters objects and the legend
 * names, and then builds the adapter. The task, the adapter and the row click handler all share
 * filtersList. A tapped row opens a block-level report, and the district's values are passed on
 * under the same argument keys this fragment reads.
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references, request arguments and the parsed report. onPostExecute replaces
 * filtersList and legends on each successful load, and the adapter and click handler then read
 * them by position.
 */
public class CommonDistReportFragment extends Fragment {


    private static final String TAG = "VReportsFragment";
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerAdapter;
    /**
     * filterType and filterValue are posted to the server as they are. locationName only fills the
     * header label.
     */
    private String filterType, filterValue, locationName;
    private ProgressDialog pDialog;
    private CoordinatorLayout parentLayout;
    private List<Filters> filtersList;
    private LinearLayout actionLayout, helpLayout;
    private LinearLayout avgConfidenceLayout, layoutLegend;
    private LinearLayout noOfUnitsLayout, locationHeader;
    private LinearLayout noOfUsersLayout, recyclerContainer;
    private RelativeLayout noResultsContainer;
    private CardView filterCardView;
    /**
     * programId and formDate are posted as program_id and select_date, and each parsed row carries
     * them forward so the next screen receives them.
     */
    private String programId, formDate;
    /**
     * Parameter names taken from the first returned location only, in server order.
     * generateLegends reads this list, so it must be filled before that call.
     */
    private ArrayList<String> legends;
    private CustomGrid customGrid;
    private TextView tvLocationName, tvTotalLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys match those the row click handler writes for the block report. Without
        // arguments, every field stays null.
        if (getArguments() != null) {
            filterType = getArguments().getString("filter_type");
            filterValue = getArguments().getString("filter_value");
            programId = getArguments().getString("program_id");
            locationName = getArguments().getString("location_name");
            formDate = getArguments().getString("form_date");
        }

    }

    //This function will show legends.
    public void generateLegends() {
        // Removes the previous grid first, so a second load does not stack two legends. It then
        // builds a two-column GridView in code, with columns stretched to share the width, and
        // backs it with CustomGrid over legends.
        layoutLegend.removeAllViews();
         GridView gridView = new GridView(getActivity());
         gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
         gridView.setNumColumns(2);
         gridView.setColumnWidth(GridView.AUTO_FIT);
          gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
         customGrid = new CustomGrid(getActivity(), legends);
         gridView.setAdapter(customGrid);
         layoutLegend.addView(gridView);
       }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
                getActivity().setTitle("Comparable Report");
        View view = inflater.inflate(R.layout.fragment_common_report, container, false);
        recyclerContainer = (LinearLayout) view.findViewById(R.id.recyclerContainer);
        noResultsContainer = (RelativeLayout) view.findViewById(R.id.noResultsContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        helpLayout = (LinearLayout) view.findViewById(R.id.helpLayout);
        filterCardView = (CardView) view.findViewById(R.id.filterCardView);
        locationHeader = (LinearLayout) view.findViewById(R.id.locationHeader);
        tvLocationName = (TextView) view.findViewById(R.id.locationName);
        layoutLegend=(LinearLayout)view.findViewById(R.id.layout_legend) ;

        // The filter card stays hidden on this screen, because the data selection comes only from
        // the arguments.
        filterCardView.setVisibility(View.GONE);
        tvLocationName.setText("State Name: "+ locationName);
        // The request starts from onCreateView. A view recreated when returning from the back
        // stack after a replace therefore fetches the report again.
        getReportData getReportData = new getReportData(getActivity());
        getReportData.execute();

        return view;
    }

    /**
     * The background step posts the form and returns the raw body. The UI-thread step parses it
     * and fills the views. context is kept for the failure Toast.
     */
    private class getReportData extends AsyncTask<String, String, String> {

        /**
         * Each task instance creates its own OkHttpClient.
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_COMMON_REPORT;
        Context context;

        public getReportData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty on a non-2xx reply or an IOException. The JSONObject built from it in
            // onPostExecute then throws JSONException, which is caught there.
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
                Response okHttpResponse = okHttpClient.newCall(request).execute();
                if (okHttpResponse.isSuccessful()) {
                    response = okHttpResponse.body().string();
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
            // Stops when the fragment is no longer attached, because the views and getActivity
            // could not be used.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONArray jsonArrayParaResult;
                // Expected shape: a status string and a data array. Each entry holds location_id,
                // location_name and a parameters_result array of reporting_parameter_name and
                // total.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    JSONArray resultArray = jsonObject.getJSONArray("data");
                    // An empty data array shows the no-results panel in place of the list.
                    if (resultArray.length() == 0) {
                        Log.d(TAG, "Found no results : ");
                        noResultsContainer.setVisibility(View.VISIBLE);
                        recyclerContainer.setVisibility(View.GONE);
                        dismissProgressDialog();
                    } else {
                        // Fresh lists on each load, so entries from an earlier response are not
                        // kept.
                        filtersList = new ArrayList<>();
                        legends = new ArrayList<>();
                        for (int i = 0; i < resultArray.length(); i++) {
                            Filters filters;
                            JSONObject list_item = resultArray.getJSONObject(i);
                                filters = new Filters();
                                // Every row is tagged district whatever filterType was received.
                                // That tag becomes filter_type for the block report.
                                filters.setFilterType("district");
                                filters.setLocationId(list_item.getString("location_id"));
                                filters.setProgramId(programId);
                                filters.setLocationName(list_item.getString("location_name"));
                                filters.setFormDate(formDate);
                                jsonArrayParaResult = list_item.getJSONArray("parameters_result");
                                ArrayList<HashMap> arrayListPara = new ArrayList<>();
                                for (int j = 0; j < jsonArrayParaResult.length(); j++) {
                                    JSONObject parameterResultObject = jsonArrayParaResult.getJSONObject(j);
                                    String paramName = parameterResultObject.getString("reporting_parameter_name");
                                    String total = parameterResultObject.getString("total");
                                    // Only the first location adds legend names. Legend position k
                                    // lines up with the circle of colour k in a row only when each
                                    // location lists its parameters in the same order.
                                    if(i==0)
                                        legends.add(paramName);
                                    // Two keys, parameter_name and value, which onBindViewHolder
                                    // reads back by the same names.
                                    HashMap map = new HashMap();
                                    map.put("parameter_name", paramName);
                                    map.put("value", total);
                                    arrayListPara.add(map);
                                }
                                filters.setArrayListPara(arrayListPara);
                                // i always equals the list's current size here, so this inserts at
                                // the end, like add.
                                filtersList.add(i, filters);
                        }
                        //Call this function for generating legends
                        generateLegends();

                        recyclerContainer.setVisibility(View.VISIBLE);
                        noResultsContainer.setVisibility(View.GONE);
                        // The constructor also assigns this same list to the outer filtersList
                        // field.
                        recyclerAdapter = new RecyclerViewAdapter(filtersList);
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // The position passed to onItemClick is used directly as an index into
                        // filtersList.
                        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener_V2(getActivity(), new RecyclerItemClickListener_V2.OnItemClickListener() {
                            @Override
                            public void onItemClick(View childView, int position) {
                                Filters filters = filtersList.get(position);
                                // Sends the tapped row's location_id as filter_value, the district
                                // tag as filter_type, and its name, program and date under the
                                // keys onCreate reads.
                                Fragment fragment = new CommonBlockReportFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("filter_type", filters.getFilterType());
                                bundle.putString("filter_value", filters.getLocationId());
                                bundle.putString("program_id", filters.getProgramId());
                                bundle.putString("location_name", filters.getLocationName());
                                bundle.putString("form_date", filters.getFormDate());
                                fragment.setArguments(bundle);
                                moveToFragment(fragment);
                            }
                        }));
                    }
                } else {
                    // Any status other than success shows a Toast and leaves the previous views as
                    // they were.
                    dismissProgressDialog();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            // Runs after every branch, including the caught JSONException, so the dialog closes
            // whatever the outcome. dismissProgressDialog checks isShowing, so repeated calls do
            // nothing.
            dismissProgressDialog();
        }
    }

    /**
     * Renders one row per Filters: the location name in sentence case, then one coloured circle
     * per parameter with its total written on top.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String RECYCLERTAG = "RecyclerViewAdapter";

        /**
         * Colour strings from R.array.colors, indexed by parameter position. A row with more
         * parameters than colours stops adding circles at the first missing index, because the
         * out-of-range access throws inside the inner try.
         */
        String[] colorsTxt;

        RecyclerViewAdapter(List<Filters> filtersList) {
            CommonDistReportFragment.this.filtersList = filtersList;
            colorsTxt = getActivity().getResources().getStringArray(R.array.colors);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_common, parent, false);
            ViewHolder holder = new ViewHolder(view, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                String levelName = filtersList.get(position).getLocationName();
                // Upper-cases the first letter and lower-cases the rest: NORTH ZONE becomes North
                // zone. An empty name throws here and is logged by the outer catch.
                String levelNameSentenceCase = levelName.substring(0, 1).toUpperCase() + filtersList.get(position).getLocationName().substring(1).toLowerCase();

                holder.levelTextName.setText(levelNameSentenceCase);
                try {
                    ArrayList<HashMap> arrayListPara = filtersList.get(position).getArrayListPara();

                    // Holders are recycled, so old circles must be cleared. Without this, a reused
                    // row would show the previous row's circles before its own.
                    holder.circularTextViewParent.removeAllViews();
                    for (int i = 0; i < arrayListPara.size(); i++) {
                        HashMap map = arrayListPara.get(i);
                        String paramName = map.get("parameter_name").toString();
                        String paramValue = map.get("value").toString();
                        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                        // A 35dp square with a 2dp margin and 2dp padding, converted for the
                        // screen density. At density 2.0, 35dp becomes 70px.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(35), convertDpToPixel(35));
                        layoutParams.setMargins(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));
                        relativeLayout.setLayoutParams(layoutParams);
                        relativeLayout.setPadding(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));

                        CircleImageView circleImageView = new CircleImageView(getActivity());
                        circleImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        // The circle's colour is chosen by the parameter's index, the same index
                        // its legend entry has.
                        int color = Color.parseColor(colorsTxt[i]);
                        circleImageView.setImageDrawable(new ColorDrawable(color));

                        TextView textView = new TextView(getActivity());
                        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Centres the total inside the circle. The circle is added to the
                        // RelativeLayout first, so the text is drawn over it.
                        textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        textView.setLayoutParams(textViewLayoutParams);
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setGravity(Gravity.CENTER);

                        textView.setText(paramValue);


                        relativeLayout.addView(circleImageView);
                        relativeLayout.addView(textView);
                        holder.circularTextViewParent.addView(relativeLayout);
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
            // Counts the outer filtersList, the same list the constructor was given.
            return filtersList.size();
        }

        /**
         * Caches the row's name label and the container that onBindViewHolder fills with circles.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView levelTextName;
            LinearLayout circularTextViewParent;


            public ViewHolder(View itemView, int viewType) {
                super(itemView);
                Log.d(RECYCLERTAG, "Inside View Holder constructor");
                levelTextName = (TextView) itemView.findViewById(R.id.levelTextName);
                circularTextViewParent = (LinearLayout) itemView.findViewById(R.id.circularTextViewParent);

            }
        }
    }

    /**
     * Swaps the fragment in fragment_frame and adds the transaction to the back stack, so Back
     * returns to this report.
     */
    private void moveToFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_frame, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Creates the dialog once and reuses it on later loads. It cannot be cancelled, so it stays up
     * until the task dismisses it.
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

    /**
     * The null and isShowing check makes extra calls do nothing, which matters because
     * onPostExecute can call this more than once.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Converts dp to pixels with the display density and drops the fraction. At density 1.5, 35dp
     * gives 52.5, which becomes 52.
     */
    public int convertDpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
