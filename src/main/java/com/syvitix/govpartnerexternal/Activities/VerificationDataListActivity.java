/*
 * Lists the verification records of one school program, filtered by a data type picked in a
 * spinner, and lets the user add or delete records. onCreate reads the school-program, program and
 * school details from the intent, then changes titles, labels and visible rows depending on the
 * program ID. It fills the spinner, selects a default type and calls refreshActivity.
 * refreshActivity queries getVerificationData with SPID, programID and the chosen type's ID and
 * installs a new CustomAdapter; it runs again after a spinner change, after a child activity
 * returns RESULT_OK and after each deletion. Leaving through back, up or the chart menu item
 * returns RESULT_OK to the caller.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.VerificationTest;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;

public class VerificationDataListActivity extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    DBHelper dbHelper;
    CustomAdapter customAdapter;
    Spinner spinnerTypeOfData;
    String vtool_type;
    /**
     * Default spinner position for programs other than 37; in their three-entry list, index 2 is
     * "Intervention data" with ID "3".
     */
    private static int typeOfDataDefPos = 2;
    FloatingActionButton fb_new_verification_test;
    private ListView lvVerification;
    /**
     * Replaced with a new list on every refreshActivity.
     */
    ArrayList<VerificationTest> verificationArrayList = null;
    /**
     * The selected data type; its getID is the filter passed to getVerificationData, so it must be
     * set before the first refreshActivity.
     */
    private DataTypeModel dataTypeModel;
    LinearLayout llRow3, layout_children_tested;
    /**
     * Values from the intent extras; programID drives all the per-program branching and must be
     * present, since equals is called on it directly.
     */
    String SPID, programID, DiceCode, SchoolName, state_id;
    TextView tvDiceCode, tvSchoolName, tvVerificationDate, tvTotalChildrenVerified, toolbar_title;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_data_list);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //receiving intent
        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        programID = intent.getStringExtra("ProgramID");
        // vtool_type and state_id are used here only to pass them on to AddVerificationActivity.
        vtool_type = intent.getStringExtra("vtool_type");
        DiceCode = intent.getStringExtra("DiceCode");
        SchoolName = intent.getStringExtra("SchoolName");
        state_id = intent.getStringExtra("state_id");
        //views
        lvVerification = findViewById(R.id.lv_verification);
        tvDiceCode = findViewById(R.id.tv_dice_code);
        tvSchoolName = findViewById(R.id.tv_school_name);
        spinnerTypeOfData = findViewById(R.id.spinner_type_of_data);
        llRow3 = findViewById(R.id.ll_row_3);
        layout_children_tested = findViewById(R.id.layout_children_tested);
        tvVerificationDate = findViewById(R.id.text_verification_date);

        toolbar_title = findViewById(R.id.toolbar_title);
        tvTotalChildrenVerified = findViewById(R.id.tv_total_children_verified);

        //on click listens
        fb_new_verification_test = findViewById(R.id.new_verification_test);
        // Opens the add screen with the same school-program, program, tool type and state; its
        // result arrives in onActivityResult, which reloads the list.
        fb_new_verification_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddVerificationActivity.class);
                intent.putExtra("SchoolProgramID", SPID);
                intent.putExtra("ProgramID", programID);
                intent.putExtra("vtool_type", vtool_type);
                intent.putExtra("state_id", state_id);
                startActivityForResult(intent, 666);
            }
        });
        //setting values on views
        tvDiceCode.setText(DiceCode);
        tvSchoolName.setText(SchoolName);
        // For programs 44 to 48 the third row is shown here, and each list item also shows a
        // section column.
        if (programID.equals("44") || programID.equals("45")
                || programID.equals("46") || programID.equals("47")
                || programID.equals("48")) {
            llRow3.setVisibility(View.VISIBLE);
        }
        // Programs 79 and 90 get their own title, "Assessment Date" and "Total Children Tested"
        // header wording, and a hidden children-tested block; their list rows also hide the tested
        // count.
        if (programID.equals("79") || programID.equals("90")) {
            if (programID.equals("79"))
                toolbar_title.setText("My Testing");
            else if (programID.equals("90"))
                toolbar_title.setText(R.string.common_badge_13);


            tvVerificationDate.setText("Assessment Date");
            tvTotalChildrenVerified.setText("Total Children Tested");
            layout_children_tested.setVisibility(View.GONE);
        }
        //spinner type of data settings
        //initialising arraylist
        dataTypeModelArrayList = new ArrayList<>();
        //adding elements to array list
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        // For program 37 the list has only two entries, IDs "1" and "3", instead of three.
        if (!programID.equals("37"))
            dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        //setting spinner adapter and adding elements to it
        ArrayAdapter<DataTypeModel> dataTypeModelArrayAdapter = new ArrayAdapter<DataTypeModel>(this, android.R.layout.simple_spinner_item, dataTypeModelArrayList);
        dataTypeModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeOfData.setAdapter(dataTypeModelArrayAdapter);
        // Both branches select "Intervention data": for program 37 the list is [1, 3], so position
        // 1 is ID "3", and for other programs it is [1, 2, 3], so typeOfDataDefPos 2 is also ID
        // "3"; passing false selects without animation.
        if (programID.equals("37"))
            spinnerTypeOfData.setSelection(1, false);
        else spinnerTypeOfData.setSelection(typeOfDataDefPos, false);
        // Read right away so that dataTypeModel is set before the listener is attached and before
        // the first refreshActivity runs.
        dataTypeModel = (DataTypeModel) spinnerTypeOfData.getSelectedItem();
        //onclick listener for spinner
        spinnerTypeOfData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each new selection stores the chosen type and reloads the list filtered by its
                // ID.
                dataTypeModel = (DataTypeModel) adapterView.getItemAtPosition(i);
                refreshActivity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
