/*
 * Shows a per-school summary table for one program, filtered by test type and by chosen language
 * and math learning levels, and lets the user sort its columns or open detail screens for a row.
 * onCreate wires the views: choosing a program rebuilds the level option lists through
 * getOptionParameters and then calls reload, while the test-type spinner and the closing of either
 * level popup also call reload. reload turns the selected levels into comma-joined strings, asks
 * DBHelper for matching QuickReport rows and refills quickReportDataList in place. ReportAdapter
 * holds that same list object, so in-place sorting from the header clicks and each reload appear
 * after notifyDataSetChanged. The level lists languageLearning and mathLearning are likewise
 * shared by the activity, the popup adapters and the selection helpers, and each entry's selected
 * flag is the only record of the user's choice.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.QuickReport;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Collections;

public class MyQuickReport extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; ReportAdapter's row click handlers build their intents
     * from it.
     */
    private Context context;
    /**
     * Opened and closed around each group of queries in this class rather than kept open.
     */
    private DBHelper dbHelper;
    private Spinner spinnerPrograms, lang_learning, math_learning, test_type;
    private CardView selectLanguageLearning, selectMathLearning;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    /**
     * Shared by reference with ReportAdapter. reload clears and refills it in place, and the
     * header handlers sort it in place. It is assigned only once in onCreate, so the adapter
     * always sees the current rows.
     */
    ArrayList<QuickReport> quickReportDataList;
    private ReportAdapter reportAdapter;
    private ListView report_list;
    /**
     * Recreated on each tap of school_info.
     */
    private PopupWindow mPopupWindow;
    /**
     * Labels for the test-type spinner; the selected label is passed unchanged to
     * getQuickReportData.
     */
    private ArrayList<String> testType;
    /**
     * The five column headers also act as sort toggles, and each keeps the direction to apply next
     * in its view tag as "asc" or "desc".
     */
    private TextView langText, mathText, tested_students, language_learning_text,
            math_learning_text, average_attendance, total_visit;
    private PopupWindow langPopupWindow, mathPopupWindow;
    private ListView langPopupListview, mathPopupListview;
    /**
     * Both popup adapters are rebuilt each time their popup opens, over the shared level lists.
     */
    private ParameterLangAdapter langAdapter;
    private ParameterMathAdapter mathAdapter;
    private ImageView school_info;
    private Toolbar toolbar;
    /**
     * Option lists for the two level popups. getOptionParameters rebuilds them for each program,
     * and getSelectedLanguage and getSelectedMath read them.
     */
    private ArrayList<ModelLanguageParameter> languageLearning;
    private ArrayList<ModelMathParameter> mathLearning;

    /**
     * Builds the screen in a fixed order: views and listeners first, then the program list from
     * the database, then a first reload, and last the report adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quick_report);
        context = this;
        dbHelper = new DBHelper(context);
        quickReportDataList = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected, which turns it into a
        // back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // These lists must exist before any listener or reload touches them; the reload at the end
        // of onCreate reads the two level lists while they are still empty.
        testType = new ArrayList<>();
        languageLearning = new ArrayList<>();
        mathLearning = new ArrayList<>();

        test_type = (Spinner) findViewById(R.id.test_type);
        selectLanguageLearning = (CardView) findViewById(R.id.select_language_container);
        selectMathLearning = (CardView) findViewById(R.id.select_math_container);
        spinnerPrograms = (Spinner) findViewById(R.id.choose_program);
        report_list = (ListView) findViewById(R.id.report_list);
        langText = (TextView) findViewById(R.id.languageText);
        mathText = (TextView) findViewById(R.id.mathText);
        school_info = (ImageView) findViewById(R.id.school_info);

        tested_students = (TextView) findViewById(R.id.tested_students);
        language_learning_text = (TextView) findViewById(R.id.language_learning_text);
        math_learning_text = (TextView) findViewById(R.id.math_learning_text);
        average_attendance = (TextView) findViewById(R.id.average_attendance);
        total_visit = (TextView) findViewById(R.id.total_visit);

        // Shows a hint above the tested-students header each time the activity is created, telling
        // the user that the headers sort the table.
        new SimpleTooltip.Builder(this)
                .anchorView(tested_students)
                .text(" Click on label to sort")
                .textColor(Color.WHITE)
                .gravity(Gravity.TOP)
                .animated(true)
                .transparentOverlay(false)
                .build()
                .show();

        // The tag holds the direction to apply next. With "asc" the rows are sorted with
        // QuickReport's ascending total-tested comparator and the tag flips to "desc"; otherwise
        // the descending comparator runs and the tag flips back. On an empty list nothing is
        // sorted and the tag stays as it was, so the first click after data arrives still applies
        // the direction the tag held.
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
                // Sorting reordered the very list the adapter holds, so a redraw is all that is
                // needed to show the new order.
                if (reportAdapter != null)
                    reportAdapter.notifyDataSetChanged();
            }
        });

        // Same toggle as the tested-students header, using the language-learning comparators.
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
                if (reportAdapter != null)
                    reportAdapter.notifyDataSetChanged();
            }
        });

        // Same toggle, using the math-learning comparators.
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
                if (reportAdapter != null)
                    reportAdapter.notifyDataSetChanged();
            }
        });

        // Same toggle, using the average-attendance comparators.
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
                if (reportAdapter != null)
                    reportAdapter.notifyDataSetChanged();
            }
        });

        // Same toggle, using the total-visit comparators.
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
                if (reportAdapter != null)
                    reportAdapter.notifyDataSetChanged();
            }
        });

        // Builds a summary popup for the program selected at click time from four DBHelper counts:
        // schools added, schools verified, visits and tests.
        school_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("asdsa", "o n click");
                LayoutInflater inflater = getLayoutInflater();
                View container = inflater.inflate(R.layout.school_summary, null);
                TextView tot_school_added = (TextView) container.findViewById(R.id.tot_school_added);
                TextView verified_schools = (TextView) container.findViewById(R.id.verified_schools);
                TextView no_of_visit = (TextView) container.findViewById(R.id.no_of_visits);
                TextView no_of_test = (TextView) container.findViewById(R.id.no_of_test);
                // The database is open only while the four counts are read, and it is closed
                // before the popup is shown.
                dbHelper.open();
                String selectedProgramID = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
                // Concatenating with "" turns each returned count into its text form before it
                // reaches setText.
                tot_school_added.setText(dbHelper.getTotalSchools(selectedProgramID) + "");
                verified_schools.setText(dbHelper.getTotalSchoolsVerified(selectedProgramID) + "");
                no_of_visit.setText(dbHelper.getTotalVisits(selectedProgramID) + "");
                no_of_test.setText(dbHelper.getTotalTests(selectedProgramID) + "");
                dbHelper.close();
                mPopupWindow = new PopupWindow(
                        container,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // A transparent ColorDrawable gives the window a background, which together with
                // setOutsideTouchable lets a tap outside dismiss it; setFocusable lets the popup
                // take key input such as back.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setElevation(5.0f);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                mPopupWindow.showAsDropDown(v);
            }
        });


        // In this order the four labels become spinner positions 0 to 3, and onItemSelected looks
        // the label up by that position.
        testType.add("BL");
        testType.add("ML");
        testType.add("EL");
        testType.add("%Improve");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, testType);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        test_type.setAdapter(adapter);

        // Whichever label is chosen, both level selector cards are enabled and reload runs again,
        // so the table follows the current test type.
        test_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (testType.get(i).equals("%Improve"))
                {
                    selectLanguageLearning.setEnabled(true);
                    selectMathLearning.setEnabled(true);
                    reload();
                }
                else
                {
                    selectLanguageLearning.setEnabled(true);
                    selectMathLearning.setEnabled(true);
                    reload();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens a dropdown as wide as the card, listing the current program's language levels for
        // multi-selection. The table is refreshed only when the popup is dismissed, not on each
        // tap.
        selectLanguageLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View container = inflater.inflate(R.layout.popup, null);
                langPopupWindow = new PopupWindow(
                        container,
                        v.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                langPopupListview = (ListView) container.findViewById(R.id.popupListview);
                // The adapter wraps languageLearning itself, so flipping an entry's flag and
                // calling notifyDataSetChanged repaints its highlight.
                langAdapter = new ParameterLangAdapter(getApplicationContext(), languageLearning);
                // The highlight on each row is drawn by ParameterLangAdapter from the entry's
                // selected flag, which is why more than one entry can show as chosen.
                langPopupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                langPopupListview.setAdapter(langAdapter);
                langPopupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap flips the tapped entry's selected flag.
                        ModelLanguageParameter language = languageLearning.get(position);
                        if (language.getSelected()) {
                            language.setSelected(false);
                        } else {
                            language.setSelected(true);
                        }
                        languageLearning.set(position, language);

                        // Rebuilds the caption by walking the list, joining selected names with
                        // commas and counting them. With %Beg and %Word selected, parameter
                        // becomes "%Beg,%Word", count is 2 and the caption reads "2 selected";
                        // with only %Word it reads "%Word".
                        String parameter = "";
                        int count = 0;
                        for (int i = 0; i < languageLearning.size(); i++) {
                            ModelLanguageParameter lang = languageLearning.get(i);
                            if (lang.getSelected()) {
                                if (parameter.equals("")) {
                                    parameter = lang.getParameter();
                                } else {
                                    parameter += "," + lang.getParameter();
                                }
                                count++;
                            }
                        }
                        // keep at least the first parameter selected
                        if (count == 0) {
                            // This fallback puts the first entry back on and shows its name, so
                            // the reload on dismiss still finds a non-empty language filter.
                            ModelLanguageParameter lang = languageLearning.get(0);
                            lang.setSelected(true);
                            languageLearning.set(0, lang);
                            langText.setText(languageLearning.get(0).getParameter().toString());
                        } else if (count == 1) {
                            langText.setText(parameter);
                        } else
                            langText.setText(count + " selected");
                        // Only the model changed, so this redraws the rows with their new
                        // highlight.
                        langAdapter.notifyDataSetChanged();
                    }
                });
                // The BitmapDrawable gives the window a background so that setOutsideTouchable can
                // dismiss it on an outside tap, which then fires reload through the dismiss
                // listener.
                langPopupWindow.setElevation(5.0f);
                langPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                langPopupWindow.setOutsideTouchable(true);
                langPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Applies the new level choice to the table once per popup session.
                        reload();
                    }
                });
                langPopupWindow.showAsDropDown(v, 0, 0);
            }
        });
        // Math counterpart of the language selector: the same toggle, caption and at-least-one
        // rule over mathLearning, with a reload on dismiss.
        selectMathLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View container = inflater.inflate(R.layout.popup, null);
                mathPopupWindow = new PopupWindow(
                        container,
                        v.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                mathPopupListview = (ListView) container.findViewById(R.id.popupListview);
                // A fresh adapter over mathLearning on each open, so it lists whatever the current
                // program's rules produced.
                mathAdapter = new ParameterMathAdapter(getApplicationContext(), mathLearning);
                mathPopupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mathPopupListview.setAdapter(mathAdapter);
                mathPopupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ModelMathParameter number = mathLearning.get(i);
                        if (number.getSelected()) {
                            number.setSelected(false);
                        } else {
                            number.setSelected(true);
                        }
                        mathLearning.set(i, number);

                        // For example, with %1-9 and %Add selected and %Beg cleared, parameter is
                        // "%1-9,%Add" and the caption is "2 selected"; with only %10-99 selected,
                        // the caption shows "%10-99".
                        String parameter = "";
                        int count = 0;
                        for (int j = 0; j < mathLearning.size(); j++) {
                            ModelMathParameter math = mathLearning.get(j);
                            if (math.getSelected()) {
                                if (parameter.equals("")) {
                                    parameter = math.getParameter();
                                } else {
                                    parameter += "," + math.getParameter();
                                }
                                count++;
                            }
                        }
                        // keep at least the first parameter selected
                        if (count == 0) {
                            // Same fallback as the language popup when no entry is left selected.
                            ModelMathParameter math = mathLearning.get(0);
                            math.setSelected(true);
                            mathLearning.set(0, math);
                            mathText.setText(mathLearning.get(0).getParameter().toString());
                        } else if (count == 1) {
                            mathText.setText(parameter);
                        } else
                            mathText.setText(count + " selected");
                        mathAdapter.notifyDataSetChanged();
                    }
                });
                mathPopupWindow.setElevation(5.0f);
                mathPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mathPopupWindow.setOutsideTouchable(true);
                mathPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        reload();
                    }
                });
                mathPopupWindow.showAsDropDown(v, 0, 0);
            }
        });
        // Programs are read while the database is open, and the spinner adapter shows the returned
        // list.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        adapterPrograms = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);
        // Each program selection rebuilds both level lists for that program, resets them to their
        // first entry and then reloads. The spinner also reports its initial selection once laid
        // out, which is how the level lists first get filled.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedProgramID = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
                getOptionParameters(selectedProgramID);
                reload();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dbHelper.close();
        // The level lists are still empty here, so getSelectedLanguage returns "" and this reload
        // runs no query. Rows arrive once a program selection fills the level lists.
        reload();
        // Created after the first reload, which is why reload checks reportAdapter for null. It is
        // handed quickReportDataList itself, so later refills and sorts show through it.
        reportAdapter = new ReportAdapter(quickReportDataList);
        report_list.setAdapter(reportAdapter);
    }

    /**
     * Rebuilds both level lists for a program from fixed rules keyed on the program ID string,
     * then selects the first entry of each and shows its name in the matching caption. Language
     * always gets %Beg, %Letter, %Word and %Para, plus %Story unless the ID is one of the listed
     * exclusions. Math gets %Beg, %1-9 and %10-99 for every ID except "11", then %Add, %Sub, %Div
     * and %100-999, each for its own set of IDs and in that order.
     */
    public void getOptionParameters(String selectedProgramID) {

        // Cleared rather than replaced, because the popup adapters and the selection helpers read
        // this same list object.
        languageLearning.clear();
        ModelLanguageParameter lang = new ModelLanguageParameter();
        lang.setParameter("%Beg");
        lang.setSelected(true);
        languageLearning.add(lang);
        lang = new ModelLanguageParameter();
        lang.setParameter("%Letter");
        lang.setSelected(false);
        languageLearning.add(lang);
        lang = new ModelLanguageParameter();
        lang.setParameter("%Word");
        lang.setSelected(false);
        languageLearning.add(lang);
        lang = new ModelLanguageParameter();
        lang.setParameter("%Para");
        lang.setSelected(false);
        languageLearning.add(lang);
        // For example, ID "3" yields four language entries, while ID "4" yields five ending in
        // %Story.
        if (!selectedProgramID.equals("3") && !selectedProgramID.equals("11") && !selectedProgramID.equals("13") && !selectedProgramID.equals("16") && !selectedProgramID.equals("18") && !selectedProgramID.equals("20")) {
            lang = new ModelLanguageParameter();
            lang.setParameter("%Story");
            lang.setSelected(false);
            languageLearning.add(lang);
        }

        mathLearning.clear();
        ModelMathParameter number;
        if (!selectedProgramID.equals("11")) {
            number = new ModelMathParameter();
            number.setParameter("%Beg");
            number.setSelected(false);
            mathLearning.add(number);
            number = new ModelMathParameter();
            number.setParameter("%1-9");
            number.setSelected(false);
            mathLearning.add(number);
            number = new ModelMathParameter();
            number.setParameter("%10-99");
            number.setSelected(false);
            mathLearning.add(number);
        }
        // Trace for ID "4": the three base entries, then %Add, %Sub and %Div, six in all. ID "1"
        // matches none of these three sets and gets the base three plus %100-999.
        if (selectedProgramID.equals("4") || selectedProgramID.equals("14") || selectedProgramID.equals("22") || selectedProgramID.equals("21")) {
            number = new ModelMathParameter();
            number.setParameter("%Add");
            number.setSelected(false);
            mathLearning.add(number);
        }
        if (selectedProgramID.equals("4") || selectedProgramID.equals("5") || selectedProgramID.equals("6") || selectedProgramID.equals("10") || selectedProgramID.equals("14") || selectedProgramID.equals("22") || selectedProgramID.equals("21") || selectedProgramID.equals("19")) {
            number = new ModelMathParameter();
            number.setParameter("%Sub");
            number.setSelected(false);
            mathLearning.add(number);
        }
        if (selectedProgramID.equals("4") || selectedProgramID.equals("5") || selectedProgramID.equals("6") || selectedProgramID.equals("10") || selectedProgramID.equals("12") || selectedProgramID.equals("14") || selectedProgramID.equals("21") || selectedProgramID.equals("19")) {
            number = new ModelMathParameter();
            number.setParameter("%Div");
            number.setSelected(false);
            mathLearning.add(number);
        }
        if (selectedProgramID.equals("1") || selectedProgramID.equals("22")) {
            number = new ModelMathParameter();
            number.setParameter("%100-999");
            number.setSelected(false);
            mathLearning.add(number);
        }
        // Forces the first entry of each list on and writes its name to the caption, so a fresh
        // program starts with one language level and one math level selected and reload gets
        // non-empty filters.
        lang = languageLearning.get(0);
        lang.setSelected(true);
        languageLearning.set(0, lang);
        langText.setText(languageLearning.get(0).getParameter().toString());
        number = mathLearning.get(0);
        number.setSelected(true);
        mathLearning.set(0, number);
        mathText.setText(mathLearning.get(0).getParameter().toString());
    }

    /**
     * Joins the names of the selected language entries with commas in list order, for example
     * "%Beg,%Para" when the first and fourth entries are selected. It returns "" when none is
     * selected, which makes reload skip the query.
     */
    public String getSelectedLanguage() {
        String parameter = "";
        for (int i = 0; i < languageLearning.size(); i++) {
            if (languageLearning.get(i).getSelected()) {
                if (parameter.equals("")) {
                    parameter = languageLearning.get(i).getParameter().toString();
                } else {
                    parameter += "," + languageLearning.get(i).getParameter().toString();
                }
            }
        }
        return parameter;
    }

    /**
     * Math counterpart of getSelectedLanguage, with the same comma-joined result and "" when
     * nothing is selected.
     */
    public String getSelectedMath() {
        String parameter = "";
        for (int i = 0; i < mathLearning.size(); i++) {
            if (mathLearning.get(i).getSelected()) {
                if (parameter.equals("")) {
                    parameter = mathLearning.get(i).getParameter().toString();
                } else {
                    parameter += "," + mathLearning.get(i).getParameter().toString();
                }
            }
        }
        return parameter;
    }

    /**
     * Refreshes the table from the database using the current program, the test-type label and the
     * two comma-joined level strings. The list is cleared and refilled only when both strings are
     * non-empty, so an empty selection leaves the previous rows on screen. The refill happens in
     * place, so notifyDataSetChanged is enough. A sort chosen from a header is not reapplied: rows
     * come back in the order getQuickReportData returns, while the header tags keep their last
     * state.
     */
    public void reload() {

        dbHelper.open();
        String selectedProgramID = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
        String testtype = test_type.getSelectedItem().toString();
        String selectedLanguage = getSelectedLanguage();
        String selectedMath = getSelectedMath();
        if(!selectedLanguage.equals("")&&!selectedMath.equals("")) {
            quickReportDataList.clear();
            quickReportDataList.addAll(dbHelper.getQuickReportData(selectedProgramID, testtype, selectedLanguage, selectedMath));
            if (reportAdapter != null)
                reportAdapter.notifyDataSetChanged();
        }
        dbHelper.close();
    }

    /**
     * One option in the language popup: a display name that is also the value sent to the query,
     * and a selection flag that starts false.
     */
    public class ModelLanguageParameter {
        String parameter;
        Boolean isSelected = false;

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public Boolean getSelected() {
            return isSelected;
        }

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Same shape as ModelLanguageParameter, used for the math popup.
     */
    public class ModelMathParameter {
        String parameter;
        Boolean isSelected = false;

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public Boolean getSelected() {
            return isSelected;
        }

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and is turned into a back press; the
     * event still goes on to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each QuickReport to a quick_report_item row and turns its cells into links to other
     * screens for that school.
     */
    private class ReportAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = null;
        ArrayList<QuickReport> quickReportData;

        /**
         * The field ends up referring to the list passed in, the activity's quickReportDataList,
         * so the reloads and sorts of that list are what this adapter shows.
         */
        public ReportAdapter(ArrayList<QuickReport> quickReportData) {

            this.quickReportData = new ArrayList<>();
            this.quickReportData = quickReportData;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The row position serves as the ID.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A view holder kept in the row's tag, so a recycled row skips the findViewById
            // lookups.
            class QReportView {

                TextView tvSchoonName, tvTotalTested, tvLanguageLearning, tvMathLearning, tvAvergageAttendace, tvTotalVisit;

            }

            QReportView holder = new QReportView();
            final QuickReport data = quickReportData.get(position);
            // Only a freshly inflated row is looked up; a recycled row reuses the holder saved in
            // its tag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.quick_report_item, null);
                holder.tvSchoonName = (TextView) view.findViewById(R.id.schoolName);
                holder.tvTotalTested = (TextView) view.findViewById(R.id.report_total_tested);
                holder.tvLanguageLearning = (TextView) view.findViewById(R.id.report_language_learning);
                holder.tvMathLearning = (TextView) view.findViewById(R.id.report_math_learning);
                holder.tvAvergageAttendace = (TextView) view.findViewById(R.id.report_average_attendance);
                holder.tvTotalVisit = (TextView) view.findViewById(R.id.report_total_visit);
                view.setTag(holder);
            } else
                holder = (QReportView) view.getTag();

            // The caption is the name, " - ", the code, then " : " and the last visit date only
            // when that date is not the empty string; for example, name A and code 7 with an empty
            // date give "A - 7".
            holder.tvSchoonName.setText(data.getSchoolName() + " - " + data.getSchoolCode() + (!"".equals(data.getLastVisitDate())?" : "+data.getLastVisitDate():""));
            holder.tvTotalTested.setText(data.getTotalTested());
            holder.tvLanguageLearning.setText(data.getLanguageLearninig());
            holder.tvMathLearning.setText(data.getMathLearning());
            holder.tvAvergageAttendace.setText(data.getAverageAttendance());
            holder.tvTotalVisit.setText(data.getTotalVisit());

            // Listeners are set on every bind, not only on inflation, so a recycled row opens the
            // screen for the QuickReport it now shows, captured as data.
            holder.tvSchoonName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The school name opens HomePage without passing any row data.
                    Intent intent = new Intent(context, HomePage.class);
                    startActivity(intent);
                }
            });
            // The tested, language, math and attendance cells each open TestPage with this row's
            // SchoolProgramID and ProgramID extras; the visit cell below opens VisitPage with the
            // same two extras, and all five use request code 666.
            holder.tvTotalTested.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("SchoolProgramID", data.getSchoolProgramId());
                    intent.putExtra("ProgramID", data.getProgramId());
                    startActivityForResult(intent, 666);
                }
            });
            holder.tvLanguageLearning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("SchoolProgramID", data.getSchoolProgramId());
                    intent.putExtra("ProgramID", data.getProgramId());
                    startActivityForResult(intent, 666);
                }
            });
            holder.tvMathLearning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("SchoolProgramID", data.getSchoolProgramId());
                    intent.putExtra("ProgramID", data.getProgramId());
                    startActivityForResult(intent, 666);
                }
            });
            holder.tvAvergageAttendace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("SchoolProgramID", data.getSchoolProgramId());
                    intent.putExtra("ProgramID", data.getProgramId());
                    startActivityForResult(intent, 666);
                }
            });
            holder.tvTotalVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VisitPage.class);
                    intent.putExtra("SchoolProgramID", data.getSchoolProgramId());
                    intent.putExtra("ProgramID", data.getProgramId());
                    startActivityForResult(intent, 666);
                }
            });


            return view;
        }
    }

    /**
     * Draws the language popup rows from the shared list. getItem returns null and getItemId
     * returns 0; the popup's click handler does not use them and reads languageLearning by
     * position instead.
     */
    class ParameterLangAdapter extends BaseAdapter {
        Context context;
        ArrayList<ModelLanguageParameter> listDetails;
        LayoutInflater inflater;

        public ParameterLangAdapter(Context context, ArrayList<ModelLanguageParameter> listDetails) {
            this.context = context;
            this.listDetails = listDetails;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return listDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModelLanguageParameter details = listDetails.get(position);
            // Inflates a new row on every call instead of reusing convertView, so each row's
            // colors are set from scratch.
            convertView = inflater.inflate(R.layout.program_list_item, null);
            TextView itemText = convertView.findViewById(R.id.textProgram);
            LinearLayout backgroundLayout = convertView.findViewById(R.id.parentLayout);
            itemText.setText(details.getParameter());
            // Selected entries get the app's primary color with white text; the others get a white
            // background with black text.
            if (details.getSelected()) {
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                itemText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                itemText.setTextColor(Color.parseColor("#000000"));
            }
            return convertView;
        }
    }
    /**
     * Math counterpart of ParameterLangAdapter over mathLearning, drawing rows the same way with
     * the same colors.
     */
    class ParameterMathAdapter extends BaseAdapter {
        Context context;
        ArrayList<ModelMathParameter> listDetails;
        LayoutInflater inflater;

        public ParameterMathAdapter(Context context, ArrayList<ModelMathParameter> listDetails) {
            this.context = context;
            this.listDetails = listDetails;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return listDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModelMathParameter details = listDetails.get(position);
            convertView = inflater.inflate(R.layout.program_list_item, null);
            TextView itemText = convertView.findViewById(R.id.textProgram);
            LinearLayout backgroundLayout = convertView.findViewById(R.id.parentLayout);
            itemText.setText(details.getParameter());
            if (details.getSelected()) {
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                itemText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                itemText.setTextColor(Color.parseColor("#000000"));
            }
            return convertView;
        }
    }
}
