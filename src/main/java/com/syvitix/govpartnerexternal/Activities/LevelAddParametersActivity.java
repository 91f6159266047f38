/*
 * Collects a district, a block (unless the level is "district") and a batch count, then inserts
 * that many numbered batch rows through DBHelper and returns RESULT_OK to the caller. Two input
 * paths write the same selectedDistrict/selectedBlock fields: autocomplete text views, whose item
 * clicks set the IDs, and spinners filled from the database, whose selection listeners also set
 * them. The "level" extra decides whether a block is required, and it hides the block inputs when
 * it is "district". Error labels shown when a field loses focus also act as flags that the Apply
 * handler checks before it validates the selections.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Adapter.BlockAutoCompleteAdapter;
import com.syvitix.govpartnerexternal.Adapter.BookAutoCompleteAdapter;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOBlocks;
import com.syvitix.govpartnerexternal.Database.DODistricts;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.DelayAutoCompleteTextView;

import java.util.ArrayList;

public class LevelAddParametersActivity extends AppCompatActivity {

    Toolbar toolbar;
    Context context;
    TextView tvtoolbarTitle;
    private TextView tvSapBatchHeader, tvSapSelectBlockHeader;
    Button btnApply;
    TextView disErr, batchErr, blockErr;
    EditText etBatches;
    Spinner spinnerDistricts, spinnerBlocks;
    DBHelper dbHelper;
    SharedPreferences sharedPreferences;
    ArrayAdapter<DODistricts> adapterDistricts;
    ArrayAdapter<DOBlocks> adapterBlocks;
    ArrayList<DODistricts> doDistricts = new ArrayList<>();
    ArrayList<DOBlocks> doBlocks = new ArrayList<>();
    /**
     * An empty string means nothing has been chosen yet; the Apply validation and the spinner
     * touch hint both test for it.
     */
    private String selectedProgram = "", selectedDistrict = "", selectedBlock = "", selectedDistrictName = "", selectedBlockName = "", userID = "";
    private String noOfBatches = "", level;
    DelayAutoCompleteTextView blocks = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_add_parameters);
        context = LevelAddParametersActivity.this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnApply = findViewById(R.id.sap_apply);
        spinnerDistricts = findViewById(R.id.sap_choose_district);
        spinnerBlocks = findViewById(R.id.sap_choose_block);
        etBatches = findViewById(R.id.et_batches);
        disErr = findViewById(R.id.disErr);
        batchErr = findViewById(R.id.batchErr);
        blockErr = findViewById(R.id.blockErr);
        tvtoolbarTitle = findViewById(R.id.toolbar_title);
        tvSapBatchHeader = findViewById(R.id.sap_batch_header);
        tvSapSelectBlockHeader = findViewById(R.id.sap_select_block_header);
        blocks = findViewById(R.id.et_blocks);

        final Intent i = getIntent();
        // The program ID scopes the district suggestions and is passed to getTotalBatch and
        // insertBatch when batches are created.
        selectedProgram = i.getStringExtra("PID");
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        // The caller must supply the "level" extra, because it is dereferenced below and on Apply
        // with no null check.
        level = i.getStringExtra("level");

        etBatches.setVisibility(View.VISIBLE);
        tvSapBatchHeader.setVisibility(View.VISIBLE);
        tvtoolbarTitle.setText("Add "+level);

        // At district level, the block inputs are hidden, and the Apply check accepts an empty
        // selectedBlock.
        if(level.equalsIgnoreCase("district")){
            blocks.setVisibility(View.GONE);
            spinnerBlocks.setVisibility(View.GONE);
            tvSapSelectBlockHeader.setVisibility(View.GONE);
        }

        final DelayAutoCompleteTextView district = findViewById(R.id.et_districts);
        // Suggestions are requested only after two characters have been typed.
        district.setThreshold(2);
        district.setAdapter(new BookAutoCompleteAdapter(this, selectedProgram)); // 'this' is Activity instance

        ProgressBar loadingIndicator = findViewById(R.id.districts_loading_indicator);
        district.setLoadingIndicator(loadingIndicator);

        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                disErr.setVisibility(View.GONE);
                DODistricts districts = (DODistricts) adapterView.getItemAtPosition(position);
                district.setText(districts.DistrictName);
                selectedDistrict = districts.DistrictID;
                selectedDistrictName = districts.DistrictName;
                // Picking a new district clears the block choice and rebinds the block suggestions
                // to that district. This stops a block from the previous district staying
                // selected.
                selectedBlock = "";
                selectedBlockName = "";
                blocks.setText("");

                blocks.setAdapter(new BlockAutoCompleteAdapter(getApplicationContext(), selectedDistrict));
            }
        });
        district.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the field with typed text but no picked suggestion shows the error
                    // label, and that blocks Apply until it is hidden again.
                    if (selectedDistrict == "" && district.getText().length() > 0) {
                        disErr.setVisibility(View.VISIBLE);
                    } else {
                        disErr.setVisibility(View.GONE);
                    }
                }
            }
        });
        district.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the text fully resets the district choice. The setText in
                // onItemClick leaves text behind, so it does not undo the selection it just made.
                // Editing the text partly keeps the old ID.
                if (district.getText().length() == 0) {
                    disErr.setVisibility(View.GONE);
                    selectedDistrict = "";
                }
            }
        });


        blocks.setThreshold(2);
        ProgressBar loadngIndicator = findViewById(R.id.blocks_loading_indicator);
        blocks.setLoadingIndicator(loadngIndicator);

        blocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                blockErr.setVisibility(View.GONE);
                DOBlocks blocks = (DOBlocks) adapterView.getItemAtPosition(position);
                // The local variable named blocks shadows the field, so the view is reached
                // through the outer instance.
                LevelAddParametersActivity.this.blocks.setText(blocks.BlockName);
                selectedBlock = blocks.BlockID;
                selectedBlockName = blocks.BlockName;
             }
        });

        blocks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Same rule as for districts: typed text with no chosen block marks the field
                    // as invalid when focus leaves it.
                    if (selectedBlock == "" && blocks.getText().length() > 0) {
                        blockErr.setVisibility(View.VISIBLE);
                    } else {
                        blockErr.setVisibility(View.GONE);
                    }
                }
            }
        });

        blocks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the district watcher, clearing the block text only hides the error and
                // keeps selectedBlock as it was.
                if (blocks.getText().length() == 0)
                    blockErr.setVisibility(View.GONE);
            }
        });


        // The district spinner is bound to doDistricts, which starts as an empty list.
        adapterDistricts = new ArrayAdapter<DODistricts>(context, android.R.layout.simple_spinner_dropdown_item, doDistricts);
        spinnerDistricts.setAdapter(adapterDistricts);

        dbHelper.open();
        // Before any district is picked in the spinner, the block spinner lists every block that
        // getBlocks() returns. The district listener replaces this list with that district's
        // blocks.
        doBlocks = dbHelper.getBlocks();
        dbHelper.close();
        adapterBlocks = new ArrayAdapter<DOBlocks>(context,
                android.R.layout.simple_spinner_dropdown_item, doBlocks);
        spinnerBlocks.setAdapter(adapterBlocks);

        spinnerBlocks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the touch still open the spinner, so the toast is only a
                // hint and blocks nothing.
                if (selectedDistrict.equals("")) {
                    Toast.makeText(context, "Please Choose District first...", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        spinnerDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An entry whose name starts with "Choose" acts as a prompt row and clears the
                // district choice instead of setting it.
                if (!((DODistricts) spinnerDistricts.getSelectedItem()).DistrictName.startsWith("Choose")) {
                    selectedDistrict = ((DODistricts) spinnerDistricts.getSelectedItem()).DistrictID;
                    doBlocks = new ArrayList<>();
                    dbHelper.open();
                    doBlocks = dbHelper.getBlocks(selectedDistrict);
                    dbHelper.close();
                    adapterBlocks = new ArrayAdapter<DOBlocks>(context,
                            android.R.layout.simple_spinner_dropdown_item, doBlocks);
                    spinnerBlocks.setAdapter(adapterBlocks);


                } else {
                    selectedDistrict = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // This mirrors onItemSelected by re-reading the current spinner item and reloading
                // its blocks.
                if (!((DODistricts) spinnerDistricts.getSelectedItem()).DistrictName.startsWith("Choose")) {
                    selectedDistrict = ((DODistricts) spinnerDistricts.getSelectedItem()).DistrictID;
                    doBlocks = new ArrayList<>();
                    dbHelper.open();
                    doBlocks = dbHelper.getBlocks(selectedDistrict);
                    dbHelper.close();
                    adapterBlocks = new ArrayAdapter<DOBlocks>(context,
                            android.R.layout.simple_spinner_dropdown_item, doBlocks);
                    spinnerBlocks.setAdapter(adapterBlocks);


                } else {
                    selectedDistrict = "";
                }
            }
        });

        spinnerBlocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The same "Choose" prompt rule applies to blocks, and a real entry sets both the
                // ID and the display name.
                if (!((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName.startsWith("Choose")) {
                    selectedBlock = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockID;
                    selectedBlockName = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName;
                } else {
                    selectedBlock = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Unlike onItemSelected, this path updates only the block ID and leaves
                // selectedBlockName as it was.
                if (!((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName.startsWith("Choose")) {
                    selectedBlock = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockID;
                } else {
                    selectedBlock = "";
                }
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any visible error label means a field holds text that did not come from a picked
                // suggestion, so nothing is saved.
                if (disErr.getVisibility() == View.VISIBLE || blockErr.getVisibility() == View.VISIBLE || batchErr.getVisibility() == View.VISIBLE) {
                    Toast.makeText(LevelAddParametersActivity.this.context, "Please Check Filtration Criterias", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A district and a non-empty batch count are always required. A block is also
                    // required unless the level is "district".
                    if (!selectedDistrict.equals("") && (!selectedBlock.equals("") || level.equalsIgnoreCase("district")) && !etBatches.getText().toString().equals("")) {
                        try {
                            // Non-numeric input makes parseInt throw. The catch below only prints
                            // the stack trace, so the screen stays open with no message.
                            int batches = Integer.parseInt(etBatches.getText().toString());
                            dbHelper.open();
                            // The existing batch count offsets the new batch names. For example,
                            // with totalBatch 4 and batches 3, the loop inserts "Batch 5", "Batch
                            // 6" and "Batch 7". At district level, selectedBlock is "" when the
                            // count is queried.
                            int totalBatch = dbHelper.getTotalBatch(selectedProgram, selectedBlock);
                            dbHelper.close();
                            // At most 10 batches can be added per submission. Zero or a negative
                            // number passes this check, and then the loop runs no times, but the
                            // screen still finishes with RESULT_OK.
                            if (batches <= 10) {
                                for (int batchCount = 1; batchCount <= batches; batchCount++) {
                                    // The database is opened and closed around each insert, so
                                    // each row is written in its own open/close cycle.
                                    dbHelper.open();
                                    dbHelper.insertBatch(selectedProgram, userID, "Batch " + (totalBatch + batchCount), "12", selectedDistrict, selectedDistrictName, selectedBlock, selectedBlockName, 1, 0);
                                    dbHelper.close();
                                }
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(context, "Number of batches cannot be greater than 10.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (selectedBlock.equals("") && !level.equalsIgnoreCase("district")) {
                        Toast.makeText(context, "Please select block from list.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from any activity launched from here is passed on to this screen's
        // caller, and this screen closes too.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen without setting a result, so the caller does not
        // get RESULT_OK.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
