/*
 * Lists the saved visits of one school program in one category, and lets the user add, open or
 * delete visits. The program id and category from the intent pick the header title, the legend
 * texts, the row layout and the database query. onCreate reads the extras, builds the data-type
 * spinner, sets up the header, loads the list from DBHelper and wires the add button.
 * refreshActivity repeats the load and swaps in a new adapter; it runs after a spinner change, a
 * dialog dismissal, a delete, or a child screen returning RESULT_OK. CustomAdapter reads each
 * visit's stored answers from DBHelper while binding its row.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DONewVist;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.CustomDialogCommonClass;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Keeps the screen's state in fields so that onCreate, refreshActivity, the listeners and the
 * inner adapter all read the same intent values, spinner choice and visit list. The listeners are
 * created once in onCreate but read these fields when clicked, so they always see the values from
 * the latest refresh.
 */
public class CommonListActivity extends AppCompatActivity {
    private Intent intent;
    private Context context;
    private Toolbar toolbar;
    private DBHelper dbHelper;
    /**
     * refVisitID and refVisitServerID start at "0" and applicableClass at "" so they hold a value
     * when the intent lacks those extras. textPrimary has no default and stays null in that case.
     * All of them are forwarded unchanged to the next screen from the add button and the row
     * click.
     */
    private String diceCode, schoolName, programId, schoolID, category, refVisitID = "0", refVisitServerID = "0", schoolProgramID, applicableClass = "", textPrimary;
    /**
     * Set only on the category "5" load paths, from dbHelper.isVisitAvailable(schoolProgramID,
     * "4"). It stays false otherwise. It decides whether the add button opens the form or the
     * dialog, and whether a hamlet card click opens the update dialog.
     */
    private boolean isVisitAvailable;
    private TextView tvName, tvCode, tvPrimary, tvToolbarTitle, tvHamlets,
            tvLegend1, tvLegend2, tvLegend3, tvLegend4;
    private FloatingActionButton addVisit;
    private LinearLayout layoutLegand1, layoutLegand2, layoutLegand3, layoutLegand4;
    private CardView cardviewLegends, cardviewHamlets;
    /**
     * Each load assigns a new list from DBHelper and never changes the old one in place. The
     * adapter built right after the load keeps that same reference.
     */
    private ArrayList<DONewVist> visitList;
    private CustomAdapter customAdapter;
    private RecyclerView visitListView;
    /**
     * Filled from a string array resource chosen by category and program. Indices 0 to 3 are read
     * into the four legend views, so every array chosen here must have at least four entries even
     * when some legend rows are hidden.
     */
    private String[] legeds;
    /**
     * Loaded with program id and level "4" on the category "5" paths. It is handed to
     * CustomDialogCommonClass in both the insert ("i") and update ("u") dialogs.
     */
    private JSONObject questionOption;
    private Spinner spinnerTypeOfData;
    /**
     * The current spinner item. Its getID() is the data-type filter for the program "91" query and
     * for the default query branch, in both onCreate and refreshActivity.
     */
    private DataTypeModel dataTypeModel;
    /**
     * Each entry's position must match its ID for program "92", because onBindViewHolder uses the
     * stored TypeOfData string as an index into this list.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private LinearLayout layoutTypeOfData;
    private RelativeLayout rel_legend1, rel_legend2, rel_legend3, rel_legend4;
    /**
     * Static, so every instance shares it, and it is never reassigned in this file. Index 1
     * selects "Dummy data" (ID "1") for program "92", "Intervention data" (ID "3") for program
     * "1", and "Dummy data" (ID "2") in the default two-entry list.
     */
    private static int typeOfDataDefPos = 1;
    /**
     * Number of visits from getVisitCountBySPID for the current data type. It is only read by the
     * hamlet card click, which opens the update dialog only while this is 0.
     */
    private int totalVisit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_list);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the home arrow sends android.R.id.home to
        // onOptionsItemSelected. The built-in title is hidden because tvToolbarTitle shows the
        // screen title instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        dbHelper = new DBHelper(context);
        intent = getIntent();
        // These extras are read without hasExtra. programId and category are later compared with
        // equals on the receiver side, so both must be present or the first comparison throws a
        // NullPointerException.
        diceCode = intent.getStringExtra("DiceCode");
        schoolName = intent.getStringExtra("SchoolName");
        schoolProgramID = intent.getStringExtra("SchoolProgramID");
        programId = intent.getStringExtra("ProgramID");
        category = intent.getStringExtra("category");
        // These optional extras overwrite the field defaults only when the caller supplied them.
        if (intent.hasExtra("refVisitID"))
            refVisitID = intent.getStringExtra("refVisitID");
        if (intent.hasExtra("class"))
            applicableClass = intent.getStringExtra("class");
        if (intent.hasExtra("textPrimary"))
            textPrimary = intent.getStringExtra("textPrimary");
        if (intent.hasExtra("refVisitServerID"))
            refVisitServerID = intent.getStringExtra("refVisitServerID");

        visitListView = findViewById(R.id.visit_list);
        layoutLegand1 = findViewById(R.id.layout_legend_1);
        layoutLegand2 = findViewById(R.id.layout_legend_2);
        layoutLegand3 = findViewById(R.id.layout_legend_3);
        layoutLegand4 = findViewById(R.id.layout_legend_4);
        cardviewLegends = findViewById(R.id.cardview_legends);
        tvLegend1 = findViewById(R.id.legend1);
        tvLegend2 = findViewById(R.id.legend2);
        tvLegend3 = findViewById(R.id.legend3);
        tvLegend4 = findViewById(R.id.legend4);
        addVisit = findViewById(R.id.new_visit);
        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        tvPrimary = findViewById(R.id.tv_primary);
        tvHamlets = findViewById(R.id.tv_hamlets);
        tvToolbarTitle = findViewById(R.id.toolbar_title);
        cardviewHamlets = findViewById(R.id.cardview_hamlet);
        spinnerTypeOfData = findViewById(R.id.spinner_type_of_data);
        layoutTypeOfData = findViewById(R.id.layoutTypeOfData);
        rel_legend4 = findViewById(R.id.rel_legend4);
        rel_legend2 = findViewById(R.id.rel_legend2);
        rel_legend3 = findViewById(R.id.rel_legend3);
        rel_legend1 = findViewById(R.id.rel_legend1);

        // Sets the header's name and code once. Refreshes never change them.
        tvName.setText(schoolName);
        tvCode.setText(diceCode);

        // Builds the data-type choices for each program. Program "92" lists IDs "0" to "3" in
        // position order, which the row binding for program "92", category "3" depends on. Program
        // "1" offers IDs "1" and "3", and every other program gets "1" (Actual) and "2" (Dummy).
        dataTypeModelArrayList = new ArrayList<>();

        if (programId.equals("92")) {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        } else if (programId.equals("1")) {
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        } else {
            dataTypeModelArrayList.add(new DataTypeModel("1", "Actual data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Dummy data"));
        }

        ArrayAdapter<DataTypeModel> arrayAdapter = new ArrayAdapter<DataTypeModel>(this,
                android.R.layout.simple_spinner_item, dataTypeModelArrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeOfData.setAdapter(arrayAdapter);
        // The default position is applied before the listener is attached, and the selection is
        // then read directly. This way dataTypeModel is set before the first query below runs.
        // Passing false turns off the selection animation.
        spinnerTypeOfData.setSelection(typeOfDataDefPos, false);
        dataTypeModel = (DataTypeModel) spinnerTypeOfData.getSelectedItem();
        // Any later choice in the spinner replaces dataTypeModel and reloads the list with the new
        // data-type filter through refreshActivity.
        spinnerTypeOfData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                dataTypeModel = (DataTypeModel) parent.getItemAtPosition(pos);
                refreshActivity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Picks the title and legends: first by category, then by program id. Each branch sets the
        // title text, the legend string array, and hides single legend rows or the whole legend
        // card. For example, category "1" with program "84" uses the village_profile array and
        // hides the fourth legend row.
        if (category.equals("1")) {
            if (programId.equals("84")) {
                tvToolbarTitle.setText(R.string.common_badge_1);
                legeds = getResources().getStringArray(R.array.village_profile);
                layoutLegand4.setVisibility(View.GONE);
            } else if (programId.equals("91")) {
                tvToolbarTitle.setText(R.string.common_badge_18);
                legeds = getResources().getStringArray(R.array.ssu_survey);
                cardviewLegends.setVisibility(View.GONE);
            } else if (programId.equals("99")) {
                tvToolbarTitle.setText(R.string.common_badge_29);
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else if (programId.equals("103")) {
                tvToolbarTitle.setText(R.string.common_badge_38);
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else if (programId.equals("105")) {
                tvToolbarTitle.setText(R.string.common_badge_4);
                legeds = getResources().getStringArray(R.array.my_visits);
                layoutLegand4.setVisibility(View.GONE);
            } else if (programId.equals("114")) {
                tvToolbarTitle.setText(R.string.common_badge_4);
                legeds = getResources().getStringArray(R.array.prg_114_visit);
                // For program "114" the four legend rows get the category drawables and text
                // colours. Rows 1 and 2 take categories 01 and 02, row 3 takes 04 and row 4 takes
                // 03.
                rel_legend1.setBackground(getResources().getDrawable(R.drawable.round_category_01));
                tvLegend1.setTextColor(getResources().getColor(R.color.categoryOne));

                rel_legend2.setBackground(getResources().getDrawable(R.drawable.round_category_02));
                tvLegend2.setTextColor(getResources().getColor(R.color.categoryTwo));

                rel_legend3.setBackground(getResources().getDrawable(R.drawable.round_category_04));
                tvLegend3.setTextColor(getResources().getColor(R.color.categoryFour));

                rel_legend4.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                tvLegend4.setTextColor(getResources().getColor(R.color.categoryThree));
            } else if (programId.equals("116") || programId.equals("117")) {
                tvToolbarTitle.setText(R.string.common_badge_4);
                legeds = getResources().getStringArray(R.array.prg_114_visit);

                rel_legend1.setBackground(getResources().getDrawable(R.drawable.round_category_01));
                tvLegend1.setTextColor(getResources().getColor(R.color.categoryOne));

                rel_legend2.setBackground(getResources().getDrawable(R.drawable.round_category_02));
                tvLegend2.setTextColor(getResources().getColor(R.color.categoryTwo));

                rel_legend3.setBackground(getResources().getDrawable(R.drawable.round_category_04));
                tvLegend3.setTextColor(getResources().getColor(R.color.categoryFour));

                rel_legend4.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                tvLegend4.setTextColor(getResources().getColor(R.color.categoryThree));
            } else if (programId.equals("118")) {
                tvToolbarTitle.setText(R.string.common_badge_105_3);
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else if (programId.equals("139")) {
                tvToolbarTitle.setText("Grade 1-3 Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            }else if (programId.equals("139")) {
                tvToolbarTitle.setText("Grade 1-3 Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else {
                // Any other category "1" program shows the SBA legends with rows 3 and 4 hidden,
                // although the whole legend card is also hidden.
                tvToolbarTitle.setText(R.string.common_badge_105_3);
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.SBA);
                layoutLegand3.setVisibility(View.GONE);
                layoutLegand4.setVisibility(View.GONE);
            }
        } else if (category.equals("2")) {
            if (programId.equals("84")) {
                tvToolbarTitle.setText(R.string.common_badge_2);
                legeds = getResources().getStringArray(R.array.reading_out);
            } else if (programId.equals("87")) {
                tvToolbarTitle.setText(R.string.common_badge_7);
                legeds = getResources().getStringArray(R.array.legends_default);
                cardviewLegends.setVisibility(View.GONE);
            } else if (programId.equals("90")) {
                tvToolbarTitle.setText(R.string.common_badge_11);
                legeds = getResources().getStringArray(R.array.legends_default);
                cardviewLegends.setVisibility(View.GONE);
            } else if (programId.equals("139")) {
                tvToolbarTitle.setText("Grade 1-3 Repeat Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else if (programId.equals("140") || programId.equals("141")
                    || programId.equals("142")) {
                tvToolbarTitle.setText("Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else {
                tvToolbarTitle.setText(R.string.common_badge_2);
                legeds = getResources().getStringArray(R.array.reading_out_ece);
                layoutLegand3.setVisibility(View.GONE);
                layoutLegand4.setVisibility(View.GONE);
            }
        } else if (category.equals("3")) {
            // In category "3", program "92" keeps only the first legend row, and programs "87" and
            // unlisted programs keep two rows.
            if (programId.equals("84")) {
                tvToolbarTitle.setText(R.string.common_badge_3);
                legeds = getResources().getStringArray(R.array.feedback);
                layoutLegand4.setVisibility(View.GONE);
            } else if (programId.equals("87")) {
                tvToolbarTitle.setText(R.string.common_badge_6);
                legeds = getResources().getStringArray(R.array.teachers);
                layoutLegand3.setVisibility(View.GONE);
                layoutLegand4.setVisibility(View.GONE);
            } else if (programId.equals("92")) {
                tvToolbarTitle.setText(R.string.common_badge_21);
                legeds = getResources().getStringArray(R.array.daily_monitoring_parent);
                layoutLegand2.setVisibility(View.GONE);
                layoutLegand3.setVisibility(View.GONE);
                layoutLegand4.setVisibility(View.GONE);
            } else if (programId.equals("139")) {
                tvToolbarTitle.setText("Grade 4-5 Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else {
                tvToolbarTitle.setText(R.string.common_badge_3);
                legeds = getResources().getStringArray(R.array.feedback_ece);
                layoutLegand3.setVisibility(View.GONE);
                layoutLegand4.setVisibility(View.GONE);
            }
        } else if (category.equals("4")) {
            if (programId.equals("139")) {
                tvToolbarTitle.setText("Grade 4-5 Repeat Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            }
        } else if (category.equals("5")) {
            // The common title is set first, and the program "139" branch then replaces it with
            // its own text.
            tvToolbarTitle.setText(R.string.common_badge_4);
            if (programId.equals("118")) {
                legeds = getResources().getStringArray(R.array.volunteer_listing);
            } else if (programId.equals("139")) {
                tvToolbarTitle.setText("Grade 6-8 Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else {
                legeds = getResources().getStringArray(R.array.volunteer_listing);
            }
        } else if (category.equals("6")) {
            tvToolbarTitle.setText(R.string.common_badge_8);
            if (programId.equals("118")) {
                legeds = getResources().getStringArray(R.array.volunteer_listing);
            } else if (programId.equals("139")) {
                tvToolbarTitle.setText("Grade 6-8 Repeat Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else {
                legeds = getResources().getStringArray(R.array.volunteer_listing);
            }
        } else if (category.equals("7")) {
            if (programId.equals("139")) {
                tvToolbarTitle.setText("Nursery Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else {
                // Outside program "139", categories "7" and "8" show the child's name from the
                // textPrimary extra above the list.
                tvToolbarTitle.setText(R.string.common_badge_9);
                tvPrimary.setVisibility(View.VISIBLE);
                tvPrimary.setText("Child name: " + textPrimary);
                legeds = getResources().getStringArray(R.array.child_testing);
            }
        } else if (category.equals("8")) {
            if (programId.equals("139")) {
                tvToolbarTitle.setText("Nursery Repeat Visit");
                cardviewLegends.setVisibility(View.GONE);
                legeds = getResources().getStringArray(R.array.ssu_survey);
            } else {
                tvToolbarTitle.setText(R.string.common_badge_9);
                tvPrimary.setVisibility(View.VISIBLE);
                tvPrimary.setText("Child name: " + textPrimary);
                legeds = getResources().getStringArray(R.array.SBA);
                cardviewLegends.setVisibility(View.GONE);
            }
        }

        // The type-of-data row is shown only for programs "91" and "1". For every other program
        // the spinner stays hidden, but its selection still drives the queries below.
        if (programId.equals("91") || programId.equals("1")) {
            layoutTypeOfData.setVisibility(View.VISIBLE);
        }

        // Programs "140" to "142" use the default two-entry list, so position 0 changes the filter
        // from "Dummy data" (ID "2") to "Actual data" (ID "1") before the first load.
        if (programId.equals("140") || programId.equals("141")
                || programId.equals("142")) {
            spinnerTypeOfData.setSelection(0, false);
            dataTypeModel = (DataTypeModel) spinnerTypeOfData.getSelectedItem();
        }

        // For these three programs this runs after all the branches above, so it replaces whatever
        // title they set.
        if (programId.equals("114") || programId.equals("116")
                || programId.equals("117")) {
            tvToolbarTitle.setText(R.string.common_badge_105_3);
        }


        // Copies the chosen legend texts into the four legend views. This happens even for rows or
        // a card hidden above, which is why the array needs at least four entries.
        tvLegend1.setText(legeds[0]);
        tvLegend2.setText(legeds[1]);
        tvLegend3.setText(legeds[2]);
        tvLegend4.setText(legeds[3]);

        // The database stays open only for the lookups and queries between here and the close
        // below. The hamlet click listener registered in between does no database work of its own.
        dbHelper.open();
        // Looked up once per screen from the school-program id, then passed to the dialogs, the
        // form screens and the view screen.
        schoolID = dbHelper.getSchoolID(schoolProgramID);
        // Chooses the visit query, and refreshActivity must repeat this exact chain. The order
        // matters: program "85" with category "2", for example, matches none of the specific tests
        // and reaches the last branch, which filters by data type and program id.
        if (programId.equals("87") && (category.equals("1") || category.equals("2"))) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, applicableClass, refVisitID);
        } else if (programId.equals("90") && category.equals("2")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, applicableClass, refVisitID);
        } else if (programId.equals("92") && category.equals("3")) {
            visitList = dbHelper.getVisitDataCommon_V2(schoolProgramID, category, applicableClass, refVisitID);
        } else if (programId.equals("85") && (category.equals("7") || category.equals("8"))) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, applicableClass, refVisitID);
            // For program "85" in categories "7" and "8", the add button is hidden once any visit
            // exists, which limits the list to one visit.
            if (visitList.size() > 0) {
                addVisit.setVisibility(View.GONE);
            }
        } else if (programId.equals("91")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, dataTypeModel.getID(), programId);
            totalVisit = dbHelper.getVisitCountBySPID(schoolProgramID, dataTypeModel.getID(), programId);
        } else if (programId.equals("139")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, programId);
            // For program "139" only the odd categories 1, 3, 5 and 7 hide the add button after
            // the first visit. The even categories keep it and can hold several visits.
            if (category.equals("1") || category.equals("3") || category.equals("5") || category.equals("7")) {
                if (visitList.size() > 0) {
                    addVisit.setVisibility(View.GONE);
                }
            }
        } else {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, dataTypeModel.getID(), programId);
            totalVisit = dbHelper.getVisitCountBySPID(schoolProgramID, dataTypeModel.getID(), programId);
            // Category "5" outside program "139" swaps the legend card for the hamlet card. The
            // card's count is a stored value read for parameter "641" under category "4".
            if (category.equals("5")) {
                isVisitAvailable = dbHelper.isVisitAvailable(schoolProgramID, "4");
                questionOption = dbHelper.getCommonQuestionOptionData_level1(programId, "4");
                cardviewLegends.setVisibility(View.GONE);
                cardviewHamlets.setVisibility(View.VISIBLE);
                tvHamlets.setText("Total no. of hamlets: " + dbHelper.getVisitDataParamVal(schoolProgramID, "641", "4"));
                // Clicking the hamlet card opens the category "4" dialog in update mode ("u") only
                // when no visits are counted and a category "4" visit exists. Dismissing the
                // dialog reloads the list and the count.
                cardviewHamlets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (totalVisit == 0) {
                            if (isVisitAvailable) {
                                CustomDialogCommonClass cdcc = new CustomDialogCommonClass(CommonListActivity.this, schoolProgramID, schoolID, programId, "4", questionOption, "u");
                                cdcc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        refreshActivity();
                                    }
                                });
                                cdcc.show();
                            }
                        }
                    }
                });
            }
        }
        dbHelper.close();
        // The adapter keeps its own category copy, but it reads programId from the activity.
        customAdapter = new CustomAdapter(visitList, category);
        visitListView.setLayoutManager(new LinearLayoutManager(context));
        visitListView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();

        addVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // These programs open CommonActivityV2 for a new visit, and every other program
                // opens CommonActivity. Both get the same set of extras.
                if (programId.equals("91") || programId.equals("92")
                        || programId.equals("99") || programId.equals("103")
                        || programId.equals("105") || programId.equals("109")
                        || programId.equals("114") || programId.equals("116")
                        || programId.equals("117") || programId.equals("118")
                        || programId.equals("139") || programId.equals("1")
                        || programId.equals("140") || programId.equals("141")
                        || programId.equals("142")) {
                    intent = new Intent(context, CommonActivityV2.class);
                } else {
                    intent = new Intent(context, CommonActivity.class);
                }
                intent.putExtra("DiceCode", diceCode);
                intent.putExtra("ProgramID", programId);
                intent.putExtra("SchoolProgramID", schoolProgramID);
                intent.putExtra("SchoolID", schoolID);
                intent.putExtra("SchoolName", schoolName);
                intent.putExtra("class", applicableClass);
                intent.putExtra("refVisitID", refVisitID);
                intent.putExtra("refVisitServerID", refVisitServerID);
                intent.putExtra("textPrimary", textPrimary);
                // Outside program "139", category "5" depends on category "4" data. Until
                // isVisitAvailable reports a visit under "4", the button opens the insert-mode
                // ("i") dialog instead of the form. Dismissing that dialog reloads the screen,
                // which re-reads isVisitAvailable.
                if (!programId.equals("139") && category.equals("5")) {
                    if (isVisitAvailable) {
                        intent.putExtra("category", "5");
                        // Every child screen uses request code 666, and onActivityResult does not
                        // check it. Any screen that returns RESULT_OK causes a reload.
                        startActivityForResult(intent, 666);
                    } else {
                        CustomDialogCommonClass cdcc = new CustomDialogCommonClass(CommonListActivity.this, schoolProgramID, schoolID, programId, "4", questionOption, "i");
                        cdcc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                refreshActivity();
                            }
                        });
                        cdcc.show();
                    }
                } else {
                    intent.putExtra("category", category);
                    startActivityForResult(intent, 666);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            refreshActivity();
    }

    /**
     * Repeats the onCreate query chain for the current spinner selection and replaces the adapter.
     * Unlike onCreate, it does not register the hamlet card listener again. That listener already
     * reads totalVisit and isVisitAvailable, which this method refreshes.
     */
    private void refreshActivity() {
        // Every branch below assigns visitList, so this empty list is always replaced before the
        // adapter is built.
        visitList = new ArrayList<>();
        dbHelper.open();
        if (programId.equals("87") && (category.equals("1") || category.equals("2"))) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, applicableClass, refVisitID);
        } else if (programId.equals("90") && category.equals("2")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, applicableClass, refVisitID);
        } else if (programId.equals("92") && category.equals("3")) {
            visitList = dbHelper.getVisitDataCommon_V2(schoolProgramID, category, applicableClass, refVisitID);
        } else if (programId.equals("85") && (category.equals("7") || category.equals("8"))) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, applicableClass, refVisitID);
            if (visitList.size() > 0) {
                addVisit.setVisibility(View.GONE);
            }
        } else if (programId.equals("91")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, dataTypeModel.getID(), programId);
            totalVisit = dbHelper.getVisitCountBySPID(schoolProgramID, dataTypeModel.getID(), programId);
        } else if (programId.equals("139")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, programId);
            if (category.equals("1") || category.equals("3") || category.equals("5") || category.equals("7")) {
                if (visitList.size() > 0) {
                    addVisit.setVisibility(View.GONE);
                }
            }
        } else {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, dataTypeModel.getID(), programId);
            totalVisit = dbHelper.getVisitCountBySPID(schoolProgramID, dataTypeModel.getID(), programId);
            // Re-reads the category "4" availability, the dialog options and the hamlet count, so
            // the add button and the hamlet card act on current data after a dialog or form
            // closes.
            if (category.equals("5")) {
                isVisitAvailable = dbHelper.isVisitAvailable(schoolProgramID, "4");
                questionOption = dbHelper.getCommonQuestionOptionData_level1(programId, "4");
                cardviewLegends.setVisibility(View.GONE);
                cardviewHamlets.setVisibility(View.VISIBLE);
                tvHamlets.setText("Total no. of hamlets: " + dbHelper.getVisitDataParamVal(schoolProgramID, "641", "4"));
            }
        }
        dbHelper.close();
        // A new adapter and layout manager are attached on each refresh, instead of updating the
        // old adapter. Positions captured by the earlier rows' listeners therefore go stale
        // together with those rows.
        customAdapter = new CustomAdapter(visitList, category);
        visitListView.setLayoutManager(new LinearLayoutManager(context));
        visitListView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one DONewVist per row. Most row text comes from database lookups made while the row is
     * bound, keyed by the visit's LocalID and a fixed parameter id, so scrolling opens and closes
     * DBHelper once per bound row.
     */
    private class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
        private ArrayList<DONewVist> doVisits;
        private String category;

        private CustomAdapter(ArrayList<DONewVist> doVisits, String category) {
            this.doVisits = doVisits;
            this.category = category;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Category "5" and the listed programs use layout_common_vol, and the rest use
            // layout_common. ViewHolder looks up the same ids in both, so each layout must contain
            // every id it uses.
            if (category.equals("5") || programId.equals("91") || programId.equals("99")
                    || programId.equals("103") || programId.equals("118")
                    || programId.equals("139") || programId.equals("1") ||
                    programId.equals("140") || programId.equals("141")
                    || programId.equals("142")) {
                view = inflater.inflate(R.layout.layout_common_vol, parent, false);
            } else {
                view = inflater.inflate(R.layout.layout_common, parent, false);
            }
            return new ViewHolder(view);
        }

        /**
         * Caches the row's views once when the holder is created, so binding does not look them up
         * again.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container, syncStatus, activeStatus;
            TextView tvDate, tvPara1, tvPara2, tvPara3, tvPara4, tvTypeOfData;
            ImageView ivDelete, ivSmartphone, ivAnchor;

            public ViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.inflater);
                syncStatus = itemView.findViewById(R.id.sync_status);
                activeStatus = itemView.findViewById(R.id.active_status);
                tvDate = itemView.findViewById(R.id.date);
                ivDelete = itemView.findViewById(R.id.delete);
                tvPara1 = itemView.findViewById(R.id.para_1);
                tvPara2 = itemView.findViewById(R.id.para_2);
                tvPara3 = itemView.findViewById(R.id.para_3);
                tvPara4 = itemView.findViewById(R.id.para_4);
                ivSmartphone = itemView.findViewById(R.id.iv_smartphone);
                ivAnchor = itemView.findViewById(R.id.iv_anchor);
                tvTypeOfData = itemView.findViewById(R.id.text_type_of_data);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Binds in three steps: the category and program branches fill the texts with the
            // database open, then the active, sync and draft indicators are set, then the delete
            // and open listeners are attached.
            final DONewVist vist = doVisits.get(position);

            dbHelper.open();
            if (category.equals("1")) {
                if (programId.equals("84")) {
                    // LocalID + "" turns the id into the string key the lookup expects. The value
                    // shown after "Week " is the stored answer for the given parameter id.
                    holder.tvDate.setText("Week " + dbHelper.getVisitDataParamVal(vist.LocalID + "", "520"));
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "521"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "522"));
                    String chartSpaceAndCushions = dbHelper.getVisitDataParamValId(vist.LocalID + "", "523");
                    // The stored option id for the answer is compared with one fixed option id. A
                    // match shows "Yes" on one background, and anything else, including an
                    // unanswered value, shows "No" on another.
                    if (chartSpaceAndCushions.equals("1116")) {
                        holder.tvPara3.setBackground(getDrawable(R.drawable.round_category_03));
                        holder.tvPara3.setText("Yes");
                    } else {
                        holder.tvPara3.setBackground(getDrawable(R.drawable.round_category_07));
                        holder.tvPara3.setText("No");
                    }
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("85")) {
                    holder.tvDate.setText("Week " + dbHelper.getVisitDataParamVal(vist.LocalID + "", "533"));
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "534"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "535"));
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("91")) {
                    holder.tvDate.setVisibility(View.GONE);
                    // Program "91" shows the visit's own date in the first text and hides the date
                    // line, the fourth text and both icons.
                    holder.tvPara1.setText(doVisits.get(position).VisitDate);
                    holder.tvPara3.setText(dbHelper.getVisitDataParamName(vist.LocalID + "", "1235"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1226"));
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                } else if (programId.equals("99")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1385"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1386"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamName(vist.LocalID + "", "1398"));
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                } else if (programId.equals("103")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText(doVisits.get(position).VisitDate);
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1463"));
                    // getVisitDataParamName returns the option's label, not its value, which is
                    // why the labels "Language - " and "Math - " are put in front.
                    holder.tvPara3.setText("Language - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1468"));
                    holder.tvPara4.setText("Math - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1469"));

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("105")) {
                    // The number counts down from the list size. With 5 visits, position 0 shows
                    // "Visit 5" and position 4 shows "Visit 1".
                    holder.tvDate.setText("Visit " + (doVisits.size() - position));
                    holder.tvPara1.setText(vist.VisitDate);
                    holder.tvPara2.setText(vist.TypeOfData);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("114")) {
                    // Programs "114", "116" and "117" read the same three parameter ids, so all
                    // three rows look the same.
                    holder.tvDate.setText(vist.VisitDate);
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1529"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1530"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1532"));
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("116")) {
                    holder.tvDate.setText(vist.VisitDate);
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1529"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1530"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1532"));
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("117")) {
                    holder.tvDate.setText(vist.VisitDate);
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1529"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1530"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1532"));
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("118")) {
                    holder.tvDate.setText(vist.VisitDate);
                    // Program "118" puts a label in front of each value and sets a fixed 14sp size
                    // and black colour on the texts it shows.
                    holder.tvPara1.setText("Enrolment on day of visit : " + dbHelper.getVisitDataParamVal(vist.LocalID + "", "1561"));
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara2.setText("Attendance on day of visit : " + dbHelper.getVisitDataParamVal(vist.LocalID + "", "1562"));
                    holder.tvPara2.setTextSize(14f);
                    holder.tvPara2.setTextColor(Color.BLACK);
                    holder.tvPara3.setText("purpose of visit : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1563"));
                    holder.tvPara3.setTextSize(14f);
                    holder.tvPara3.setTextColor(Color.BLACK);
                    holder.tvPara4.setVisibility(View.GONE);

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("139")) {
                    holder.tvDate.setVisibility(View.GONE);
                    // Program "139" rows show a single line for the next step. Each category reads
                    // a different parameter id for it.
                    holder.tvPara1.setText("Next step should be - " + dbHelper.getVisitDataParamVal(vist.LocalID + "", "1655"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("1")) {
                    holder.tvDate.setVisibility(View.GONE);
                    // Program "1" shows one confirmation sentence built from the chosen option's
                    // label and the visit date. The date comes from getVisitDate() instead of the
                    // field used elsewhere.
                    holder.tvPara1.setText("Thank you for filling the form. It has been saved successfully. You visited the " + "\"" + dbHelper.getVisitDataParamName(vist.LocalID + "", "1961") + "\"" + " on " + vist.getVisitDate());
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara1.setTextColor(Color.BLACK);
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("140")) {
                    holder.tvDate.setVisibility(View.GONE);
                    // Programs "140" to "142" share one row format but read different parameter
                    // ids for the trained-teacher count and the class status. Category "2" uses
                    // yet another pair of ids for each program.
                    holder.tvPara1.setText("Date of monitoring : " + doVisits.get(position).VisitDate);
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara2.setText("No. of teachers trained in the school : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1995"));
                    holder.tvPara2.setTextSize(14f);
                    holder.tvPara2.setTextColor(Color.BLACK);
                    holder.tvPara3.setText("The status of the LIP class you visited today : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1999"));
                    holder.tvPara3.setTextSize(14f);
                    holder.tvPara3.setTextColor(Color.BLACK);
                    holder.tvPara4.setVisibility(View.GONE);

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("141")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Date of monitoring : " + doVisits.get(position).VisitDate);
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara2.setText("No. of teachers trained in the school : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2078"));
                    holder.tvPara2.setTextSize(14f);
                    holder.tvPara2.setTextColor(Color.BLACK);
                    holder.tvPara3.setText("The status of the LIP class you visited today : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2082"));
                    holder.tvPara3.setTextSize(14f);
                    holder.tvPara3.setTextColor(Color.BLACK);
                    holder.tvPara4.setVisibility(View.GONE);

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("142")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Date of monitoring : " + doVisits.get(position).VisitDate);
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara2.setText("No. of teachers trained in the school : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2157"));
                    holder.tvPara2.setTextSize(14f);
                    holder.tvPara2.setTextColor(Color.BLACK);
                    holder.tvPara3.setText("The status of the LIP class you visited today : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2161"));
                    holder.tvPara3.setTextSize(14f);
                    holder.tvPara3.setTextColor(Color.BLACK);
                    holder.tvPara4.setVisibility(View.GONE);

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                }
            } else if (category.equals("2")) {
                // In category "2" the date line shows the visit date first. The program "139" to
                // "142" branches then hide it again.
                holder.tvDate.setText(doVisits.get(position).VisitDate);
                if (programId.equals("84")) {
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "527"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "525"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "528"));
                    holder.tvPara4.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "532"));
                } else if (programId.equals("85")) {
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "538"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "537"));
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("87")) {
                    // Maps the visit's ApplicableClass: "1" shows STD 1-2, "2" shows STD 3-5, and
                    // any other value, including an empty string, shows STD 6-8.
                    if (vist.ApplicableClass.equals("1"))
                        holder.tvPara1.setText("STD 1-2");
                    else if (vist.ApplicableClass.equals("2"))
                        holder.tvPara1.setText("STD 3-5");
                    else
                        holder.tvPara1.setText("STD 6-8");

                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("90")) {
                    holder.tvPara1.setVisibility(View.GONE);
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("139")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Next step should be - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1695"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("140")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Date of monitoring : " + doVisits.get(position).VisitDate);
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara2.setText("No. of teachers trained in the school : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2028"));
                    holder.tvPara2.setTextSize(14f);
                    holder.tvPara2.setTextColor(Color.BLACK);
                    holder.tvPara3.setText("The status of the LIP class you visited today : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2032"));
                    holder.tvPara3.setTextSize(14f);
                    holder.tvPara3.setTextColor(Color.BLACK);
                    holder.tvPara4.setVisibility(View.GONE);

                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("141")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Date of monitoring : " + doVisits.get(position).VisitDate);
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara2.setText("No. of teachers trained in the school : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2116"));
                    holder.tvPara2.setTextSize(14f);
                    holder.tvPara2.setTextColor(Color.BLACK);
                    holder.tvPara3.setText("The status of the LIP class you visited today : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2120"));
                    holder.tvPara3.setTextSize(14f);
                    holder.tvPara3.setTextColor(Color.BLACK);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                } else if (programId.equals("142")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Date of monitoring : " + doVisits.get(position).VisitDate);
                    holder.tvPara1.setTextSize(14f);
                    holder.tvPara2.setText("No. of teachers trained in the school : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2195"));
                    holder.tvPara2.setTextSize(14f);
                    holder.tvPara2.setTextColor(Color.BLACK);
                    holder.tvPara3.setText("The status of the LIP class you visited today : " + dbHelper.getVisitDataParamName(vist.LocalID + "", "2199"));
                    holder.tvPara3.setTextSize(14f);
                    holder.tvPara3.setTextColor(Color.BLACK);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                }
            } else if (category.equals("3")) {
                holder.tvDate.setText(doVisits.get(position).VisitDate);
                if (programId.equals("84")) {
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "529"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "530"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "531"));
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("85")) {
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "540"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "541"));
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("92")) {
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "1374"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                    // The stored TypeOfData string is parsed and used as a list index. For example
                    // "2" selects "Practice class data". A non-numeric value throws
                    // NumberFormatException, and a value above 3 is out of range. This local
                    // variable hides the field, so the spinner's selection is unchanged.
                    DataTypeModel dataTypeModel = dataTypeModelArrayList.get(Integer.parseInt(vist.TypeOfData));
                    holder.tvTypeOfData.setText(dataTypeModel.getDataType());
                } else if (programId.equals("87")) {
                    holder.tvPara1.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "579"));
                    String chartSpaceAndCushions = dbHelper.getVisitDataParamValId(vist.LocalID + "", "595");
                    // Shows "Yes" only when the stored option id equals the one fixed id, and "No"
                    // otherwise.
                    if (chartSpaceAndCushions.equals("1308")) {
                        holder.tvPara2.setText("Yes");
                    } else
                        holder.tvPara2.setText("No");
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("139")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Next step should be - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1746"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                }
            } else if (category.equals("4")) {
                if (programId.equals("139")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Next step should be - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1788"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                }
            } else if (category.equals("5")) {
                holder.tvDate.setText(doVisits.get(position).VisitDate);
                // For programs "84" and "85", a hamlet row shows the number, two details and a
                // mobile value. The smartphone and anchor icons appear only when their stored
                // option ids equal the given fixed ids, and are hidden otherwise.
                if (programId.equals("84") || programId.equals("85")) {
                    holder.tvPara1.setText("Hamlet No. " + dbHelper.getVisitDataParamVal(vist.LocalID + "", "634"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamVal(vist.LocalID + "", "635"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamName(vist.LocalID + "", "636"));
                    holder.tvPara4.setText("Mobile." + dbHelper.getVisitDataParamVal(vist.LocalID + "", "637"));
                    String hasSmartPhone = dbHelper.getVisitDataParamValId(vist.LocalID + "", "638");
                    String keepsAnchorBook = dbHelper.getVisitDataParamValId(vist.LocalID + "", "639");
                    if (hasSmartPhone.equals("1400")) {
                        holder.ivSmartphone.setVisibility(View.VISIBLE);
                    } else
                        holder.ivSmartphone.setVisibility(View.GONE);

                    if (keepsAnchorBook.equals("1402")) {
                        holder.ivAnchor.setVisibility(View.VISIBLE);
                    } else
                        holder.ivAnchor.setVisibility(View.GONE);
                } else if (programId.equals("139")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Next step should be - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1841"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                }
            } else if (category.equals("7")) {
                holder.tvDate.setText(doVisits.get(position).VisitDate);
                if (programId.equals("85")) {
                    // Program "85" in category "7" fills the four texts with
                    // getVisitDataParamValCount, passing "1" to "4" as the second argument, one
                    // per text.
                    holder.tvPara1.setText(dbHelper.getVisitDataParamValCount(vist.LocalID + "", "1"));
                    holder.tvPara2.setText(dbHelper.getVisitDataParamValCount(vist.LocalID + "", "2"));
                    holder.tvPara3.setText(dbHelper.getVisitDataParamValCount(vist.LocalID + "", "3"));
                    holder.tvPara4.setText(dbHelper.getVisitDataParamValCount(vist.LocalID + "", "4"));
                } else if (programId.equals("139")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Next step should be - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1926"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                }
            } else if (category.equals("8")) {
                holder.tvDate.setText(doVisits.get(position).VisitDate);
                if (programId.equals("85")) {
                    // Program "85" in category "8" shows only the visit date and hides all four
                    // texts.
                    holder.tvPara1.setVisibility(View.GONE);
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                } else if (programId.equals("139")) {
                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvPara1.setText("Next step should be - " + dbHelper.getVisitDataParamName(vist.LocalID + "", "1958"));
                    holder.tvPara2.setVisibility(View.GONE);
                    holder.tvPara3.setVisibility(View.GONE);
                    holder.tvPara4.setVisibility(View.GONE);
                    holder.ivAnchor.setVisibility(View.GONE);
                    holder.ivSmartphone.setVisibility(View.GONE);
                }
            }
            // The database is closed before the status indicators, which read only fields of the
            // visit object.
            dbHelper.close();
            // A visit whose Active is "0" shows the inactive badge and cannot be deleted from
            // here. Any other value hides the badge and shows the delete icon.
            if (doVisits.get(position).Active.equals("0")) {
                holder.activeStatus.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.activeStatus.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
            // The sync strip is shown while Sync is "0". Its colour is red when SaveAsDraft is "0"
            // and orange otherwise, and the colour is set even when the strip is hidden.
            if (doVisits.get(position).Sync.equals("0"))
                holder.syncStatus.setVisibility(View.VISIBLE);
            else
                holder.syncStatus.setVisibility(View.GONE);

            if (doVisits.get(position).SaveAsDraft.equals("0")) {
                holder.syncStatus.setBackgroundColor(Color.parseColor("#FF0000"));
            } else {
                holder.syncStatus.setBackgroundColor(Color.parseColor("#F39C12"));
            }
            // Delete asks for confirmation first. On "Yes" it removes the visit by LocalID,
            // passing Sync parsed as an int, and then reloads the whole list, which also rebuilds
            // the adapter.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete this data?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dbHelper.open();
                                    // Integer.parseInt needs Sync to be a numeric string, for
                                    // example "0" or "1", or it throws NumberFormatException.
                                    dbHelper.removeVisit(doVisits.get(position).LocalID, Integer.parseInt(doVisits.get(position).Sync));
                                    dbHelper.close();
                                    refreshActivity();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create();
                    // show() builds the dialog from the builder and displays it.
                    builder.show();
                }
            });

            // Tapping a row opens ViewVisitActivity only for the listed programs. For other
            // programs the tap does nothing. The request code 666 result goes back through
            // onActivityResult.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the same context extras as the add button, plus the visit's LocalID
                    // and Sync value, so the view screen can load that one visit.
                    if (programId.equals("91") || programId.equals("92")
                            || programId.equals("99") || programId.equals("114")
                            || programId.equals("116") || programId.equals("117")
                            || programId.equals("118") || programId.equals("140")
                            || programId.equals("141") || programId.equals("142")) {
                        Intent intent = new Intent(context, ViewVisitActivity.class);
                        intent.putExtra("DiceCode", diceCode);
                        intent.putExtra("ProgramID", programId);
                        intent.putExtra("SchoolProgramID", schoolProgramID);
                        intent.putExtra("SchoolID", schoolID);
                        intent.putExtra("SchoolName", schoolName);
                        intent.putExtra("class", applicableClass);
                        intent.putExtra("refVisitID", refVisitID);
                        intent.putExtra("refVisitServerID", refVisitServerID);
                        intent.putExtra("textPrimary", textPrimary);
                        intent.putExtra("category", category);
                        intent.putExtra("localId", doVisits.get(position).LocalID);
                        intent.putExtra("sync", doVisits.get(position).Sync);
                        // Only programs "91", "92" and "99" send the editable and saveAsDraft
                        // flags. Program "91" gets both true, "92" both false, and "99" editable
                        // only. The other listed programs send neither flag.
                        if (programId.equals("91")) {
                            intent.putExtra("editable", true);
                            intent.putExtra("saveAsDraft", true);
                        } else if (programId.equals("92")) {
                            intent.putExtra("editable", false);
                            intent.putExtra("saveAsDraft", false);
                        } else if (programId.equals("99")) {
                            intent.putExtra("editable", true);
                            intent.putExtra("saveAsDraft", false);
                        }
                        startActivityForResult(intent, 666);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list given when the adapter was built. A reload
            // swaps in a new adapter rather than changing this one.
            return doVisits.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the screen with RESULT_OK, the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also finishes with RESULT_OK, so leaving the screen returns the same result however
        // the user exits.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
