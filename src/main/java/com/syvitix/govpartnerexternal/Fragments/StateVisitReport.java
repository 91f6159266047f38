/*
 * Shows state-level visit results for one program and one radio-button question. Programs are read
 * from the local database into the first spinner, and picking one loads that program's questions
 * into the second spinner. Picking a question fills up to six option labels from the database and
 * records their option ids in dataOptionIds. It then posts the program and parameter ids to the
 * visit-results server in an AsyncTask. The JSON reply becomes one DOMyVisitReport per location,
 * with each poll count placed in the slot whose option id matches, and ReportAdapter shows them;
 * tapping a row opens DistrictVisitReport for that location.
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

public class StateVisitReport extends Fragment {
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayAdapter<DOVisitParamter> adapterQuestions;
    private ArrayList<DOPrograms> doPrograms;

    private ArrayList<DOVisitParamter> doQuestions;
    private Spinner spinnerPrograms;
    private Spinner spinnerQuestions;
    private DBHelper dbHelper;
    /**
     * The six fixed option rows and their labels; getParameterOptions shows them by index, so
     * option i of a question always lands in row i+1.
     */
    private LinearLayout optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
    private TextView optionTxtOne, optionTxtTwo, optionTxtThree, optionTxtFour, optionTxtFive, optionTxtSix;
    ArrayList<HashMap<String, String>> options;
    private ReportAdapter reportAdapter;
    private ListView report_list;
    /**
     * Shared slot table: getParameterOptions writes the option ids for the current question and
     * GetVisitResults.onPostExecute reads them to decide which column a poll count belongs to.
     */
    DOMyVisitReport dataOptionIds = new DOMyVisitReport();

    /**
     * Created in onPreExecute of each fetch and dismissed on the success, non-success and
     * parse-failure paths of onPostExecute, so a later fetch replaces the reference.
     */
    ProgressDialog progressDialog;
    String[] colors;
    private Toolbar toolbar;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((VisitReport) getActivity()).setActionBarTitle("Visit Report (state)");
        View view = layoutInflater.inflate(R.layout.fragment_main_visit_report, container, false);
        dbHelper = new DBHelper(getActivity());

        spinnerPrograms = (Spinner) view.findViewById(R.id.choose_program);
        spinnerQuestions = (Spinner) view.findViewById(R.id.choose_question);

        optionOne = (LinearLayout) view.findViewById(R.id.option1);
        optionTwo = (LinearLayout) view.findViewById(R.id.option2);
        optionThree = (LinearLayout) view.findViewById(R.id.option3);
        optionFour = (LinearLayout) view.findViewById(R.id.option4);
        optionFive = (LinearLayout) view.findViewById(R.id.option5);
        optionSix = (LinearLayout) view.findViewById(R.id.option6);


        optionTxtOne = (TextView) view.findViewById(R.id.optionTxt1);
        optionTxtTwo = (TextView) view.findViewById(R.id.optionTxt2);
        optionTxtThree = (TextView) view.findViewById(R.id.optionTxt3);
        optionTxtFour = (TextView) view.findViewById(R.id.optionTxt4);
        optionTxtFive = (TextView) view.findViewById(R.id.optionTxt5);
        optionTxtSix = (TextView) view.findViewById(R.id.optionTxt6);

        // All rows start hidden and only become visible once a question's options are loaded.
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        report_list = (ListView) view.findViewById(R.id.report_list);


        // The arguments are only logged; nothing below depends on them.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            Log.d("getArguments", getArguments().toString());
        }
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        adapterPrograms = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);
        // Selects the first program without animation. The listener is attached afterwards, and it
        // is the listener that loads questions.
        spinnerPrograms.setSelection(0, false);

        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the spinner rather than from position; both refer to the
                // same entry in doPrograms. With no programs in the database nothing can be
                // selected, so no questions are ever loaded.
                DOPrograms program = (DOPrograms) spinnerPrograms.getSelectedItem();
                final String programid = program.ProgramID;
                getParameters(programid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Closing here is enough because the listener runs later and getParameters reopens the
        // helper itself.
        dbHelper.close();

        return view;
    }

    /**
     * Each program selection builds a new question adapter and listener, and the listener captures
     * programid so the later fetch is tied to the program that was chosen.
     */
    public void getParameters(String programid) {
        dbHelper.open();
        doQuestions = dbHelper.getRadioButtonQuestionData(programid);
        adapterQuestions = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doQuestions);
        spinnerQuestions.setAdapter(adapterQuestions);

        spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DOVisitParamter question = (DOVisitParamter) spinnerQuestions.getSelectedItem();
                String parameterId = question.getVisitParameterID();
                // The option ids are loaded before the fetch starts, so dataOptionIds already
                // holds this question's ids when the results are matched. The previous question's
                // rows go with its labels, whatever the reply.
                getParameterOptions(parameterId);
                report_list.setAdapter(null);
                // A new task starts on every question selection. If two selections come in quick
                // succession, both requests run, and whichever reply arrives last sets
                // quickReportDataList and the list adapter.
                new StateVisitReport.GetVisitResults(getActivity(), programid, parameterId).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dbHelper.close();
    }

    /**
     * Maps the question's options by list position onto the six fixed slots. For example, three
     * options make rows one to three visible with their labels and store their ids in slots one to
     * three, while rows four to six stay hidden. Options past the sixth are ignored.
     */
    public void getParameterOptions(String s) {
        dbHelper.open();

        // Hiding every row first stops a question with fewer options from leaving the previous
        // question's extra rows on screen.
        optionTwo.setVisibility(View.GONE);
        optionOne.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        // Each map carries the label under "option_value" and the id the server reports as
        // value_id under "option_id".
        options = dbHelper.getOptionsData(s);

        for (int i = 0; i < options.size(); i++) {
            HashMap<String, String> option = options.get(i);
            if (i == 0) {
                optionOne.setVisibility(View.VISIBLE);
                optionTxtOne.setText(option.get("option_value"));
                dataOptionIds.setOptionOneID(option.get("option_id"));

            } else if (i == 1) {
                optionTwo.setVisibility(View.VISIBLE);
                optionTxtTwo.setText(option.get("option_value"));
                dataOptionIds.setOptionTwoID(option.get("option_id"));
            } else if (i == 2) {
                optionThree.setVisibility(View.VISIBLE);
                optionTxtThree.setText(option.get("option_value"));
                dataOptionIds.setOptionThreeID(option.get("option_id"));
            } else if (i == 3) {
                optionFour.setVisibility(View.VISIBLE);
                optionTxtFour.setText(option.get("option_value"));
                dataOptionIds.setOptionFourID(option.get("option_id"));
            } else if (i == 4) {
                optionFive.setVisibility(View.VISIBLE);
                optionTxtFive.setText(option.get("option_value"));
                dataOptionIds.setOptionFiveID(option.get("option_id"));
            } else if (i == 5) {
                optionSix.setVisibility(View.VISIBLE);
                optionTxtSix.setText(option.get("option_value"));
                dataOptionIds.setOptionSixID(option.get("option_id"));
            }
        }
        dbHelper.close();
    }

    /**
     * One list row per location returned by the server, showing the visit count, the location name
     * and the six per-option counts.
     */
    private class ReportAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = null;
        View anchorConvertview = null;
        /**
         * Holds the caller's list by reference; onPostExecute builds a new list and a new adapter
         * for each reply instead of changing this one.
         */
        public ArrayList<DOMyVisitReport> quickReportData = new ArrayList<>();

        class QReportView {
            TextView tvSchoonName;
            RelativeLayout relParentView;
            TextView tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour, tvOptionFive, tvOptionSix;
            TextView tvTotalVisit;
            ImageButton info;
        }

        public ReportAdapter(ArrayList<DOMyVisitReport> visitReportData) {
            quickReportData = visitReportData;
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE
            );
        }

        @Override
        public int getCount() {
            return quickReportData.size();
        }

        @Override
        public Object getItem(int i) {
            return quickReportData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            // A holder is built on each call but is thrown away for recycled rows, where the one
            // stored in the view's tag is used instead.
            QReportView qReportView = new QReportView();
            final DOMyVisitReport data = quickReportData.get(i);
            if (view == null) {
                view = layoutInflater.inflate(R.layout.my_visit_report, null);
                qReportView.tvSchoonName = (TextView) view.findViewById(R.id.schoolName);
                qReportView.relParentView = (RelativeLayout) view.findViewById(R.id.parentView);
                qReportView.tvOptionOne = (TextView) view.findViewById(R.id.optionOne);
                qReportView.tvOptionTwo = (TextView) view.findViewById(R.id.optionTwo);
                qReportView.tvOptionThree = (TextView) view.findViewById(R.id.optionThree);
                qReportView.tvOptionFour = (TextView) view.findViewById(R.id.optionFour);
                qReportView.tvOptionFive = (TextView) view.findViewById(R.id.optionFive);
                qReportView.tvOptionSix = (TextView) view.findViewById(R.id.optionSix);
                qReportView.tvTotalVisit = (TextView) view.findViewById(R.id.totalVisitCount);
                qReportView.info = (ImageButton) view.findViewById(R.id.info);
                view.setTag(qReportView);
            } else {
                qReportView = (QReportView) view.getTag();
            }
            // The visit count and location name share the name view, and tvTotalVisit is blanked,
            // so recycled rows never keep older text there.
            qReportView.tvSchoonName.setText("Total Visit : " + data.getTotalVisit() + ("    ") + data.getSchoolName());
            qReportView.tvTotalVisit.setText("");
            // A null slot means the reply had no stat whose value_id matched that slot's option
            // id; it is shown as "N/A".
            qReportView.tvOptionOne.setText(data.getOptionOne() == null ? "N/A" : data.getOptionOne());
            qReportView.tvOptionTwo.setText(data.getOptionTwo() == null ? "N/A" : data.getOptionTwo());
            qReportView.tvOptionThree.setText(data.getOptionThree() == null ? "N/A" : data.getOptionThree());
            qReportView.tvOptionFour.setText(data.getOptionFour() == null ? "N/A" : data.getOptionFour());
            qReportView.tvOptionFive.setText(data.getOptionFive() == null ? "N/A" : data.getOptionFive());
            qReportView.tvOptionSix.setText(data.getOptionSix() == null ? "N/A" : data.getOptionSix());
            // The ids come from the row's own data object, which is captured final, so a recycled
            // view gets a fresh listener with the current row's ids.
            qReportView.relParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment districts = new DistrictVisitReport();
                    Bundle b = new Bundle();
                    b.putString("programID", data.getProgramID());
                    b.putString("parameterID", data.getParameterID());
                    b.putString("locationID", data.getLocationID());
                    districts.setArguments(b);
                    // Replaces this fragment in the activity's container and adds the transaction
                    // to the back stack, so Back returns to the state list.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.main_fragment_container, districts);
                    fragmentTransaction.addToBackStack(null).commit();
                }
            });

            qReportView.tvTotalVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }
    }

    /**
     * Rebuilt from scratch on every successful reply and handed to a new ReportAdapter.
     */
    ArrayList<DOMyVisitReport> quickReportDataList;

    /**
     * Posts program_id and parameter_id as form fields to the visit-results URL on a background
     * thread, then parses the reply and fills the list on the main thread.
     */
    private class GetVisitResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        String SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;
        String programID, parameterID;
        DBHelper dbHelper;

        public GetVisitResults(Context context, String programID, String parameterID) {
            this.context = context;
            SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;
            dbHelper = new DBHelper(context);
            this.programID = programID;
            this.parameterID = parameterID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the context passed in, which is the fragment's activity, and
            // touches outside it do not close it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty on a non-2xx status or an IOException. onPostExecute then fails to parse
            // the empty string, and its catch block dismisses the dialog.
            String response = "";
            FormBody body = new FormBody.Builder()
                    .add("program_id", programID)
                    .add("parameter_id", parameterID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response1 = okHttpClient.newCall(request).execute();
                if (response1.isSuccessful()) {
                    // Reads the whole body into memory on the background thread, before control
                    // returns to the main thread.
                    response = response1.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Once the fragment is detached, getActivity() is null and the reply is dropped
            // without touching the views.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject result = new JSONObject(s);
                Log.d("response", result.toString());
                // Any status other than "success" shows the toast and leaves the list empty. A
                // missing "status" key throws and lands in the catch.
                if (!result.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    quickReportDataList = new ArrayList<>();
                    // Each element must carry total_visits, location_id, location_name and a
                    // parameter_stats array of objects with value_id and poll_count. A missing key
                    // in any element throws, and the adapter is never set.
                    JSONArray jsonArray = result.getJSONArray("data");
                    DOMyVisitReport myVisitReport = null;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("parameter_stats");
                        myVisitReport = new DOMyVisitReport();
                        myVisitReport.setTotalVisit(jsonObject.getString("total_visits"));
                        myVisitReport.setLocationID(jsonObject.getString("location_id"));
                        // The program and parameter ids come from the request, not the reply, so a
                        // row tap passes on exactly the ids this fetch was made with.
                        myVisitReport.setProgramID(programID);
                        myVisitReport.setParameterID(parameterID);
                        myVisitReport.setSchoolName(jsonObject.getString("location_name"));


                        // Each stat is compared with the six stored ids in order, and the first
                        // match wins. For example, with slot ids "7" and "9" and stats [{value_id
                        // "9", poll_count "4"}], slot two gets "4" and slot one stays null, which
                        // shows as "N/A". A value_id that matches no slot is skipped, and a
                        // repeated value_id overwrites the earlier count.
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            if (jsonObject1.getString("value_id").equals(dataOptionIds.getOptionOneID())) {
                                myVisitReport.setOptionOne(jsonObject1.getString("poll_count"));
                            } else if (jsonObject1.getString("value_id").equals(dataOptionIds.getOptionTwoID())) {
                                myVisitReport.setOptionTwo(jsonObject1.getString("poll_count"));
                            } else if (jsonObject1.getString("value_id").equals(dataOptionIds.getOptionThreeID())) {
                                myVisitReport.setOptionThree(jsonObject1.getString("poll_count"));
                            } else if (jsonObject1.getString("value_id").equals(dataOptionIds.getOptionFourID())) {
                                myVisitReport.setOptionFour(jsonObject1.getString("poll_count"));
                            } else if (jsonObject1.getString("value_id").equals(dataOptionIds.getOptionFiveID())) {
                                myVisitReport.setOptionFive(jsonObject1.getString("poll_count"));
                            } else if (jsonObject1.getString("value_id").equals(dataOptionIds.getOptionSixID())) {
                                myVisitReport.setOptionSix(jsonObject1.getString("poll_count"));
                            }

                        }
                        quickReportDataList.add(myVisitReport);
                    }
                    // Binding a new adapter replaces whatever rows an earlier reply produced.
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // On a parse failure the list stays as it was cleared before the fetch, with no
                // rows and no toast.
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
