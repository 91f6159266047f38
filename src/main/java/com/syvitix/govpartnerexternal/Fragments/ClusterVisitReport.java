/*
 * Shows visit results for one program parameter, one row per location, with counts split across up
 * to six answer options that come from the local database. onCreateView reads programID,
 * parameterID and locationID from the fragment arguments. It then calls getParameterOptions, which
 * fills the option labels and stores their IDs in dataOptionIds, and only after that starts
 * GetVisitResults. That task posts the filter to the server, and on success onPostExecute matches
 * each returned value_id against the stored option IDs and binds the rows through ReportAdapter.
 * Tapping a row opens SchoolVisitReport for that row's location, passing the same program and
 * parameter.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syvitix.govpartnerexternal.Activities.VisitReport;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOMyVisitReport;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DOVisitParamter;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClusterVisitReport extends Fragment {

    private DBHelper dbHelper;
    private Spinner spinnerPrograms;
    private Spinner spinnerQuestions;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayList<DOVisitParamter> doQuestions;
    private ArrayAdapter<DOVisitParamter> adapterQuestions;

    /**
     * Six fixed option slots (layout plus label); getParameterOptions reveals one slot per option
     * row it loads, so options beyond the sixth never appear.
     */
    private LinearLayout optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
    private TextView optionTxtOne, optionTxtTwo, optionTxtThree, optionTxtFour, optionTxtFive, optionTxtSix;
    String[] colors;
    private Toolbar toolbar;
    /**
     * Holds the option ID for each slot by position; it is written by getParameterOptions and read
     * by GetVisitResults.onPostExecute to decide which column a poll count belongs to.
     */
    DOMyVisitReport dataOptionIds = new DOMyVisitReport();
    /**
     * Raw option rows from the database, each map read through the keys "option_value" and
     * "option_id".
     */
    ArrayList<HashMap<String, String>> options ;
    private ListView report_list;
    /**
     * Copied from the fragment arguments; locationID is sent to the server as filter_value under
     * the fixed filter "block".
     */
    String programID,locationID,parameterID;
    /**
     * Created in onPreExecute and kept on the fragment so that both the background step and
     * onPostExecute can dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Rebuilt from scratch on every successful response and handed to a new ReportAdapter.
     */
    ArrayList<DOMyVisitReport> quickReportDataList;
    private ReportAdapter reportAdapter;

    /**
     * Inflates the layout, hides all option slots, loads program data, reads the arguments, fills
     * the option slots and then starts the network fetch; the view is returned before results
     * arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((VisitReport) getActivity()).setActionBarTitle("Visit Report (cluster)");
        View rootView = inflater.inflate(R.layout.fragment_visit_report, container, false);
        dbHelper = new DBHelper(getActivity());
        spinnerPrograms = (Spinner) rootView.findViewById(R.id.choose_program);
        spinnerQuestions = (Spinner) rootView.findViewById(R.id.choose_question);

        optionOne = rootView.findViewById(R.id.option1);
        optionTwo = rootView.findViewById(R.id.option2);
        optionThree = rootView.findViewById(R.id.option3);
        optionFour = rootView.findViewById(R.id.option4);
        optionFive = rootView.findViewById(R.id.option5);
        optionSix = rootView.findViewById(R.id.option6);

        optionTxtOne = rootView.findViewById(R.id.optionTxt1);
        optionTxtTwo = rootView.findViewById(R.id.optionTxt2);
        optionTxtThree = rootView.findViewById(R.id.optionTxt3);
        optionTxtFour = rootView.findViewById(R.id.optionTxt4);
        optionTxtFive = rootView.findViewById(R.id.optionTxt5);
        optionTxtSix = rootView.findViewById(R.id.optionTxt6);

        // All slots start hidden so that only the options that actually exist for the parameter
        // become visible.
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        report_list = (ListView) rootView.findViewById(R.id.report_list);

        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        // The arguments bundle must be set with these three keys; a missing bundle makes
        // getArguments() return null and this line throws.
        programID = getArguments().getString("programID");
        parameterID = getArguments().getString("parameterID");
        locationID = getArguments().getString("locationID");
        // This runs synchronously before execute() so dataOptionIds already holds every option ID
        // when onPostExecute later compares value_id strings against it.
        getParameterOptions(parameterID);
        // Runs asynchronously; the list stays empty until onPostExecute binds the adapter.
        new GetVisitResults(getActivity(), programID, parameterID, locationID).execute();


        adapterPrograms = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);

        // Picking a program reloads the question spinner with that program's questions through
        // getParameters.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getParameters(((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dbHelper.close();

        return rootView;
    }

    /**
     * Loads the radio-button questions for the given program into spinnerQuestions. Its selection
     * listener is empty, so choosing a question changes nothing else on screen.
     */
    public void getParameters(String programID) {
        dbHelper.open();
        doQuestions = dbHelper.getRadioButtonQuestionData(programID);
        adapterQuestions = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doQuestions);
        spinnerQuestions.setAdapter(adapterQuestions);

        spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dbHelper.close();
    }


    /**
     * Resets all six slots to hidden, then walks the option rows in order and puts row i into slot
     * i. For example, with three rows, slots one to three show their option_value text and record
     * their option_id, while slots four to six stay hidden.
     */
    public void getParameterOptions(String paramaterID) {
        dbHelper.open();
        // The slots are hidden again here because this method can run after the earlier state was
        // set, and leftover slots must not stay visible.
        optionTwo.setVisibility(View.GONE);
        optionOne.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        options = dbHelper.getOptionsData(paramaterID);
        // Only indexes 0 to 5 match a branch, so any seventh or later row is skipped without
        // error.
        for (int i = 0; i < options.size(); i++) {
            HashMap<String, String> option = options.get(i);
            if(i==0){
                optionOne.setVisibility(View.VISIBLE);
                optionTxtOne.setText(option.get("option_value"));
                dataOptionIds.setOptionOneID(option.get("option_id"));
            }else if(i==1){
                optionTwo.setVisibility(View.VISIBLE);
                optionTxtTwo.setText(option.get("option_value"));
                dataOptionIds.setOptionTwoID(option.get("option_id"));
            }else if(i==2){
                optionThree.setVisibility(View.VISIBLE);
                optionTxtThree.setText(option.get("option_value"));
                dataOptionIds.setOptionThreeID(option.get("option_id"));
            }else if(i==3){
                optionFour.setVisibility(View.VISIBLE);
                optionTxtFour.setText(option.get("option_value"));
                dataOptionIds.setOptionFourID(option.get("option_id"));
            }else if(i==4){
                optionFive.setVisibility(View.VISIBLE);
                optionTxtFive.setText(option.get("option_value"));
                dataOptionIds.setOptionFiveID(option.get("option_id"));
            }else if(i==5){
                optionSix.setVisibility(View.VISIBLE);
                optionTxtSix.setText(option.get("option_value"));
                dataOptionIds.setOptionSixID(option.get("option_id"));
            }
        }

        dbHelper.close();
    }

    /**
     * Posts the program, parameter and location filter to the visit-results endpoint off the main
     * thread, then parses the JSON reply on the main thread into one DOMyVisitReport per location.
     */
    private class GetVisitResults extends AsyncTask<String, String, String> {

        /**
         * Each task instance builds its own client; the request runs synchronously inside
         * doInBackground.
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        String SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;
        DBHelper dbHelper;
        String programID;
        String parameterID;
        String locationID;

        public GetVisitResults(Context context, String programID, String parameterID, String locationID) {
            this.context = context;
            SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;
            dbHelper = new DBHelper(context);
            this.programID = programID;
            this.parameterID = parameterID;
            this.locationID = locationID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by touching outside it; it closes only through the
            // dismiss calls in the later steps.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // This stays empty when the HTTP status is not successful or the call throws. An empty
            // string then fails to parse in onPostExecute, and that catch block dismisses the
            // dialog.
            String visitResults = "";

            // Form-encoded fields; the filter type is always "block" and the location ID is its
            // value.
            FormBody body = new FormBody.Builder()
                    .add("program_id",programID)
                    .add("parameter_id", parameterID)
                    .add("filter","block")
                    .add("filter_value",locationID)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    visitResults = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return visitResults;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the fragment is no longer attached there are no views to fill, so parsing is
            // skipped.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject resultObject = new JSONObject(s);
                Log.d("response", "" + resultObject.toString());
                // Any status other than "success", such as an error string, only shows a toast and
                // leaves the current list as it was.
                if (!resultObject.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    quickReportDataList = new ArrayList<>();
                    // Each element describes one location through total_visits, location_id and
                    // location_name, plus a parameter_stats array of value_id and poll_count
                    // pairs.
                    JSONArray dataArray = resultObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        DOMyVisitReport dataModel = new DOMyVisitReport();
                        JSONObject reportObj = dataArray.getJSONObject(i);
                        JSONArray visitResults = reportObj.getJSONArray("parameter_stats");

                        dataModel.setTotalVisit(reportObj.getString("total_visits"));
                        dataModel.setLocationID(reportObj.getString("location_id"));
                        // The program and parameter IDs come from the task rather than the
                        // response, so a row click can pass them on to the next screen.
                        dataModel.setProgramID(programID);
                        dataModel.setParameterID(parameterID);
                        dataModel.setSchoolName(reportObj.getString("location_name"));

                        // Map each poll count to the option slot whose ID matches its value_id
                        for (int j = 0; j < visitResults.length(); j++) {
                            JSONObject visitResult = visitResults.getJSONObject(j);
                            // The first slot whose stored ID equals value_id receives the count,
                            // and a value_id that matches no slot is dropped. For example, if slot
                            // two holds ID "b" and the stat is {value_id "b", poll_count "4"},
                            // only setOptionTwo("4") runs.
                            if(visitResult.getString("value_id").equals(dataOptionIds.getOptionOneID())){
                                dataModel.setOptionOne(visitResult.getString("poll_count"));
                            }else if(visitResult.getString("value_id").equals(dataOptionIds.getOptionTwoID())){
                                dataModel.setOptionTwo(visitResult.getString("poll_count"));
                            }else if(visitResult.getString("value_id").equals(dataOptionIds.getOptionThreeID())){
                                dataModel.setOptionThree(visitResult.getString("poll_count"));
                            }else if(visitResult.getString("value_id").equals(dataOptionIds.getOptionFourID())){
                                dataModel.setOptionFour(visitResult.getString("poll_count"));
                            }else if(visitResult.getString("value_id").equals(dataOptionIds.getOptionFiveID())){
                                dataModel.setOptionFive(visitResult.getString("poll_count"));
                            }else if(visitResult.getString("value_id").equals(dataOptionIds.getOptionSixID())){
                                dataModel.setOptionSix(visitResult.getString("poll_count"));
                            }
                        }
                        // A location is added even when none of its stats matched; its option
                        // fields then stay null.
                        quickReportDataList.add(dataModel);
                    }
                    // A fresh adapter replaces any earlier one, so each successful response shows
                    // only its own rows.
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Binds the list of DOMyVisitReport rows to the my_visit_report layout and turns each row into
     * a link to SchoolVisitReport.
     */
    private class ReportAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater = null;
        ArrayList<DOMyVisitReport> quickReportData = new ArrayList<>();
        View anchorConvertview = null;

        public ReportAdapter(ArrayList<DOMyVisitReport> quickReportDataList) {
            this.quickReportData = quickReportDataList;
            // getActivity() must be non-null here; the adapter is only created from onPostExecute
            // after the attachment check has passed.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return quickReportData.size();
        }

        @Override
        public Object getItem(int position) {
            return quickReportData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row ID because the rows carry no numeric key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final QReportView qReportView;
            final DOMyVisitReport data = quickReportData.get(position);
            // View-holder pattern: the row is inflated and its views are looked up once, and the
            // holder is stored in the tag for recycled rows to reuse.
            if (convertView == null) {
                qReportView = new QReportView();
                convertView = layoutInflater.inflate(R.layout.my_visit_report, null);
                qReportView.tvSchoonName = convertView.findViewById(R.id.schoolName);
                qReportView.relParentView = convertView.findViewById(R.id.parentView);
                qReportView.tvOptionOne = convertView.findViewById(R.id.optionOne);
                qReportView.tvOptionTwo = convertView.findViewById(R.id.optionTwo);
                qReportView.tvOptionThree = convertView.findViewById(R.id.optionThree);
                qReportView.tvOptionFour = convertView.findViewById(R.id.optionFour);
                qReportView.tvOptionFive = convertView.findViewById(R.id.optionFive);
                qReportView.tvOptionSix = convertView.findViewById(R.id.optionSix);
                qReportView.tvTotalVisit = convertView.findViewById(R.id.totalVisitCount);
                qReportView.info = convertView.findViewById(R.id.info);
                convertView.setTag(qReportView);
            } else {
                qReportView = (QReportView) convertView.getTag();
            }

            // The total count is folded into the name line, so the separate total field is cleared
            // on every bind to wipe text left over from a recycled row.
            qReportView.tvSchoonName.setText("Total Visit : "+ data.getTotalVisit() + "    " +data.getSchoolName());
            qReportView.tvTotalVisit.setText("");
            // A null count means no stat matched this slot, either because the option has no votes
            // for this location or because the slot has no option, so "N/A" is shown instead.
            qReportView.tvOptionOne.setText(data.getOptionOne() == null ? "N/A" : data.getOptionOne());
            qReportView.tvOptionTwo.setText(data.getOptionTwo() == null ? "N/A" : data.getOptionTwo());
            qReportView.tvOptionThree.setText(data.getOptionThree() == null ? "N/A" : data.getOptionThree());
            qReportView.tvOptionFour.setText(data.getOptionFour() == null ? "N/A" : data.getOptionFour());
            qReportView.tvOptionFive.setText(data.getOptionFive() == null ? "N/A" : data.getOptionFive());
            qReportView.tvOptionSix.setText(data.getOptionSix() == null ? "N/A" : data.getOptionSix() );


            // The listener is set again on every bind so that a recycled row opens the location of
            // the data it now shows, not the one it held before.
            qReportView.relParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target fragment receives the same three argument keys this fragment
                    // reads, with locationID narrowed to the tapped row.
                    Fragment myFragment = new SchoolVisitReport();
                    Bundle bundle = new Bundle();
                    bundle.putString("programID", data.getProgramID());
                    bundle.putString("parameterID", data.getParameterID());
                    bundle.putString("locationID", data.getLocationID());
                    myFragment.setArguments(bundle);
                    FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replacing the container content and adding the transaction to the back stack
                    // lets the back button return to this cluster list.
                    fTrans.replace(R.id.main_fragment_container, myFragment);
                    fTrans.addToBackStack(null);
                    fTrans.commit();
                }
            });


            qReportView.tvTotalVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }
        /**
         * Cached view references for one row, kept in the row's tag so getView avoids repeated
         * findViewById calls.
         */
        class QReportView {
            TextView tvSchoonName;
            RelativeLayout relParentView;
            TextView tvOptionOne ;
            TextView tvOptionTwo ;
            TextView tvOptionThree ;
            TextView tvOptionFour ;
            TextView tvOptionFive ;
            TextView tvOptionSix ;
            TextView tvTotalVisit;
            ImageButton info;
        }
    }

}
