/*
 * Shows a list of assessment results, one row per location, built from filter values passed in the
 * fragment arguments. reload starts GetAssessmentResults, which posts those values to the
 * assessment results server on a worker thread, then parses the JSON rows into QuickReport objects
 * and binds them to the ListView through ReportAdapter. The column headers sort the shared
 * quickReportDataList in place and refresh the adapter. Tapping a row opens
 * ClusterAssessmentReport for that row's location, reusing the same program, test and subject
 * parameters, and adds it to the back stack. The progressDialog field is shared by the fragment
 * and the task.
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be an AssessmentReport, because onCreateView casts getActivity() to that
 * type to set the title.
 */
public class BlockAssessmentReport extends Fragment {

    /**
     * These are filled from the arguments in onCreateView. reload calls equals on language and
     * math, so both must be non-null by then.
     */
    private String locationType, locationID, programID, testType, language, math;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ListView report_list;
    /**
     * This is the list the header click handlers sort in place. Each successful fetch replaces it
     * with the same list object the new ReportAdapter holds, so a sort here is what the ListView
     * shows after notifyDataSetChanged.
     */
    ArrayList<QuickReport> quickReportDataList;
    private ReportAdapter reportAdapter;
    private DBHelper dbHelper;
    private Toolbar toolbar;
    private ImageView school_info;
    private TextView tested_students, language_learning_text, math_learning_text, average_attendance, total_visit;
    private PopupWindow mPopupWindow;
    /**
     * Created by GetAssessmentResults.onPreExecute and dismissed by the task once it finishes
     * handling the response.
     */
    ProgressDialog progressDialog;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     * Parameters travel only through setArguments.
     */
    public BlockAssessmentReport() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AssessmentReport) getActivity()).setActionBarTitle("Assessment Report " + "(block)");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_assessment_report, container, false);
        dbHelper = new DBHelper(getActivity());
        // The list starts empty, so the sort handlers have a non-null list to work with before the
        // first fetch finishes.
        quickReportDataList = new ArrayList<>();
        report_list = view.findViewById(R.id.report_list);
        school_info = view.findViewById(R.id.school_info);
        tested_students = view.findViewById(R.id.tested_students);
        language_learning_text = view.findViewById(R.id.language_learning_text);
        math_learning_text = view.findViewById(R.id.math_learning_text);
        average_attendance = view.findViewById(R.id.average_attendance);
        total_visit = view.findViewById(R.id.total_visit);

        // Each header's tag holds the direction of its next sort, so getTag() must be non-null
        // before the first tap. For example, with the tag "asc" a tap sorts ascending and stores
        // "desc", and the next tap sorts descending and stores "asc" again. When the list is
        // empty, neither the tag nor the order changes.
        tested_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // reportAdapter stays null until the first successful fetch. Once it exists, it
                // wraps this same list, so notifying it redraws the rows in the new order.
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle scheme as the tested-students header, applied to the language level column.
        language_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle scheme, applied to the math level column.
        math_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle scheme, applied to the average attendance column.
        average_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle scheme, applied to the total visits column.
        total_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        // The arguments are optional here. Without them every filter field stays null, and calling
        // language.equals in reload then throws a NullPointerException.
        if (getArguments() != null) {
            locationType = getArguments().getString("locationType");
            locationID = getArguments().getString("locationID");
            programID = getArguments().getString("programID");
            testType = getArguments().getString("testType");
            language = getArguments().getString("language");
            math = getArguments().getString("math");
        }
        // The fetch starts from onCreateView, so it runs again each time the view is re-created,
        // such as when the user comes back from the cluster drill-down on the back stack.
        reload();
        return view;

    }

    /**
     * Copies the filter fields into locals and starts one asynchronous fetch. execute returns at
     * once, and the results arrive later in onPostExecute.
     */
    public void reload() {
        dbHelper.open();
        String locationType = this.locationType;
        String locationID = this.locationID;
        String programID = this.programID;
        String testType = this.testType;
        String language = this.language;
        String math = this.math;
        // A request is sent only when both subject parameters are non-empty. Otherwise no request
        // is made and the list keeps whatever it held.
        if (!language.equals("") && !math.equals("")) {
            new GetAssessmentResults(getActivity(), locationType, locationID, programID, testType, language, math).execute();
        }

        // The task creates its own DBHelper, so closing this one right after execute returns does
        // not affect the task.
        dbHelper.close();
    }

    /**
     * Holds the caller's list by reference rather than a copy. In-place sorts of
     * quickReportDataList therefore show up after notifyDataSetChanged.
     */
    private class ReportAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater = null;
        ArrayList<QuickReport> quickReportData;

        public ReportAdapter(ArrayList<QuickReport> quickReportData) {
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
            // The id is simply the position, so ids are not stable across sorts.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A per-row holder that caches the child views, so recycled rows skip findViewById.
            class QReportView {
                TextView tvSchoonName, tvTotalTested, tvLanguageLearning, tvMathLearning, tvAvergageAttendace, tvTotalVisit;
                RelativeLayout tvParentView;
                ImageView info;
            }

            // A fresh holder is made on every call, but it is replaced by the cached one whenever
            // convertView is recycled.
            QReportView holder = new QReportView();
            final QuickReport data = quickReportData.get(position);

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.quick_report_item, null);
                holder.tvSchoonName = convertView.findViewById(R.id.schoolName);
                holder.tvTotalTested = convertView.findViewById(R.id.report_total_tested);
                holder.tvLanguageLearning = convertView.findViewById(R.id.report_language_learning);
                holder.tvMathLearning = convertView.findViewById(R.id.report_math_learning);
                holder.tvAvergageAttendace = convertView.findViewById(R.id.report_average_attendance);
                holder.tvTotalVisit = convertView.findViewById(R.id.report_total_visit);
                holder.tvParentView = convertView.findViewById(R.id.parentView);
                // The view with id info must be an ImageButton, or this cast throws a
                // ClassCastException.
                holder.info = (ImageButton) convertView.findViewById(R.id.info);

                // Storing the holder in the tag is what lets the else branch recover it for
                // recycled rows.
                convertView.setTag(holder);
            } else {
                holder = (QReportView) convertView.getTag();
            }

            holder.tvSchoonName.setText(data.getSchoolName());
            holder.tvTotalTested.setText(data.getTotalTested());
            holder.tvLanguageLearning.setText(data.getLanguageLearninig());
            holder.tvMathLearning.setText(data.getMathLearning());
            holder.tvAvergageAttendace.setText(data.getAverageAttendance());
            holder.tvTotalVisit.setText(data.getTotalVisit());
            // Both listeners are rebound on every call, so a recycled row always acts on the data
            // for its current position, not the row it last showed.
            holder.tvParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drills down one level. locationType is fixed to "block", locationID is the
                    // row's location_id, and the program, test and subject values are copied from
                    // the row. Because of addToBackStack, pressing back returns to this list.
                    Fragment fragment = new ClusterAssessmentReport();
                    Bundle bundle = new Bundle();
                    bundle.putString("locationType", "block");
                    bundle.putString("locationID", data.getSchoolId());
                    bundle.putString("programID", data.getProgramId());
                    bundle.putString("testType", data.getTestType());
                    bundle.putString("language", data.getLanguageParameters());
                    bundle.putString("math", data.getMathParameters());
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.main_fragment_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            // The tooltip shows the row's total_count field from the response.
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(v)
                            .text("No. of clusters: " + data.getTotalCount())
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();
                    tooltip.show();
                }
            });
            return convertView;
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's fields (progressDialog,
     * quickReportDataList, reportAdapter, report_list). onPreExecute and onPostExecute run on the
     * UI thread, and doInBackground runs on a worker thread.
     */
    private class GetAssessmentResults extends AsyncTask<String, String, String> {

        Context context;
        DBHelper dbHelper;
        String locationType, locationID, programID, testType, language, math;
        OkHttpClient okHttpClient = new OkHttpClient();
        /**
         * Both this initializer and the constructor assign the same constant.
         */
        String SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;


        public GetAssessmentResults(Context context, String locationType, String locationID, String programID, String testType, String language, String math) {
            this.context = context;
            SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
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
            // The dialog is stored in the fragment field so the later steps of the task can
            // dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting assessment results. Please wait...");
            progressDialog.setIndeterminate(true);
            // Touches outside the dialog do not close it, which keeps the spinner up while the
            // request is pending.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when the server answers with a non-2xx status or the call throws.
            // onPostExecute then fails to parse "" and takes its JSONException path.
            String responseString = "";
            // Sends the filter values as a form-encoded POST. The field names are the ones the
            // server reads.
            FormBody postData = new FormBody.Builder()
                    .add("filter", locationType)
                    .add("filter_value", locationID)
                    .add("program_id", programID)
                    .add("test_type", testType)
                    .add("language", language)
                    .add("math", math)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(postData)
                    .build();
            try {
                // A blocking call, which is acceptable because doInBackground already runs off the
                // UI thread.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    responseString = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Nothing is updated once the fragment is detached, since its views and activity are
            // no longer usable.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("response", jsonObject.toString());
                // Only the exact value "success" counts as success. A missing status key throws a
                // JSONException, which is handled in the catch below.
                boolean status = jsonObject.getString("status").equals("success");
                if (status) {
                    progressDialog.dismiss();
                    // Each object in data becomes one row, so a data array of three objects gives
                    // three rows. A missing key in any object throws, which aborts the whole list
                    // and leaves the previous one on screen.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                    ArrayList<QuickReport> quickReportData = new ArrayList<>();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        QuickReport quickReport = new QuickReport();
                        JSONObject jsonObjectChild = jsonArray1.getJSONObject(i);
                        quickReport.setSchoolId(jsonObjectChild.getString("location_id"));
                        quickReport.setSchoolName(jsonObjectChild.getString("location_name"));
                        // The program, test type and subject parameters come from the request, not
                        // the response. They are stored on each row so the drill-down can pass
                        // them on.
                        quickReport.setProgramId(programID);
                        quickReport.setTestType(testType);
                        quickReport.setLanguageParameters(language);
                        quickReport.setMathParameters(math);
                        quickReport.setTotalTested(jsonObjectChild.getString("tested_students"));
                        quickReport.setLanguageLearninig(jsonObjectChild.getString("language_level"));
                        quickReport.setMathLearning(jsonObjectChild.getString("math_level"));
                        quickReport.setAverageAttendance(jsonObjectChild.getString("visit_average_attendance"));
                        quickReport.setTotalVisit(jsonObjectChild.getString("total_visits"));
                        quickReport.setLastVisitDate(jsonObjectChild.getString("last_visit_date"));
                        quickReport.setTotalCount(jsonObjectChild.getString("total_count"));
                        quickReportData.add(quickReport);
                    }
                    // Replaces the list reference before building the adapter, so the header sorts
                    // act on these new rows.
                    quickReportDataList = quickReportData;
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                } else {
                    progressDialog.dismiss();
                    // A non-success status leaves the current list unchanged and only shows a
                    // toast.
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
