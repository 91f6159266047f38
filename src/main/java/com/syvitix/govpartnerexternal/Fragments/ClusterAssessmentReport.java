/*
 * Shows a cluster-level assessment table. onCreateView reads filter arguments, makes five header
 * views into sort toggles and calls reload, which starts GetAssessmentResults when both the
 * language and math filters are non-empty. The task posts the filters to the results server on a
 * background thread, turns each JSON row into a QuickReport and replaces quickReportDataList, the
 * list that the header handlers and ReportAdapter share. Tapping a row opens
 * SchoolAssessmentReport for that location, and the info icon shows the row's school count in a
 * tooltip. Header sorting does nothing until the task has filled the list.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syvitix.govpartnerexternal.Activities.AssessmentReport;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.QuickReport;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClusterAssessmentReport extends Fragment {
    private Toolbar toolbar;
    private PopupWindow mPopupWindow;
    private TextView total_visit;
    private ImageView school_info;
    private TextView tested_students, language_learning_text, math_learning_text, average_attendance;
    private ListView report_list;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private DBHelper dbHelper;
    /**
     * Rows shown by the list view and sorted in place by the header clicks. It starts empty and is
     * replaced as a whole by each successful load, never appended to.
     */
    ArrayList<QuickReport> quickReportDataList;
    /**
     * Stays null until the first successful load, which is why every header handler checks it
     * before notifying.
     */
    private ReportAdapter reportAdapter;
    /**
     * Filter values copied from the arguments bundle. They stay null when the fragment was created
     * without arguments.
     */
    private String locationType, locationID, programID, testType, language, math;
    /**
     * Created in onPreExecute of each request and dismissed by the task; a new request overwrites
     * the reference.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AssessmentReport) getActivity()).setActionBarTitle("Assessment Report (cluster)");
        View view = inflater.inflate(R.layout.fragment_assessment_report, container, false);

        dbHelper = new DBHelper(getActivity());
        quickReportDataList = new ArrayList<>();

        report_list = view.findViewById(R.id.report_list);
        school_info = view.findViewById(R.id.school_info);
        tested_students = view.findViewById(R.id.tested_students);
        language_learning_text = view.findViewById(R.id.language_learning_text);
        math_learning_text = view.findViewById(R.id.math_learning_text);
        average_attendance = view.findViewById(R.id.average_attendance);
        total_visit = view.findViewById(R.id.total_visit);

        // The view tag holds the direction this click applies, and the handler then flips it for
        // the next click. With tag "asc", a tap sorts with the ascending comparator and stores
        // "desc", so the next tap sorts descending. getTag().toString() needs the tag to be set
        // before the first click. When the list is empty, nothing is sorted and the tag is not
        // flipped.
        tested_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tested_students.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        tested_students.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.totalTestedAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        tested_students.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.totalTestedDescComparator);
                    }
                }
                // Collections.sort reorders the same list object the adapter holds, so notifying
                // is enough to redraw the rows in the new order.
                if (reportAdapter != null)
                reportAdapter.notifyDataSetChanged();
            }
        });
        // Same toggle as the tested-students header, using the language-level comparators.
        language_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (language_learning_text.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        language_learning_text.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.languageLearningAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        language_learning_text.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.languageLearningDescComparator);
                    }
                }
                if (reportAdapter != null)
                reportAdapter.notifyDataSetChanged();
            }
        });
        // Same toggle, using the math-level comparators.
        math_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (math_learning_text.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        math_learning_text.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.mathLearningAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        math_learning_text.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.mathLearningDescComparator);
                    }
                }
                if (reportAdapter != null)
                reportAdapter.notifyDataSetChanged();
            }
        });
        // Same toggle, using the average-attendance comparators.
        average_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (average_attendance.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        average_attendance.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.avgAttendanceAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        average_attendance.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.avgAttendanceDescComparator);
                    }
                }
                if (reportAdapter != null)
                reportAdapter.notifyDataSetChanged();
            }
        });
        // Same toggle, using the total-visit comparators.
        total_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (total_visit.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        total_visit.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.totalVisitAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        total_visit.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.totalVisitDescComparator);
                    }
                }
                if (reportAdapter != null)
                    reportAdapter.notifyDataSetChanged();
            }
        });

        // Arguments are read on each view creation, so a recreated view requests again with the
        // same filters.
        if (getArguments() != null) {
            locationType = getArguments().getString("locationType");
            locationID = getArguments().getString("locationID");
            programID = getArguments().getString("programID");
            testType = getArguments().getString("testType");
            language = getArguments().getString("language");
            math = getArguments().getString("math");
        }
        // Called last, so the list view and all the header listeners exist before any result can
        // arrive.
        reload();

        return view;
    }

    /**
     * Re-runs the request with the filters stored on the fragment. Each call starts a new task and
     * a new progress dialog.
     */
    public void reload() {
        dbHelper.open();

        String locationType = this.locationType;
        String locationID = this.locationID;
        String programID = this.programID;
        String testType = this.testType;
        String language = this.language;
        String math = this.math;
        // A request is sent only when both subject filters are non-empty. Otherwise no dialog
        // appears and the list keeps its current rows.
        if (!language.equals("") && !math.equals(""))
            new GetAssessmentResults(getActivity(), locationType, locationID, programID, testType, language, math).execute();
        dbHelper.close();
    }

    /**
     * Adapts a QuickReport list to rows. It keeps the list reference it was given, so in-place
     * sorts of quickReportDataList show up after notifyDataSetChanged.
     */
    private class ReportAdapter extends BaseAdapter {
        ArrayList<QuickReport> quickReportData = new ArrayList<>();
        private LayoutInflater layoutInflater = null;

        public ReportAdapter(ArrayList<QuickReport> data) {
            quickReportData = data;
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The id is the position, so an item's id changes when the list is re-sorted.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // This fresh holder is only used for a newly inflated row; for a recycled row it is
            // replaced by the holder stored in the view's tag.
            QReportView holder = new QReportView();
            final QuickReport data = quickReportData.get(i);

            if (view == null) {
                view = layoutInflater.inflate(R.layout.quick_report_item, null);

                holder.tvSchoonName = view.findViewById(R.id.schoolName);
                holder.tvTotalTested = view.findViewById(R.id.report_total_tested);
                holder.tvLanguageLearning = view.findViewById(R.id.report_language_learning);
                holder.tvMathLearning = view.findViewById(R.id.report_math_learning);
                holder.tvAvergageAttendace = view.findViewById(R.id.report_average_attendance);
                holder.tvTotalVisit = view.findViewById(R.id.report_total_visit);
                holder.tvParentView = view.findViewById(R.id.parentView);
                holder.info = view.findViewById(R.id.info);

                // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
                view.setTag(holder);
            } else {
                holder = (QReportView) view.getTag();
            }

            holder.tvSchoonName.setText(data.getSchoolName());
            holder.tvTotalTested.setText(data.getTotalTested());
            holder.tvLanguageLearning.setText(data.getLanguageLearninig());
            holder.tvMathLearning.setText(data.getMathLearning());
            holder.tvAvergageAttendace.setText(data.getAverageAttendance());
            holder.tvTotalVisit.setText(data.getTotalVisit());
            // Both listeners are rebound on every call so they capture the QuickReport at this
            // position, not the row that a recycled view showed before.
            holder.tvParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drill-down: the school-level report gets this row's location id as
                    // locationID, along with the program, test type and subject filters stored on
                    // the row. It therefore asks for the same filters one level down, with
                    // locationType fixed to "cluster".
                    Fragment fragment = new SchoolAssessmentReport();
                    Bundle bundle = new Bundle();
                    bundle.putString("locationType", "cluster");
                    bundle.putString("locationID", data.getSchoolId());
                    bundle.putString("programID", data.getProgramId());
                    bundle.putString("testType", data.getTestType());
                    bundle.putString("language", data.getLanguageParameters());
                    bundle.putString("math", data.getMathParameters());
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                    // Adding to the back stack lets Back return to this cluster table.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tooltip is anchored to the tapped info icon and shows the row's
                    // total_count value.
                    SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(view)
                            .text("No. of schools: " + data.getTotalCount())
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();
                    tooltip.show();
                }
            });

            return view;
        }


        /**
         * Caches one row's views. The names match the ids in quick_report_item.
         */
        class QReportView {

            TextView tvSchoonName;
            TextView tvTotalTested;
            TextView tvLanguageLearning;
            TextView tvMathLearning;
            TextView tvAvergageAttendace;
            TextView tvTotalVisit;
            RelativeLayout tvParentView;
            ImageView info;
        }
    }

    /**
     * Posts the filters as form fields and fills the list from the JSON reply. Every path through
     * onPostExecute dismisses the progress dialog that onPreExecute created, while the fragment is
     * still in its activity.
     */
    private class GetAssessmentResults extends AsyncTask<String, String, String> {
        /**
         * Each task builds its own OkHttpClient, and the call runs synchronously on the AsyncTask
         * worker thread.
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        DBHelper dbHelper;
        String SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;

        Context context;
        String locationType, locationID, programID, testType, language, math;

        public GetAssessmentResults(Context context, String locationType, String locationID, String programID, String testType,
                                    String language, String math) {
            this.context = context;
            this.SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
            dbHelper = new DBHelper(context);
            this.locationType = locationType;
            this.locationID = locationID;
            this.programID = programID;
            this.testType = testType;
            this.language = language;
            this.math = math;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread with the context passed to the constructor, which reload
            // supplies as the hosting activity.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting assessment results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The result stays "" when the response is not successful or the call throws
            // IOException.
            String result = "";
            // Form field names differ from the fields: locationType goes out as "filter" and
            // locationID as "filter_value". The other four are sent under their own names.
            RequestBody formBody = new FormBody.Builder()
                    .add("filter", locationType)
                    .add("filter_value", locationID)
                    .add("program_id", programID)
                    .add("test_type", testType)
                    .add("language", language)
                    .add("math", math)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The body is read only for a successful response; a failed status leaves
                    // result as "".
                    result = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the fragment has left its activity, the reply is dropped and the list and
            // adapter are left untouched.
            if (getActivity() == null) {
                return;
            }
            try {
                // An empty result (a failed request) makes the JSONObject constructor throw
                // JSONException, which the catch below handles.
                JSONObject jsonObject = new JSONObject(s);
                Log.d("response", jsonObject.toString());
                // Any status other than "success" only shows a toast and keeps whatever rows the
                // list already had.
                if (!jsonObject.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    JSONArray data = jsonObject.getJSONArray("data");
                    ArrayList<QuickReport> quickReportData = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        QuickReport quickReport = new QuickReport();
                        JSONObject dataItem = data.getJSONObject(i);
                        quickReport.setSchoolId(dataItem.getString("location_id"));
                        quickReport.setSchoolName(dataItem.getString("location_name"));
                        // The program, test type and subject filters come from the task, not the
                        // reply, so each row carries the filters used for this request to the
                        // drill-down.
                        quickReport.setProgramId(programID);
                        quickReport.setTestType(testType);
                        quickReport.setLanguageParameters(language);
                        quickReport.setMathParameters(math);
                        // getString throws JSONException when a key is missing, which stops the
                        // whole parse. Since the shared list is replaced only after the loop, no
                        // partial table is shown.
                        quickReport.setTotalTested(dataItem.getString("tested_students"));
                        quickReport.setLanguageLearninig(dataItem.getString("language_level"));
                        quickReport.setMathLearning(dataItem.getString("math_level"));
                        quickReport.setAverageAttendance(dataItem.getString("visit_average_attendance"));
                        quickReport.setTotalVisit(dataItem.getString("total_visits"));
                        quickReport.setLastVisitDate(dataItem.getString("last_visit_date"));
                        quickReport.setTotalCount(dataItem.getString("total_count"));
                        quickReportData.add(quickReport);
                    }
                    // The column sort handlers sort quickReportDataList, so the adapter must show that list
                    quickReportDataList = quickReportData;
                    // A new adapter is built for each load, so any sort applied to the previous
                    // list does not carry over; rows appear in server order.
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


}
