/*
 * Lets the user pick a district and block and enter a batch count, then inserts that many numbered
 * batch rows for the program passed in the launching intent and returns RESULT_OK to the caller.
 * District and block can be chosen either through two delayed auto-complete fields or through two
 * spinners, and both paths write the same selectedDistrict and selectedBlock strings that the
 * Apply handler reads. The visibility of the disErr, blockErr and batchErr labels doubles as
 * validation state: Apply refuses to proceed while any of them is shown. The block choices depend
 * on the district, so picking a district resets the block selection and rebuilds the block list
 * for that district.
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

import androidx.appcompat.app.ActionBar;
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

public class BatchAddParameters extends AppCompatActivity {
    ArrayAdapter<DODistricts> adapterDistricts;
    ArrayAdapter<DOBlocks> adapterBlocks;
    ArrayList<DODistricts> doDistricts = new ArrayList<>();
    ArrayList<DOBlocks> doBlocks = new ArrayList<>();
    Spinner spinnerDistricts, spinnerBlocks;
    EditText etBatches;
    Context context;
    DBHelper dbHelper;
    /**
     * These strings are the shared selection state written by the auto-complete and spinner
     * listeners and read by Apply; an empty string means nothing is chosen.
     */
    private String selectedProgram = "", selectedDistrict = "", selectedBlock = "", selectedDistrictName = "", selectedBlockName = "", userID = "";
    private String noOfBatches = "";
    TextView disErr,blockErr,batchErr;
    Toolbar toolbar;
    Button btnApply;
    SharedPreferences sharedPreferences;
    DelayAutoCompleteTextView blocks = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_add_parameters);

        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        btnApply = findViewById(R.id.sap_apply);
        spinnerDistricts = findViewById(R.id.sap_choose_district);
        spinnerBlocks =  findViewById(R.id.sap_choose_block);
        etBatches = findViewById(R.id.et_batches);
        disErr = findViewById(R.id.disErr);
        batchErr = findViewById(R.id.batchErr);

        blockErr = findViewById(R.id.blockErr);

        // The program id from the "PID" extra scopes the district suggestions, the count of
        // existing batches and every inserted row.
        selectedProgram = getIntent().getStringExtra("PID");


        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        // An empty user id is used if none is stored in the preferences.
        userID=sharedPreferences.getString(PreferencesClass.USER_ID,"");


        final BookAutoCompleteAdapter d;

       final DelayAutoCompleteTextView    districts =  findViewById(R.id.et_districts);
       // Suggestions are requested only after at least two characters are typed.
       districts.setThreshold(2);
       // The district suggestions are filtered by the selected program.
       d= new BookAutoCompleteAdapter(this,selectedProgram);
       districts.setAdapter(d);
       districts.setLoadingIndicator((ProgressBar) findViewById(R.id.districts_loading_indicator));
       districts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
               disErr.setVisibility(View.GONE);
               // The tapped suggestion is a DODistricts, so its id and name become the district
               // selection rather than whatever text was typed.
               DODistricts d = (DODistricts) adapterView.getItemAtPosition(position);
               districts.setText(d.DistrictName);
               selectedDistrict=d.DistrictID;
               selectedDistrictName=d.DistrictName;
               // A new district invalidates any earlier block choice, so the block selection and
               // text are cleared and the block field gets an adapter limited to this district.
               // The blocks field is assigned further down in onCreate, before any click can
               // arrive.
               selectedBlock="";
               selectedBlockName="";
               blocks.setText("");
               blocks.setAdapter(new BlockAutoCompleteAdapter(getApplicationContext(),selectedDistrict));
           }
       });

       districts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           @Override
           public void onFocusChange(View view, boolean b) {
               // Checked only when focus leaves the field: text that was typed but never picked
               // from the list shows the error, which later blocks Apply.
               if(!b)
               {
                   if(selectedDistrict == "" && districts.getText().length()>0)
               {
                   disErr.setVisibility(View.VISIBLE);
               }
               else
               {
                   disErr.setVisibility(View.GONE);
               }
               }
           }
       });
       districts.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void afterTextChanged(Editable editable) {
               // Emptying the field drops the district selection and hides its error, so a blank
               // field is not treated as an invalid pick.
               if(districts.getText().length()== 0){
                   disErr.setVisibility(View.GONE);
                   selectedDistrict = "";

               }
           }
       });
       blocks = findViewById(R.id.et_blocks);
        blocks.setThreshold(2);
        blocks.setLoadingIndicator((ProgressBar) findViewById(R.id.blocks_loading_indicator));
        blocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                blockErr.setVisibility(View.GONE);
                // As with districts, the block id and name come from the tapped DOBlocks
                // suggestion.
                DOBlocks d = (DOBlocks) adapterView.getItemAtPosition(position);
                blocks.setText(d.BlockName);
                selectedBlock=d.BlockID;
                selectedBlockName=d.BlockName;
            }
        });

        blocks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b)
                {
                    // Typed block text with no block picked from the list shows the block error
                    // when focus leaves.
                    if(selectedBlock == "" && blocks.getText().length()>0)
                    {
                        blockErr.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        blockErr.setVisibility(View.GONE);
                    }
                }
            }
        });
        blocks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the block field is emptied, its error label is hidden again.
                if(blocks.getText().length() == 0){
                    blockErr.setVisibility(View.GONE);
                }
            }
        });

        adapterDistricts = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, doDistricts);
        spinnerDistricts.setAdapter(adapterDistricts);

        // Before any district is chosen, the block spinner is filled with the unfiltered result of
        // getBlocks().
        dbHelper.open();
        doBlocks = dbHelper.getBlocks();
        dbHelper.close();
        adapterBlocks = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, doBlocks);
        spinnerBlocks.setAdapter(adapterBlocks);
        spinnerBlocks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the block spinner with no district chosen only shows a hint; returning
                // false lets the spinner still handle the touch.
                if(selectedDistrict == null || selectedDistrict.equals(""))
                {
                    Toast.makeText(context,"Please Choose District first...",Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        spinnerDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Entries whose name starts with "Choose" act as placeholders and clear the
                // district selection instead of setting it. A real district reloads the block
                // spinner with only that district's blocks.
                if (!((DODistricts) spinnerDistricts.getSelectedItem()).DistrictName.startsWith("Choose")) {
                    selectedDistrict = ((DODistricts) spinnerDistricts.getSelectedItem()).DistrictID;
                    doBlocks = new ArrayList<>();
                    dbHelper.open();
                    doBlocks = dbHelper.getBlocks(selectedDistrict);
                    dbHelper.close();
                    adapterBlocks = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, doBlocks);
                    spinnerBlocks.setAdapter(adapterBlocks);
                } else {
                    selectedDistrict = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if (!((DODistricts) spinnerDistricts.getSelectedItem()).DistrictName.startsWith("Choose")) {
                    selectedDistrict = ((DODistricts) spinnerDistricts.getSelectedItem()).DistrictID;
                    doBlocks = new ArrayList<>();
                    dbHelper.open();
                    doBlocks = dbHelper.getBlocks(selectedDistrict);
                    dbHelper.close();
                    adapterBlocks = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, doBlocks);
                    spinnerBlocks.setAdapter(adapterBlocks);
                } else {
                    selectedDistrict = "";
                }
            }
        });

        spinnerBlocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A placeholder block entry clears selectedBlock; a real entry sets both the block
                // id and name used when inserting.
                if (!((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName.startsWith("Choose")) {
                    selectedBlock = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockID;
                    selectedBlockName = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName;
                } else
                    selectedBlock = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if (!((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName.startsWith("Choose"))
                    selectedBlock = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockID;
                else
                    selectedBlock = "";
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any visible error label stops Apply with a generic message before the fields are
                // checked.
                if ((disErr.getVisibility() != View.VISIBLE) && (blockErr.getVisibility() != View.VISIBLE)  && (batchErr.getVisibility() != View.VISIBLE)) {
                    // District, block and batch count must all be non-empty; a missing block gets
                    // its own message, any other gap the general one.
                    if (!selectedDistrict.equals("") && !selectedBlock.equals("") && !etBatches.getText().toString().equals("")) {
                        try {
                            // Text that is not an integer throws here, and the catch below only
                            // prints the stack trace, leaving the screen open with nothing
                            // inserted.
                            int count = Integer.parseInt(etBatches.getText().toString());
                            dbHelper.open();
                            // getTotalBatch supplies the number of batches the block already has
                            // for this program, which is the offset used for the new batch names.
                            int i1 = dbHelper.getTotalBatch(selectedProgram, selectedBlock);
                            dbHelper.close();
                            // At most ten batches can be added at once. For example, with 3
                            // existing batches and a count of 2, the loop inserts "Batch 4" and
                            // "Batch 5". A count of zero or less skips the loop but still returns
                            // RESULT_OK.
                            if (count <= 10) {
                                // New batch names continue numbering after the block's existing batches
                                for (int i = 1; i <= count; i++) {
                                    // The database is opened and closed around each insert, not
                                    // once for the whole loop.
                                    dbHelper.open();
                                    dbHelper.insertBatch(selectedProgram, userID, "Batch " + (i1 + i), "12", selectedDistrict, selectedDistrictName, selectedBlock, selectedBlockName, 1, 0);
                                    dbHelper.close();
                                }
                                // RESULT_OK tells the launching screen that batches were added.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(context, "Number of batches cannot be greater than 10.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // Parse and database exceptions are caught here, so no result is set
                            // and the activity stays open.
                            ex.printStackTrace();
                        }
                    } else {
                        if (selectedBlock.equals("")) {
                            Toast.makeText(context, "Please select block from list.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(context, "Please Check Filtration Criterias", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from an activity started from here is passed on to this activity's
        // caller, and this screen closes as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemid = item.getItemId();
        // The toolbar's up arrow closes the screen without calling setResult, so the caller
        // receives the default canceled result.
        if (itemid == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