//refreshing activity
        refreshActivity();
    }

    //custom method to refresh activity
    private void refreshActivity() {
        //getting verification data from db
        verificationArrayList = new ArrayList<>();
        // The database is open only for this one query; each call builds a new list and a new
        // adapter instead of updating the old ones.
        dbHelper.open();
        verificationArrayList = dbHelper.getVerificationData(SPID, programID, dataTypeModel.getID());
        dbHelper.close();
        //setting custom adapter to lv
        customAdapter = new CustomAdapter(verificationArrayList);
        // Setting a fresh adapter makes the ListView redraw all rows from the new list.
        lvVerification.setAdapter(customAdapter);
    }

    //updates list view on receiving activity result signal from new verification test activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child activity that returns RESULT_OK reloads the
        // list.
        if (resultCode == RESULT_OK) {
            refreshActivity();
        }
    }

    //custom method to send results back to activity
    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller to refresh as well, the same result the up and chart menu
        // actions return.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Renders one item_verification row per record and keeps each row's looked-up child views in a
     * VHVerification stored as the row's tag.
     */
    private class CustomAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = null;
        ArrayList<VerificationTest> doVerification = new ArrayList<>();

        public CustomAdapter(ArrayList<VerificationTest> verificationTestArrayList) {
            // Holds the list it is given by reference; refreshActivity passes in a new list each
            // time.
            this.doVerification = verificationTestArrayList;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doVerification.size();

        }

        @Override
        public Object getItem(int i) {
            return doVerification.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's position doubles as its ID.
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This holder is filled only for a newly inflated row; for a recycled row it is
            // replaced by the holder stored in the row's tag.
            VHVerification vh = new VHVerification();
            if (convertView == null) {
                // Inflated with no parent, so the root view's layout parameters from the XML are
                // not applied against the list.
                convertView = layoutInflater.inflate(R.layout.item_verification, null);
                vh.container = convertView.findViewById(R.id.verification_inflater);
                vh.tvVerificationDate = convertView.findViewById(R.id.text_verification_date);
                vh.tvAssessmentCycle = convertView.findViewById(R.id.text_assessment_cycle);
                vh.tvTotalChildrenTested = convertView.findViewById(R.id.text_total_children_tested);
                vh.tvTotalChildrenVerified = convertView.findViewById(R.id.text_total_children_verified);
                vh.ivDelete = convertView.findViewById(R.id.image_verification_delete);
                vh.tvVerificationResultPass = convertView.findViewById(R.id.image_verification_result_pass);
                vh.tvVerificationResultFail = convertView.findViewById(R.id.image_verification_result_fail);
                vh.tvLearning = convertView.findViewById(R.id.text_learning);
                vh.llSection = convertView.findViewById(R.id.ll_section);
                vh.tvSection = convertView.findViewById(R.id.text_section);
                convertView.setTag(vh);
            } else {
                vh = (VHVerification) convertView.getTag();
            }
            vh.tvVerificationDate.setText(doVerification.get(position).getVerification_date());
            //setting assessment cycle text according to the value in tab
            if (programID.equals("37")) {
                switch (doVerification.get(position).getAssessment_cycle()) {
                    case "1":
                        vh.tvAssessmentCycle.setText("Test 1");
                        break;
                    case "2":
                        vh.tvAssessmentCycle.setText("Test 2");
                        break;
                    case "3":
                        vh.tvAssessmentCycle.setText("Test 3");
                        break;
                    case "4":
                        vh.tvAssessmentCycle.setText("Test 4");
                        break;
                }
            } else {
                switch (doVerification.get(position).getAssessment_cycle()) {
                    case "1":
                        vh.tvAssessmentCycle.setText("B/L");
                        break;
                    case "2":
                        vh.tvAssessmentCycle.setText("M/L");
                        break;
                    case "3":
                        vh.tvAssessmentCycle.setText("E/L");
                        break;
                }
            }
            //setting total children tested value
            vh.tvTotalChildrenTested.setText(doVerification.get(position).getTotal_tested());
            //setting total children verified value
            vh.tvTotalChildrenVerified.setText(doVerification.get(position).getTotal_verified());
            // Hides the tested count for programs 79 and 90, to go with the header hidden in
            // onCreate.
            if (programID.equals("79") || programID.equals("90")) {
                vh.tvTotalChildrenTested.setVisibility(View.GONE);
            }
            //setting verification result text according to received values in tab
            if (doVerification.get(position).getIs_failed().equals("0")) {
                vh.tvVerificationResultPass.setVisibility(View.VISIBLE);
                vh.tvVerificationResultFail.setVisibility(View.GONE);
                vh.tvLearning.setVisibility(View.GONE);
            } else if (doVerification.get(position).getIs_failed().equals("1")) {
                vh.tvVerificationResultFail.setVisibility(View.VISIBLE);
                vh.tvLearning.setVisibility(View.VISIBLE);
                vh.tvLearning.setText("L");
                vh.tvVerificationResultPass.setVisibility(View.GONE);
            } else if (doVerification.get(position).getIs_failed().equals("2")) {
                vh.tvVerificationResultFail.setVisibility(View.VISIBLE);
                vh.tvLearning.setVisibility(View.VISIBLE);
                vh.tvLearning.setText("M");
                vh.tvVerificationResultPass.setVisibility(View.GONE);
            } else {
                vh.tvVerificationResultFail.setVisibility(View.VISIBLE);
                vh.tvLearning.setVisibility(View.VISIBLE);
                vh.tvLearning.setText("B");
                vh.tvVerificationResultPass.setVisibility(View.GONE);
            }

            //shows section field for programs 44 to 48
            if (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")) {
                vh.llSection.setVisibility(View.VISIBLE);
                //setting section type according to values in dbtab
                switch (doVerification.get(position).getSection()) {
                    case "1":
                        vh.tvSection.setText("A");
                        break;
                    case "2":
                        vh.tvSection.setText("B");
                        break;
                    case "3":
                        vh.tvSection.setText("C");
                        break;
                    case "4":
                        vh.tvSection.setText("D");
                        break;
                    case "5":
                        vh.tvSection.setText("E");
                        break;
                    case "6":
                        vh.tvSection.setText("F");
                        break;
                    default:
                        vh.tvSection.setText("-");
                        break;
                }

            }

            //delete button onclickListener
            vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A record is deleted only after the user confirms with Yes; Cancel closes the
                    // dialog and changes nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete this visit?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dbHelper.open();
                                    // Deletes by record ID and passes the sync field as an int, so
                                    // sync must be a numeric string; the list is then reloaded
                                    // from the database.
                                    dbHelper.removeVerification(doVerification.get(position).getId(), Integer.parseInt(doVerification.get(position).getSync()));
                                    dbHelper.close();
                                    refreshActivity();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                    builder.create();
                    builder.show();

                }
            });
            return convertView;
        }

        /**
         * Holds the child views of one row; the pass and fail indicators are ImageViews.
         */
        class VHVerification {
            LinearLayout llSection;
            TextView tvVerificationDate, tvAssessmentCycle, tvTotalChildrenTested, tvTotalChildrenVerified, tvLearning, tvSection;
            RelativeLayout container;
            ImageView ivDelete, tvVerificationResultFail, tvVerificationResultPass;
        }

    }

    //on options item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up and the chart item share one branch that returns RESULT_OK and closes the screen
            // before the superclass is called.
            case android.R.id.home:
            case R.id.action_visit_chart:
                setResult(RESULT_OK);
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


}
