/*
 * Shows the visit records for one school program, read from the local database through DBHelper,
 * and lets the user add, open, follow up or delete them. onCreate reads the school and program
 * keys from the launching Intent, sets the toolbar title and legend row from the category and
 * program ID, loads the visits and binds them to CustomAdapter. Every child screen is started with
 * request code 666, and any RESULT_OK coming back runs refreshActivity, which reloads the list; a
 * confirmed delete does the same. The adapter reads the activity's programId, schoolProgramID,
 * schoolID and dbHelper directly, and every database call is wrapped in its own open/close pair.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DONewVist;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;

public class HouseholdListActivity extends AppCompatActivity {
    Context context;
    DBHelper dbHelper;
    Toolbar toolbar;
    TextView tvToolbarTitle;
    RecyclerView visitListView;
    private FloatingActionButton addVisit;
    CustomAdapter customAdapter;
    /**
     * Filled from the launching Intent in onCreate, except schoolID, which is looked up from the
     * database; all of them are forwarded in every Intent this screen starts.
     */
    String diceCode, schoolName, schoolProgramID, programId, category, schoolID;
    ArrayList<DONewVist> visitList;
    /**
     * Loaded from a string array that depends on category and program; for categories 6 and 8 it
     * is loaded but the legends show counts instead.
     */
    private String[] legeds;
    /**
     * The position of each entry equals its ID string ("0" to "3"), so onBindViewHolder can index
     * it with Integer.parseInt(TypeOfData); a TypeOfData outside 0 to 3 or not numeric throws
     * there.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private TextView tvLegend1, tvLegend2, tvLegend3, tvLegend4;
    private LinearLayout layoutLegand2, layoutLegand3, layoutLegand4;
    TextView tvCode, tvName;
    /**
     * Static, so it keeps counting across instances of this screen in the same process;
     * onCreateViewHolder increments it for every holder created and nothing shown resets it, so
     * the tooltip test activityCount == 1 only passes for the very first holder ever created.
     */
    private static int activityCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_household_list);
        context = HouseholdListActivity.this;
        // One helper is kept for the whole screen; each query below calls open() before and
        // close() after.
        dbHelper = new DBHelper(context);

