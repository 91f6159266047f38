/*
 * Builds a per-school visit report screen: a program spinner drives a question spinner, and each
 * question choice fills a header of up to six answer options plus a list of schools with their
 * per-option values. Control flows from onCreate, which loads programs, to getParameters on each
 * program pick, then to getParameterOptions and the report query on each question pick. Each
 * database read is wrapped in its own DBHelper open/close pair, because the spinner callbacks run
 * after the enclosing method has already closed the helper. ReportAdapter draws one row per
 * DOMyVisitReport and reuses rows through a tagged view holder.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOMyVisitReport;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DOVisitParamter;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;

public class MySchoolVistReport extends AppCompatActivity {

    /**
     * The program spinner's selection decides what the question spinner lists, and the question
     * spinner's selection decides both the option header and the report rows.
     */
    private Spinner spinnerPrograms, spinnerQuestions;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayList<DOVisitParamter> doQuestions;
    private DBHelper dbHelper;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayAdapter<DOVisitParamter> adapterQuestions;
    private Toolbar toolbar;
    /**
     * Holds the report rows from the latest question selection; it is replaced rather than
     * updated, and a new ReportAdapter wraps it each time.
     */
    ArrayList<DOMyVisitReport> quickReportDataList;
    /**
     * Six fixed header slots, one per possible answer option; slot n is shown only when the chosen
     * question has at least n options.
     */
    private LinearLayout optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
    private TextView optionTxtOne, optionTxtTwo, optionTxtThree, optionTxtFour, optionTxtFive, optionTxtSix;
    private ReportAdapter reportAdapter;
    Context context;
    String colors[];
    private ListView report_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_vist_report);
        dbHelper = new DBHelper(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spinnerPrograms = findViewById(R.id.choose_program);
        spinnerQuestions = findViewById(R.id.choose_question);
        optionOne = findViewById(R.id.option1);
        optionTwo = findViewById(R.id.option2);
        optionThree = findViewById(R.id.option3);
        optionFour = findViewById(R.id.option4);
        optionFive = findViewById(R.id.option5);
        optionSix = findViewById(R.id.option6);
        optionTxtOne = findViewById(R.id.optionTxt1);
        optionTxtTwo = findViewById(R.id.optionTxt2);
        optionTxtThree = findViewById(R.id.optionTxt3);
        optionTxtFour = findViewById(R.id.optionTxt4);
        optionTxtFive = findViewById(R.id.optionTxt5);
        optionTxtSix = findViewById(R.id.optionTxt6);

        // All option slots start hidden, so the header stays empty until a question is selected
        // and getParameterOptions reveals the slots it needs.
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        report_list = findViewById(R.id.report_list);
        // The helper is closed again at the end of onCreate, so anything the selection listener
        // reads later must reopen it itself, as getParameters does.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        adapterPrograms = new ArrayAdapter<DOPrograms>(context, android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);
        // Setting a listener after the adapter still lets the spinner report its initial selection
        // once layout happens, so the first program's questions load without a user tap.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is read from the spinner rather than from position; both refer
                // to the same DOPrograms here, and its ProgramID keys every later query.
                final String programid = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
                getParameters(programid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dbHelper.close();
    }

    /**
     * Each call swaps in a fresh question adapter and a fresh listener, so questions from a
     * previously chosen program are dropped entirely. The programid is captured final so the
     * question listener can pass it to the report query later.
     */
    public void getParameters(final String programid) {
        dbHelper.open();
        doQuestions = dbHelper.getRadioButtonQuestionData(programid);
        adapterQuestions = new ArrayAdapter<DOVisitParamter>(context, android.R.layout.simple_spinner_dropdown_item, doQuestions);
        spinnerQuestions.setAdapter(adapterQuestions);
        spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String visitParameterID = ((DOVisitParamter) spinnerQuestions.getSelectedItem()).getVisitParameterID();
                getParameterOptions(visitParameterID);
                dbHelper.open();
                // Rows are filtered by both the captured program and the selected question, so
                // switching only the question reruns this query with the same program.
                quickReportDataList = dbHelper.getMyVisitReportData(programid, ((DOVisitParamter) spinnerQuestions.getSelectedItem()).getVisitParameterID());
                dbHelper.close();
                reportAdapter = new ReportAdapter(quickReportDataList);
                report_list.setAdapter(reportAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dbHelper.close();
    }

    // Shows one option row per answer option of the question, up to six.
    public void getParameterOptions(String visitParameterID) {
        // Every slot is hidden before showing new ones; without this, a question with two options
        // chosen after one with five would leave three stale slots visible.
        dbHelper.open();
        optionTwo.setVisibility(View.GONE);
        optionOne.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        ArrayList<String> options = dbHelper.getOptionData(visitParameterID);
        // Slot choice follows list index: for options [Yes, No, Maybe], i = 0, 1 and 2 fill slots
        // one to three while slots four to six stay hidden. Any options past the sixth match no
        // branch and are not shown, and an empty list leaves every slot hidden.
        for (int i = 0; i < options.size(); i++) {
            if (i == 0) {
                optionOne.setVisibility(View.VISIBLE);
                optionTxtOne.setText(options.get(i).toString());
            } else if (i == 1) {
                optionTwo.setVisibility(View.VISIBLE);
                optionTxtTwo.setText(options.get(i).toString());
            } else if (i == 2) {
                optionThree.setVisibility(View.VISIBLE);
                optionTxtThree.setText(options.get(i).toString());
            } else if (i == 3) {
                optionFour.setVisibility(View.VISIBLE);
                optionTxtFour.setText(options.get(i).toString());
            } else if (i == 4) {
                optionFive.setVisibility(View.VISIBLE);
                optionTxtFive.setText(options.get(i).toString());
            } else if (i == 5) {
                optionSix.setVisibility(View.VISIBLE);
                optionTxtSix.setText(options.get(i).toString());
            }
        }
        dbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and is handled
        // like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one school per row with up to six option values laid out in columns that line up under
     * the header slots above the list.
     */
    private class ReportAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater = null;
        View anchorConvertview = null;

        ArrayList<DOMyVisitReport> quickReportData = new ArrayList<>();

        public ReportAdapter(ArrayList<DOMyVisitReport> quickReportData) {
            this.quickReportData = quickReportData;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public Object getItem(int pos) {
            return quickReportData.get(pos);
        }

        @Override
        public int getCount() {
            return quickReportData.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so ids are not stable across a new query and only
            // identify rows within the current adapter.
            return position;
        }

        public View getView(final int position, View view, final ViewGroup parent) {
            // A holder is always allocated, but on a recycled row it is replaced by the one stored
            // in the view's tag, so the lookups by id happen only once per inflated row.
            QReportView qReportView = new QReportView();
            final DOMyVisitReport doMyVisitReport = quickReportData.get(position);
            if (view == null) {
                view = layoutInflater.inflate(R.layout.my_visit_report, null);
                qReportView.tvSchoonName = view.findViewById(R.id.schoolName);
                qReportView.tvOptionOne = view.findViewById(R.id.optionOne);
                qReportView.tvOptionTwo = view.findViewById(R.id.optionTwo);
                qReportView.tvOptionThree = view.findViewById(R.id.optionThree);
                qReportView.tvOptionFour = view.findViewById(R.id.optionFour);
                qReportView.tvOptionFive = view.findViewById(R.id.optionFive);
                qReportView.tvOptionSix = view.findViewById(R.id.optionSix);
                qReportView.tvTotalVisit = view.findViewById(R.id.totalVisitCount);
                qReportView.info = view.findViewById(R.id.info);
                view.setTag(qReportView);
            } else {
                qReportView = (QReportView) view.getTag();
            }
            // The visit count is folded into the title line; for a total of 5, a school named
            // Alpha and code 123 the text reads "Total Visit : 5    Alpha - 123", which is why the
            // separate count view is blanked next.
            qReportView.tvSchoonName.setText("Total Visit : " + doMyVisitReport.getTotalVisit() + "    " + doMyVisitReport.getSchoolName() + " - " + doMyVisitReport.getSchoolCode());
            qReportView.tvTotalVisit.setText("");
            // A null option value shows "N/A", so a school with no data for an option still fills
            // its column instead of keeping text from a recycled row.
            qReportView.tvOptionOne.setText(doMyVisitReport.getOptionOne() == null ? "N/A" : doMyVisitReport.getOptionOne());
            qReportView.tvOptionTwo.setText(doMyVisitReport.getOptionTwo() == null ? "N/A" : doMyVisitReport.getOptionTwo());
            qReportView.tvOptionThree.setText(doMyVisitReport.getOptionThree() == null ? "N/A" : doMyVisitReport.getOptionThree());
            qReportView.tvOptionFour.setText(doMyVisitReport.getOptionFour() == null ? "N/A" : doMyVisitReport.getOptionFour());
            qReportView.tvOptionFive.setText(doMyVisitReport.getOptionFive() == null ? "N/A" : doMyVisitReport.getOptionFive());
            qReportView.tvOptionSix.setText(doMyVisitReport.getOptionSix() == null ? "N/A" : doMyVisitReport.getOptionSix());

            // Listeners are set again on every bind, so a recycled row's handlers are overwritten
            // rather than stacked; tapping the title opens HomePage.
            qReportView.tvSchoonName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomePage.class);
                    startActivity(intent);
                }
            });

            qReportView.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tooltip is anchored to the tapped info button and drawn above it with
                    // white text; the text is the same fixed string for every row, whatever school
                    // the row shows.
                    SimpleTooltip.Builder builder = new SimpleTooltip.Builder(MySchoolVistReport.this);
                    builder.anchorView(v);
                    builder.text("Cluster:ABC \nBlock:B \nDistrict:Thane \n");
                    builder.textColor(Color.WHITE);
                    builder.gravity(Gravity.TOP);
                    builder.animated(true);
                    builder.transparentOverlay(false);

                    SimpleTooltip tooltip = builder.build();
                    tooltip.show();
                }
            });

            qReportView.tvTotalVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }

        /**
         * A view holder caching the row's child views, kept in the row's tag so getView skips
         * repeated findViewById calls on reuse.
         */
        class QReportView {
            TextView tvSchoonName, tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour, tvOptionFive, tvOptionSix, tvTotalVisit;
            ImageButton info;
        }

    }


}
