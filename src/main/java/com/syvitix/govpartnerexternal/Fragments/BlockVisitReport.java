/*
 * Shows visit counts per location for one program parameter, split across up to six answer
 * options. On view creation it reads the program, parameter and location IDs from the fragment
 * arguments. It loads that parameter's options from the local database into six fixed rows and
 * into dataOptionIds. It then starts GetVisitResults, which posts the IDs to the visit-results
 * server and builds one DOMyVisitReport per returned location, placing each count in the option
 * slot whose ID matches. Tapping a row opens ClusterVisitReport for that row's location, while the
 * program spinner only refills the question spinner.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class BlockVisitReport extends Fragment {

    private Toolbar toolbar;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayAdapter<DOVisitParamter> adapterQuestions;
    private DBHelper dbHelper;
    private Spinner spinnerPrograms;
    private Spinner spinnerQuestions;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayList<DOVisitParamter> doQuestions;
    /**
     * The six rows and their labels are positional slots: slot n shows the nth option returned by
     * getOptionsData and pairs with the nth ID stored in dataOptionIds.
     */
    private LinearLayout optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
    private TextView optionTxtOne, optionTxtTwo, optionTxtThree, optionTxtFour, optionTxtFive, optionTxtSix;
    private ListView report_list;
    private ReportAdapter reportAdapter;
    /**
     * Rebuilt from scratch on each successful response and handed to a new ReportAdapter.
     */
    ArrayList<DOMyVisitReport> quickReportDataList;
    /**
     * Shared with GetVisitResults, which creates, shows and dismisses it.
     */
    ProgressDialog progressDialog;
    String[] colors;
    ArrayList<HashMap<String, String>> options;
    /**
     * Holds the current parameter's option IDs by slot; onPostExecute compares each stat's
     * value_id against these to decide which column receives its count.
     */
    DOMyVisitReport dataOptionIds = new DOMyVisitReport();
    /**
     * Copied from the fragment arguments and used for both the option lookup and the server
     * request.
     */
    String programID, parameterID, locationID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((VisitReport) getActivity()).setActionBarTitle("Visit Report (block)");
        View v = inflater.inflate(R.layout.fragment_visit_report, container, false);
        dbHelper = new DBHelper(getActivity());
        spinnerPrograms = v.findViewById(R.id.choose_program);
        spinnerQuestions = v.findViewById(R.id.choose_question);
        optionOne = v.findViewById(R.id.option1);
        optionTwo = v.findViewById(R.id.option2);
        optionThree = v.findViewById(R.id.option3);
        optionFour = v.findViewById(R.id.option4);
        optionFive = v.findViewById(R.id.option5);
        optionSix = v.findViewById(R.id.option6);

        optionTxtOne = v.findViewById(R.id.optionTxt1);
        optionTxtTwo = v.findViewById(R.id.optionTxt2);
        optionTxtThree = v.findViewById(R.id.optionTxt3);
        optionTxtFour = v.findViewById(R.id.optionTxt4);
        optionTxtFive = v.findViewById(R.id.optionTxt5);
        optionTxtSix = v.findViewById(R.id.optionTxt6);

        // All rows start hidden, and getParameterOptions reveals only those that receive an
        // option.
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        report_list = v.findViewById(R.id.report_list);

        // getPrograms needs the helper open; getParameterOptions below opens and closes the same
        // helper on its own.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();

        programID = getArguments().getString("programID");
        parameterID = getArguments().getString("parameterID");
        locationID = getArguments().getString("locationID");

        // Must run before the task starts so that dataOptionIds already holds the option IDs when
        // onPostExecute matches stats; the task's result is delivered on the main thread after
        // onCreateView has returned.
        getParameterOptions(parameterID);
        new GetVisitResults(getActivity(), programID, parameterID, locationID).execute();
        // ArrayAdapter labels each DOPrograms item with its toString.
        adapterPrograms = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);

        // Selecting a program, including the automatic first selection once the adapter is set,
        // reloads the question spinner for that program. It does not rerun the report, which stays
        // tied to the argument IDs.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DOPrograms program = (DOPrograms) spinnerPrograms.getSelectedItem();
                getParameters(program.ProgramID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dbHelper.close();
        return v;
    }

    /**
     * Fills the question spinner with the radio-button parameters of the given program from the
     * local database, replacing the adapter on every call; picking a question has no effect.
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
     * Resets all six rows, then for each option index 0 to 5 shows the matching row, sets its
     * label from option_value and stores option_id in the same slot of dataOptionIds. For example,
     * three options leave rows 1 to 3 visible and rows 4 to 6 hidden. Options after the sixth are
     * ignored, and slots beyond the returned count keep whatever ID they held before.
     */
    public void getParameterOptions(String parameterID) {
        dbHelper.open();
        // Hiding first ensures that a later call with fewer options leaves no earlier rows
        // showing.
        optionTwo.setVisibility(View.GONE);
        optionOne.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);
        options = dbHelper.getOptionsData(parameterID);

        for (int i = 0; i < options.size(); i++) {
            HashMap<String, String> data = options.get(i);
            if (i == 0) {
                optionOne.setVisibility(View.VISIBLE);
                optionTxtOne.setText(data.get("option_value"));
                dataOptionIds.setOptionOneID(data.get("option_id"));
            } else if (i == 1) {
                optionTwo.setVisibility(View.VISIBLE);
                optionTxtTwo.setText(data.get("option_value"));
                dataOptionIds.setOptionTwoID(data.get("option_id"));
            } else if (i == 2) {
                optionThree.setVisibility(View.VISIBLE);
                optionTxtThree.setText(data.get("option_value"));
                dataOptionIds.setOptionThreeID(data.get("option_id"));
            } else if (i == 3) {
                optionFour.setVisibility(View.VISIBLE);
                optionTxtFour.setText(data.get("option_value"));
                dataOptionIds.setOptionFourID(data.get("option_id"));
            } else if (i == 4) {
                optionFive.setVisibility(View.VISIBLE);
                optionTxtFive.setText(data.get("option_value"));
                dataOptionIds.setOptionFiveID(data.get("option_id"));
            } else if (i == 5) {
                optionSix.setVisibility(View.VISIBLE);
                optionTxtSix.setText(data.get("option_value"));
                dataOptionIds.setOptionSixID(data.get("option_id"));
            }
        }
        dbHelper.close();
    }

    /**
     * Binds one list row per DOMyVisitReport, caching the row's views in a QReportView holder
     * stored in the view's tag.
     */
    private class ReportAdapter extends BaseAdapter {

        ArrayList<DOMyVisitReport> quickReportData;
        private LayoutInflater layoutInflater = null;
        View anchorConvertview = null;

        public ReportAdapter(ArrayList<DOMyVisitReport> quickReportData) {
            this.quickReportData = quickReportData;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            QReportView qReportView;
            // Listeners are reattached on every call, so a recycled view's click always refers to
            // the record currently bound, not the one it was first inflated for.
            final DOMyVisitReport data = quickReportData.get(position);
            // Views are inflated and looked up only for new rows; recycled rows take the holder
            // back from the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.my_visit_report, null);
                qReportView = new QReportView();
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
            // The total and the location name share one line, for example "Total Visit : 12"
            // followed by four spaces and the name, so the separate total field is blanked.
            qReportView.tvSchoonName.setText("Total Visit : " + data.getTotalVisit() + "    " + data.getSchoolName());
            qReportView.tvTotalVisit.setText("");
            // A null count means no stat in the response matched this slot's option ID, and it is
            // shown as "N/A".
            qReportView.tvOptionOne.setText(data.getOptionOne() == null ? "N/A" : data.getOptionOne());
            qReportView.tvOptionTwo.setText(data.getOptionTwo() == null ? "N/A" : data.getOptionTwo());
            qReportView.tvOptionThree.setText(data.getOptionThree() == null ? "N/A" : data.getOptionThree());
            qReportView.tvOptionFour.setText(data.getOptionFour() == null ? "N/A" : data.getOptionFour());
            qReportView.tvOptionFive.setText(data.getOptionFive() == null ? "N/A" : data.getOptionFive());
            qReportView.tvOptionSix.setText(data.getOptionSix() == null ? "N/A" : data.getOptionSix());

            qReportView.relParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drills down by passing the same program and parameter together with this
                    // row's location_id from the response.
                    Fragment myFragment = new ClusterVisitReport();
                    Bundle args = new Bundle();
                    args.putString("programID", data.getProgramID());
                    args.putString("parameterID", data.getParameterID());
                    args.putString("locationID", data.getLocationID());
                    myFragment.setArguments(args);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.main_fragment_container, myFragment);
                    // Adding to the back stack makes Back return to this report instead of leaving
                    // the container.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            qReportView.tvTotalVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        class QReportView {
            TextView tvSchoonName, tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour, tvOptionFive, tvOptionSix,
                    tvTotalVisit;
            RelativeLayout relParentView;
            ImageButton info;
        }
    }

    /**
     * Posts the program, parameter and location IDs as a form to the visit-results URL off the
     * main thread, then turns the JSON reply into report rows on the main thread.
     */
    private class GetVisitResults extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;
        Context context;
        DBHelper dbHelper;
        String programID, parameterID;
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
            // The dialog is stored on the fragment, and every path through onPostExecute dismisses
            // it while the fragment is still in its activity.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The empty default is returned on a non-2xx status or an IOException; onPostExecute
            // then fails to parse it and dismisses the dialog in its catch block.
            String myResponse = "";
            // The filter key is fixed to "district", with locationID sent as its value.
            FormBody formBody = new FormBody.Builder()
                    .add("program_id", programID)
                    .add("parameter_id", parameterID)
                    .add("filter", "district")
                    .add("filter_value", locationID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    myResponse = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return myResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the fragment is no longer attached, the result is dropped because the list view
            // and the adapter's getActivity() would be unusable.
            if (getActivity() == null) {
                return;
            }
            try {
                // Expects an object with "status" and "data"; any status other than "success"
                // shows a toast and leaves the list unchanged.
                JSONObject jsonObject = new JSONObject(s);
                Log.d("response", jsonObject.toString());
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    progressDialog.dismiss();
                    quickReportDataList = new ArrayList<>();
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        DOMyVisitReport myVisitReport = new DOMyVisitReport();
                        JSONObject finalObject = data.getJSONObject(i);
                        JSONArray parameter_stats = finalObject.getJSONArray("parameter_stats");
                        // getString and getJSONArray throw if a field is missing, which aborts the
                        // whole parse into the catch block before any adapter is set, so no rows
                        // are shown.
                        myVisitReport.setTotalVisit(finalObject.getString("total_visits"));
                        myVisitReport.setLocationID(finalObject.getString("location_id"));
                        // The program and parameter come from the request rather than the
                        // response, so the row's drill-down click can forward them.
                        myVisitReport.setProgramID(programID);
                        myVisitReport.setParameterID(parameterID);
                        myVisitReport.setSchoolName(finalObject.getString("location_name"));
                        // Each stat's value_id is compared against slots 1 to 6 in order, and its
                        // poll_count goes into the first match. Unset slot IDs are null and match
                        // nothing, and stats with no match are dropped. For example, a value_id
                        // equal to the slot 2 ID with poll_count "4" sets optionTwo to "4".
                        for (int j = 0; j < parameter_stats.length(); j++) {
                            JSONObject lastObject = parameter_stats.getJSONObject(j);
                            if (lastObject.getString("value_id").equals(dataOptionIds.getOptionOneID())) {
                                myVisitReport.setOptionOne(lastObject.getString("poll_count"));
                            } else if (lastObject.getString("value_id").equals(dataOptionIds.getOptionTwoID())) {
                                myVisitReport.setOptionTwo(lastObject.getString("poll_count"));
                            } else if (lastObject.getString("value_id").equals(dataOptionIds.getOptionThreeID())) {
                                myVisitReport.setOptionThree(lastObject.getString("poll_count"));
                            } else if (lastObject.getString("value_id").equals(dataOptionIds.getOptionFourID())) {
                                myVisitReport.setOptionFour(lastObject.getString("poll_count"));
                            } else if (lastObject.getString("value_id").equals(dataOptionIds.getOptionFiveID())) {
                                myVisitReport.setOptionFive(lastObject.getString("poll_count"));
                            } else if (lastObject.getString("value_id").equals(dataOptionIds.getOptionSixID())) {
                                myVisitReport.setOptionSix(lastObject.getString("poll_count"));
                            }
                        }
                        quickReportDataList.add(myVisitReport);
                    }
                    // A new adapter is bound on every response instead of the old one being
                    // updated in place.
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