//        toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here reports android.R.id.home, which onOptionsItemSelected turns
        // into a RESULT_OK finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle = findViewById(R.id.toolbar_title);

        addVisit = findViewById(R.id.new_visit);
        visitListView = findViewById(R.id.visit_list);

        tvCode = findViewById(R.id.tv_code);
        tvName = findViewById(R.id.tv_name);

        layoutLegand2 = findViewById(R.id.layout_legend_2);
        layoutLegand3 = findViewById(R.id.layout_legend_3);
        layoutLegand4 = findViewById(R.id.layout_legend_4);

        tvLegend1 = findViewById(R.id.legend1);
        tvLegend2 = findViewById(R.id.legend2);
        tvLegend3 = findViewById(R.id.legend3);
        tvLegend4 = findViewById(R.id.legend4);

        Intent intent = getIntent();
        // getStringExtra returns null for an absent key; category and programId are dereferenced
        // with equals below, so the caller must supply both or onCreate throws.
        diceCode = intent.getStringExtra("DiceCode");
        schoolName = intent.getStringExtra("SchoolName");
        schoolProgramID = intent.getStringExtra("SchoolProgramID");
        programId = intent.getStringExtra("ProgramID");
        category = intent.getStringExtra("category");

        tvName.setText(schoolName);
        tvCode.setText(diceCode);
        // Order matters: each entry sits at the index equal to its ID, which the adapter relies
        // on.
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        // Each branch that loads an array reads indices 0 to 3, so those arrays need at least four
        // items; programs 90 and 91 then keep two legends visible and the other category-1
        // programs keep three.
        if (category.equals("1")) {
            if (programId.equals("90")) {
                tvToolbarTitle.setText(R.string.common_badge_5);
                legeds = getResources().getStringArray(R.array.basic_information);
                tvLegend1.setText(legeds[0]);
                tvLegend2.setText(legeds[1]);
                tvLegend3.setText(legeds[2]);
                tvLegend4.setText(legeds[3]);
                layoutLegand3.setVisibility(View.GONE);
                layoutLegand4.setVisibility(View.GONE);
            } else if (programId.equals("91")) {
                tvToolbarTitle.setText(R.string.common_badge_5);
                legeds = getResources().getStringArray(R.array.household_v2);
                tvLegend1.setText(legeds[0]);
                tvLegend2.setText(legeds[1]);
                tvLegend3.setText(legeds[2]);
                tvLegend4.setText(legeds[3]);
                layoutLegand3.setVisibility(View.GONE);
                layoutLegand4.setVisibility(View.GONE);
            } else {
                tvToolbarTitle.setText(R.string.common_badge_5);
                legeds = getResources().getStringArray(R.array.household);
                tvLegend1.setText(legeds[0]);
                tvLegend2.setText(legeds[1]);
                tvLegend3.setText(legeds[2]);
                tvLegend4.setText(legeds[3]);
                layoutLegand4.setVisibility(View.GONE);
            }
        } else if (category.equals("2")) {
            if (programId.equals("92")) {
                tvToolbarTitle.setText(R.string.common_badge_21);
                legeds = getResources().getStringArray(R.array.daily_monitoring);
                tvLegend1.setText(legeds[0]);
                tvLegend2.setText(legeds[1]);
                tvLegend3.setText(legeds[2]);
                tvLegend4.setText(legeds[3]);
                layoutLegand4.setVisibility(View.GONE);
            }
        } else if (category.equals("6")) {
            tvToolbarTitle.setText(R.string.common_badge_8);
            legeds = getResources().getStringArray(R.array.child_profile);
            int totalStudents, baseline, midline, endline;
            dbHelper.open();
            totalStudents = dbHelper.getSchoolVisitsCountBySPIDCategory(schoolProgramID + "", "6");
            baseline = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID + "", "7", "1");
            midline = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID + "", "7", "2");
            endline = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID + "", "7", "3");
            dbHelper.close();
            tvLegend1.setText("Total Children: " + totalStudents);
            tvLegend2.setText("Baseline: " + baseline);
            tvLegend3.setText("Midline: " + midline);
            tvLegend4.setText("Endline: " + endline);
        } else if (category.equals("8")) {
            tvToolbarTitle.setText(R.string.common_badge_12);
            legeds = getResources().getStringArray(R.array.child_profile);
            int totalStudents, baseline, midline, endline;
            dbHelper.open();
            totalStudents = dbHelper.getSchoolVisitsCountBySPIDCategory(schoolProgramID + "", "6");
            baseline = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID + "", "8", "1");
            midline = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID + "", "8", "2");
            endline = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID + "", "8", "3");
            dbHelper.close();
            tvLegend1.setText("Total Children: " + totalStudents);
            tvLegend2.setText("Baseline: " + baseline);
            tvLegend3.setText("Midline: " + midline);
            tvLegend4.setText("Endline: " + endline);
            addVisit.setVisibility(View.GONE);

        }


        // The query is chosen the same way in refreshActivity: category 8 with program 85 lists
        // the category-6 records, category 2 with program 92 uses the _V2 query, and everything
        // else passes category through unchanged; keep the two copies in step.
        visitList = new ArrayList<>();
        dbHelper.open();
        // Looked up once here; refreshActivity does not update it.
        schoolID = dbHelper.getSchoolID(schoolProgramID);
        if (category.equals("8") && programId.equals("85")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, "6", programId);
        } else if (category.equals("2") && programId.equals("92")) {
            visitList = dbHelper.getVisitDataCommon_V2(schoolProgramID, category, programId);
        } else {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, programId);
        }
        dbHelper.close();

        // The adapter keeps its own copy of category, the same value as the activity's.
        customAdapter = new CustomAdapter(visitList, category);
        visitListView.setLayoutManager(new LinearLayoutManager(HouseholdListActivity.this));
        visitListView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();

        // Starts a new top-level entry: reference IDs are "0" and class is empty, and program 92
        // goes to CommonActivityV2 while every other program goes to CommonActivity.
        addVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (programId.equals("92")) {
                    intent = new Intent(context, CommonActivityV2.class);

                } else {
                    intent = new Intent(context, CommonActivity.class);
                }
                intent.putExtra("DiceCode", diceCode);
                intent.putExtra("ProgramID", programId);
                intent.putExtra("SchoolProgramID", schoolProgramID);
                intent.putExtra("SchoolID", schoolID);
                intent.putExtra("SchoolName", schoolName);
                intent.putExtra("category", category);
                intent.putExtra("refVisitID", "0");
                intent.putExtra("refVisitServerID", "0");
                intent.putExtra("class", "");
                // onActivityResult ignores the request code, so 666 only matters to the started
                // screen.
                startActivityForResult(intent, 666);
            }
        });


    }

    /**
     * Rebuilds the list from the database and installs a new adapter and layout manager rather
     * than updating the old adapter, which also resets the scroll position.
     */
    private void refreshActivity() {
        visitList = new ArrayList<>();
        dbHelper.open();
        if (category.equals("8") && programId.equals("85")) {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, "6", programId);
        } else if (category.equals("2") && programId.equals("92")) {
            visitList = dbHelper.getVisitDataCommon_V2(schoolProgramID, category, programId);
        } else {
            visitList = dbHelper.getVisitDataCommon(schoolProgramID, category, programId);
        }

        dbHelper.close();

        customAdapter = new CustomAdapter(visitList, category);
        visitListView.setLayoutManager(new LinearLayoutManager(HouseholdListActivity.this));
        visitListView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled child screen leaves the list as it was.
        if (resultCode == RESULT_OK) {
            refreshActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Reporting RESULT_OK lets the screen that started this one reload in the same way this
        // one does.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Both the up arrow and the visit chart item close this screen with RESULT_OK; other
            // items only reach the superclass.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.action_visit_chart:
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds DONewVist rows; how a row looks and what its badges open depends on the activity's
     * programId together with the category passed in.
     */
    private class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
        private ArrayList<DONewVist> doVisits;
        private String category;

        /**
         * The list is held by reference, so getItemCount follows whatever list was passed;
         * refreshActivity passes a new list with a new adapter.
         */
        private CustomAdapter(ArrayList<DONewVist> donvList, String cat) {
            doVisits = donvList;
            category = cat;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Counted on every holder creation, which feeds the one-time tooltip check in
            // onBindViewHolder.
            activityCount++;

            View itemView;
            // Programs 87, 90, 91 and 92, and program 85 under category 6 or 8, use
            // layout_common_2; e.g. program 85 with category 1 falls to layout_common.
            if (programId.equals("87") ||
                    (programId.equals("85") && category.equals("6")) ||
                    programId.equals("90") ||
                    (programId.equals("85") && category.equals("8")) ||
                    (programId.equals("91")) ||
                    (programId.equals("92"))
            ) {

                itemView = inflater.inflate(R.layout.layout_common_2, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.layout_common, parent, false);
            }


            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final DONewVist visitsData = doVisits.get(position);
            dbHelper.open();
            holder.tvSecondary.setText(doVisits.get(position).VisitDate);
            String textPrimary = "";
            // The primary line is a stored parameter value of this visit, fetched by its LocalID
            // and a fixed parameter ID chosen by program.
            if (programId.equals("87") && category.equals("6")) {
                textPrimary = dbHelper.getVisitDataParamVal(visitsData.LocalID + "", "544");
                holder.tvPrimary.setText(textPrimary);
            } else if (programId.equals("90")) {
                textPrimary = dbHelper.getVisitDataParamVal(visitsData.LocalID + "", "664");
                holder.tvPrimary.setText(textPrimary);
                holder.tvPara1.setText("Call");
                // The second badge shows a parameter name rather than a value, and the third badge
                // is hidden.
                String dipName = dbHelper.getVisitDataParamName(visitsData.LocalID + "", "676");
                holder.tvPara2.setText(dipName);
                holder.tvPara3.setVisibility(View.GONE);

            } else if (programId.equals("91")) {
                textPrimary = dbHelper.getVisitDataParamVal(visitsData.LocalID + "", "664");
                holder.tvPrimary.setText(textPrimary);
                holder.tvPara1.setText("Child");
                // Program 91 shows fixed Child and Mother badges, with a distinct background on
                // the first.
                holder.tvPara1.setBackground(getResources().getDrawable(R.drawable.round_category_02));
                holder.tvPara2.setText("Mother");
                holder.tvPara3.setVisibility(View.GONE);

            } else if (programId.equals("92")) {
                holder.tvPrimary.setVisibility(View.GONE);
                holder.tvDate.setText(doVisits.get(position).VisitDate);
                String paramValue1 = dbHelper.getVisitDataParamVal(visitsData.LocalID + "", "1368");
                String paramValue2 = dbHelper.getVisitDataParamVal(visitsData.LocalID + "", "1372");
                int count_m = dbHelper.getSchoolVisitsCountBySPIDCategoryClass_V2(schoolProgramID, "3", "3", visitsData.LocalID);

                holder.tvPara1.setText(paramValue1);
                holder.tvPara2.setText(paramValue2);
                holder.tvPara3.setText(count_m + "");

                // Shown only for the first row bound by the first holder created in the process,
                // because activityCount keeps growing afterwards.
                if (position == 0 && activityCount == 1) {
                    SimpleTooltip simpleTooltip = new SimpleTooltip.Builder(context)
                            .anchorView(holder.tvPara3)
                            .text(" Click here to add parent form ")
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();
                    simpleTooltip.show();
                }

                // Indexes by the parsed TypeOfData, relying on the index-equals-ID order set up in
                // onCreate.
                DataTypeModel dataTypeModel = dataTypeModelArrayList.get(Integer.parseInt(visitsData.TypeOfData));
                holder.tvTypeOfData.setText(dataTypeModel.getDataType());

            } else if (programId.equals("85") && category.equals("6")) {
                textPrimary = dbHelper.getVisitDataParamVal(visitsData.LocalID + "", "642");
                holder.tvPrimary.setText(textPrimary);
                holder.tvPara1.setText("Baseline");
                holder.tvPara2.setText("Midline");
                holder.tvPara3.setText("Endline");
                int count_b = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID, "7", "1", visitsData.LocalID);
                int count_m = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID, "7", "2", visitsData.LocalID);
                int count_e = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID, "7", "3", visitsData.LocalID);
                if (count_b > 0) {
                    holder.tvPara1.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                } else {
                    holder.tvPara1.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                }
                if (count_m > 0) {
                    holder.tvPara2.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                } else {
                    holder.tvPara2.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                }
                if (count_e > 0) {
                    holder.tvPara3.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                } else {
                    holder.tvPara3.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                }
            } else if (programId.equals("85") && category.equals("8")) {
                textPrimary = dbHelper.getVisitDataParamVal(visitsData.LocalID + "", "642");
                holder.tvPrimary.setText(textPrimary);
                holder.tvPara1.setText("Baseline");
                holder.tvPara2.setText("Midline");
                holder.tvPara3.setText("Endline");
                int count_b = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID, "8", "1", visitsData.LocalID);
                int count_m = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID, "8", "2", visitsData.LocalID);
                int count_e = dbHelper.getSchoolVisitsCountBySPIDCategoryClass(schoolProgramID, "8", "3", visitsData.LocalID);
                if (count_b > 0) {
                    holder.tvPara1.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                } else {
                    holder.tvPara1.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                }
                if (count_m > 0) {
                    holder.tvPara2.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                } else {
                    holder.tvPara2.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                }
                if (count_e > 0) {
                    holder.tvPara3.setBackground(getResources().getDrawable(R.drawable.round_category_03));
                } else {
                    holder.tvPara3.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                }
            }

            // The fourth badge is hidden for every program.
            holder.tvPara4.setVisibility(View.GONE);

            // The database can be closed here because the status checks below read only fields of
            // the row.
            dbHelper.close();
            // An Active of "0" shows the marker and hides delete, so such rows cannot be deleted
            // from this list; any other value shows delete. Active must not be null.
            if (doVisits.get(position).Active.equals("0")) {
                holder.activeStatus.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.activeStatus.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.VISIBLE);
            }
            // A Sync of "0" shows the sync marker; any other value hides it.
            if (doVisits.get(position).Sync.equals("0")) {
                holder.syncStatus.setVisibility(View.VISIBLE);
            } else {
                holder.syncStatus.setVisibility(View.GONE);
            }

            // Copied to a final local so the anonymous listeners below can capture it.
            final String finalTextPrimary = textPrimary;
            // Each badge opens CommonListActivity for the records linked to this visit: class "1"
            // here, under category "7" for program 85 with category 6, "8" for program 85 with
            // category 8 and "2" otherwise, matching the counts used for the badge colours.
            holder.tvPara1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonListActivity.class);
                    if (programId.equals("85") && category.equals("6")) {
                        intent.putExtra("category", "7");
                    } else if (programId.equals("85") && category.equals("8")) {
                        intent.putExtra("category", category);
                    } else {
                        intent.putExtra("category", "2");
                    }
                    intent.putExtra("class", "1");
                    intent.putExtra("refVisitID", visitsData.LocalID);
                    intent.putExtra("refVisitServerID", visitsData.VisitID);
                    intent.putExtra("SchoolProgramID", schoolProgramID);
                    intent.putExtra("ProgramID", programId);
                    intent.putExtra("DiceCode", diceCode);
                    intent.putExtra("SchoolName", schoolName);
                    intent.putExtra("textPrimary", finalTextPrimary);
                    startActivityForResult(intent, 666);
                }
            });
            holder.tvPara2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonListActivity.class);

                    if (programId.equals("85") && category.equals("6")) {
                        intent.putExtra("category", "7");
                    } else if (programId.equals("85") && category.equals("8")) {
                        intent.putExtra("category", category);
                    } else if (programId.equals("90")) {
                        return;
                    } else {
                        intent.putExtra("category", "2");
                    }
                    intent.putExtra("class", "2");
                    intent.putExtra("refVisitID", visitsData.LocalID);
                    intent.putExtra("refVisitServerID", visitsData.VisitID);
                    intent.putExtra("SchoolProgramID", schoolProgramID);
                    intent.putExtra("ProgramID", programId);
                    intent.putExtra("DiceCode", diceCode);
                    intent.putExtra("SchoolName", schoolName);
                    intent.putExtra("textPrimary", finalTextPrimary);
                    startActivityForResult(intent, 666);
                }
            });

            holder.tvPara3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonListActivity.class);
                    if (programId.equals("85") && category.equals("6")) {
                        intent.putExtra("category", "7");
                    } else if (programId.equals("85") && category.equals("8")) {
                        intent.putExtra("category", category);
                    } else if (programId.equals("92")) {
                        intent.putExtra("category", "3");
                    } else {
                        intent.putExtra("category", "2");
                    }
                    intent.putExtra("class", "3");
                    intent.putExtra("refVisitID", visitsData.LocalID);
                    intent.putExtra("refVisitServerID", visitsData.VisitID);
                    intent.putExtra("SchoolProgramID", schoolProgramID);
                    intent.putExtra("ProgramID", programId);
                    intent.putExtra("DiceCode", diceCode);
                    intent.putExtra("SchoolName", schoolName);
                    intent.putExtra("textPrimary", finalTextPrimary);
                    startActivityForResult(intent, 666);
                }
            });

            // Must come after setOnClickListener, which makes a view clickable again; with this
            // order the first two badges of program 92 in category 2 ignore taps.
            if (programId.equals("92") && category.equals("2")) {
                holder.tvPara1.setClickable(false);
                holder.tvPara2.setClickable(false);
            }

            // A tap on the row only acts for program 92 in category 2, opening the visit in
            // ViewVisitActivity with editing and draft saving turned off.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (programId.equals("92") && category.equals("2")) {
                        Intent intent = new Intent(context, ViewVisitActivity.class);
                        intent.putExtra("DiceCode", diceCode);
                        intent.putExtra("ProgramID", programId);
                        intent.putExtra("SchoolProgramID", schoolProgramID);
                        intent.putExtra("SchoolID", schoolID);
                        intent.putExtra("SchoolName", schoolName);
                        intent.putExtra("refVisitID", visitsData.LocalID);
                        intent.putExtra("refVisitServerID", visitsData.VisitID);
                        intent.putExtra("textPrimary", finalTextPrimary);
                        intent.putExtra("category", category);
                        intent.putExtra("localId", doVisits.get(position).LocalID);
                        intent.putExtra("sync", doVisits.get(position).Sync);
                        intent.putExtra("editable", false);
                        intent.putExtra("saveAsDraft", false);
                        startActivityForResult(intent, 666);
                    }
                }
            });

            // After confirmation the visit and its child visits are removed using the row's
            // LocalID and its Sync parsed as an int, so Sync must be numeric; the list is then
            // reloaded from the database.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setMessage("Are you sure you want to delete this data?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dbHelper.open();
                                    dbHelper.removeVisit(doVisits.get(position).LocalID, Integer.parseInt(doVisits.get(position).Sync));
                                    dbHelper.removeChildVisit(doVisits.get(position).LocalID, Integer.parseInt(doVisits.get(position).Sync));
                                    dbHelper.close();
                                    refreshActivity();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling only closes the dialog; nothing is removed.
                                    dialog.cancel();
                                }
                            });

                    builder.create();
                    builder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return doVisits.size();
        }

        /**
         * Both row layouts are read through the same IDs, so a view that a layout does not define
         * is looked up here as well.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container, syncStatus, activeStatus;
            TextView tvDate, tvPrimary, tvSecondary, tvPara1, tvPara2, tvPara3, tvPara4, tvTypeOfData;
            ImageView ivDelete;

            public ViewHolder(View itemView) {
                super(itemView);
                // The row root must be a RelativeLayout with ID inflater, since it is cast and
                // used as the tap target.
                container = (RelativeLayout) itemView.findViewById(R.id.inflater);
                syncStatus = itemView.findViewById(R.id.sync_status);
                activeStatus = itemView.findViewById(R.id.active_status);
                tvDate = itemView.findViewById(R.id.date);
                ivDelete = itemView.findViewById(R.id.delete);
                tvPrimary = (TextView) itemView.findViewById(R.id.text_primary);
                tvSecondary = (TextView) itemView.findViewById(R.id.text_secondary);
                tvPara1 = (TextView) itemView.findViewById(R.id.para_1);
                tvPara2 = (TextView) itemView.findViewById(R.id.para_2);
                tvPara3 = (TextView) itemView.findViewById(R.id.para_3);
                tvPara4 = (TextView) itemView.findViewById(R.id.para_4);
                tvTypeOfData = (TextView) itemView.findViewById(R.id.text_type_of_data);

            }
        }
    }

}
