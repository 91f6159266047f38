/*
 * Collects search filters for adding a school (district, block, cluster and a typed code) and
 * hands them to SchoolAddResults. There are two cascading input paths. In the autocomplete fields,
 * picking a district gives the block field an adapter scoped to that district, and picking a block
 * scopes the cluster field the same way. In the spinners, each selection reloads the next spinner
 * from DBHelper queries. Both paths write the same selected* fields. The apply button reads those
 * fields, the error labels and the typed code before launching the results screen. When the
 * results screen returns RESULT_OK, this screen also closes with RESULT_OK.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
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
import com.syvitix.govpartnerexternal.Adapter.ClusterAutoCompleteAdapter;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOBlocks;
import com.syvitix.govpartnerexternal.Database.DOClusters;
import com.syvitix.govpartnerexternal.Database.DODistricts;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.DelayAutoCompleteTextView;

import java.util.ArrayList;

public class SchoolAddParameters extends AppCompatActivity {
    Button btnApply;
    Spinner spinnerBlocks, spinnerClusters, spinnerDistricts;
    ArrayAdapter<DODistricts> adapterDistricts;
    ArrayAdapter<DOBlocks> adapterBlocks;
    ArrayAdapter<DOClusters> adapterClusters;
    Toolbar toolbar;
    Context context;
    TextView disErr, clusErr, blockErr;
    EditText diseCode;
    Boolean readyToApply = true;
    DBHelper dbHelper;
    ArrayList<DODistricts> doDistricts = new ArrayList<>();
    ArrayList<DOBlocks> doBlocks = new ArrayList<>();
    ArrayList<DOClusters> doClusters = new ArrayList<>();
    /**
     * IDs of the current choices, where an empty string means nothing is chosen. The listeners
     * reset these to the "" literal, and the focus checks below compare against that literal with
     * ==.
     */
    private String selectedProgram = "", selectedDistrict = "", selectedBlock = "", selectedCluster = "";
    /**
     * These are fields rather than locals because the district click listener, created before they
     * are looked up, clears them and gives them new adapters. They are assigned later in onCreate,
     * before the user can pick anything.
     */
    DelayAutoCompleteTextView blocks = null, cluster = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_add_parameters);

        context = this;
        dbHelper = new DBHelper(context);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnApply = (Button) findViewById(R.id.sap_apply);
        spinnerDistricts = (Spinner) findViewById(R.id.sap_choose_district);
        spinnerBlocks = (Spinner) findViewById(R.id.sap_choose_block);
        spinnerClusters = (Spinner) findViewById(R.id.sap_choose_cluster);
        disErr = (TextView) findViewById(R.id.disErr);
        clusErr = (TextView) findViewById(R.id.clusErr);
        blockErr = (TextView) findViewById(R.id.blockErr);
        diseCode = (EditText) findViewById(R.id.et_dise_code);

        // Program id from the launching intent. It scopes the district suggestions, chooses the
        // block threshold and is forwarded as PID.
        selectedProgram = getIntent().getStringExtra("PID");
        DelayAutoCompleteTextView district = (DelayAutoCompleteTextView) findViewById(R.id.et_districts);
        // District suggestions start only after two characters have been typed.
        district.setThreshold(2);
        district.setAdapter(new BookAutoCompleteAdapter(SchoolAddParameters.this, selectedProgram));
        district.setLoadingIndicator((ProgressBar) findViewById(R.id.districts_loading_indicator));
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a district invalidates everything below it: block and cluster IDs and
                // texts are cleared, and the block field gets an adapter for the new district. The
                // cluster field keeps its old adapter until a block is picked.
                disErr.setVisibility(View.GONE);
                DODistricts district1 = (DODistricts) parent.getItemAtPosition(position);
                district.setText(district1.DistrictName);
                selectedDistrict = district1.DistrictID;
                selectedBlock = "";
                selectedCluster = "";
                blocks.setText("");
                cluster.setText("");
                blocks.setAdapter(new BlockAutoCompleteAdapter(getApplicationContext(), selectedDistrict));
            }
        });
        district.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On losing focus, text that was typed but never matched to a picked suggestion
                // shows the error label. For example, typing "ab" and leaving leaves
                // selectedDistrict empty with length 2, so the label appears and apply is refused.
                if (!b) {
                    if (selectedDistrict == "" && district.getText().length() > 0)
                        disErr.setVisibility(View.VISIBLE);
                    else
                        disErr.setVisibility(View.GONE);
                }
            }
        });
        district.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field drops the district choice and its error, so apply does not
                // send a district ID whose name is no longer shown.
                if (district.getText().length() == 0) {
                    disErr.setVisibility(View.GONE);
                    selectedDistrict = "";
                }
            }
        });

        blocks = (DelayAutoCompleteTextView) findViewById(R.id.et_blocks);
        // Program "114" gets a block threshold of 0, while every other program uses 2, the same as
        // the other fields.
        if (selectedProgram.equals("114")) {
            blocks.setThreshold(0);
        }
        else
            blocks.setThreshold(2);
        blocks.setLoadingIndicator((ProgressBar) findViewById(R.id.blocks_loading_indicator));
        blocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike a district pick, this does not clear an existing cluster choice or
                // cluster text; it only rescopes future cluster suggestions to the picked block.
                blockErr.setVisibility(View.GONE);
                DOBlocks block = (DOBlocks) parent.getItemAtPosition(position);
                blocks.setText(block.BlockName);
                selectedBlock = block.BlockID;
                cluster.setAdapter(new ClusterAutoCompleteAdapter(getApplicationContext(), selectedBlock));
            }
        });
        blocks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // Same rule as the district field: text present with no picked block shows the
                    // error when focus leaves.
                    if (selectedBlock == "" && blocks.getText().length() > 0)
                        blockErr.setVisibility(View.VISIBLE);
                    else
                        blockErr.setVisibility(View.GONE);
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
                // Unlike the district field, clearing the block text only hides the error;
                // selectedBlock keeps its previous ID.
                if (blocks.getText().length() == 0)
                    blockErr.setVisibility(View.GONE);
            }
        });

        cluster = (DelayAutoCompleteTextView) findViewById(R.id.et_clusters);
        cluster.setThreshold(2);
        cluster.setLoadingIndicator((ProgressBar) findViewById(R.id.clusters_loading_indicator));
        cluster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cluster is the last level, so a pick only records its ID and text.
                clusErr.setVisibility(View.GONE);
                DOClusters cluster1 = (DOClusters) parent.getItemAtPosition(position);
                cluster.setText(cluster1.ClusterName);
                selectedCluster = cluster1.ClusterID;
            }
        });
        cluster.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // Same rule again: leftover unmatched cluster text shows the error when focus
                    // leaves.
                    if (selectedCluster == "" && cluster.getText().length() > 0)
                        clusErr.setVisibility(View.VISIBLE);
                    else
                        clusErr.setVisibility(View.GONE);
                }
            }
        });
        cluster.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the cluster text hides the error but leaves selectedCluster unchanged.
                if (cluster.getText().length() == 0)
                    clusErr.setVisibility(View.GONE);
            }
        });

        // The district spinner is bound to the doDistricts list as created, while the block and
        // cluster spinners start with the rows from the unfiltered getBlocks and getClusters
        // calls.
        adapterDistricts = new ArrayAdapter<DODistricts>(context, android.R.layout.simple_spinner_dropdown_item, doDistricts);
        spinnerDistricts.setAdapter(adapterDistricts);
        // Each query opens the helper just before it and closes it right after.
        dbHelper.open();
        doBlocks = dbHelper.getBlocks();
        dbHelper.close();
        adapterBlocks = new ArrayAdapter<DOBlocks>(context, android.R.layout.simple_spinner_dropdown_item, doBlocks);
        spinnerBlocks.setAdapter(adapterBlocks);
        dbHelper.open();
        doClusters = dbHelper.getClusters();
        dbHelper.close();
        adapterClusters = new ArrayAdapter<DOClusters>(context, android.R.layout.simple_spinner_dropdown_item, doClusters);
        spinnerClusters.setAdapter(adapterClusters);

        spinnerBlocks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner handle the touch and open normally; the toast
                // is only a hint about order.
                if (selectedDistrict.equals(""))
                    Toast.makeText(context, "Please Choose District first...", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        spinnerClusters.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The block spinner counts as unselected when its current row's name starts with
                // "Choose".
                if (((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName.startsWith("Choose"))
                    Toast.makeText(context, "Please Choose Block first...", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        spinnerDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A district row whose name starts with "Choose" clears the district choice. Any
                // other row replaces the block spinner's adapter with that district's blocks.
                if (!((DODistricts) spinnerDistricts.getSelectedItem()).DistrictName.startsWith("Choose")) {
                    selectedDistrict = ((DODistricts) spinnerDistricts.getSelectedItem()).DistrictID;
                    doBlocks = new ArrayList<>();
                    dbHelper.open();
                    doBlocks = dbHelper.getBlocks(selectedDistrict);
                    dbHelper.close();
                    adapterBlocks = new ArrayAdapter<DOBlocks>(context, android.R.layout.simple_spinner_dropdown_item, doBlocks);
                    spinnerBlocks.setAdapter(adapterBlocks);
                } else
                    selectedDistrict = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Repeats the onItemSelected logic, using whatever row the spinner still reports.
                if (!((DODistricts) spinnerDistricts.getSelectedItem()).DistrictName.startsWith("Choose")) {
                    selectedDistrict = ((DODistricts) spinnerDistricts.getSelectedItem()).DistrictID;
                    doBlocks = new ArrayList<>();
                    dbHelper.open();
                    doBlocks = dbHelper.getBlocks(selectedDistrict);
                    dbHelper.close();
                    adapterBlocks = new ArrayAdapter<DOBlocks>(context, android.R.layout.simple_spinner_dropdown_item, doBlocks);
                    spinnerBlocks.setAdapter(adapterBlocks);
                } else
                    selectedDistrict = "";
            }
        });

        spinnerBlocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real block rebuilds the cluster spinner from getClusters for that block; a
                // "Choose" row clears selectedBlock.
                if (!((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName.startsWith("Choose")) {
                    selectedBlock = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockID;
                    doClusters = new ArrayList<>();
                    dbHelper.open();
                    doClusters = dbHelper.getClusters(selectedBlock);
                    dbHelper.close();
                    adapterClusters = new ArrayAdapter<DOClusters>(context, android.R.layout.simple_spinner_dropdown_item, doClusters);
                    spinnerClusters.setAdapter(adapterClusters);
                } else
                    selectedBlock = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Same logic as onItemSelected for blocks.
                if (!((DOBlocks) spinnerBlocks.getSelectedItem()).BlockName.startsWith("Choose")) {
                    selectedBlock = ((DOBlocks) spinnerBlocks.getSelectedItem()).BlockID;
                    doClusters = new ArrayList<>();
                    dbHelper.open();
                    doClusters = dbHelper.getClusters(selectedBlock);
                    dbHelper.close();
                    adapterClusters = new ArrayAdapter<DOClusters>(context, android.R.layout.simple_spinner_dropdown_item, doClusters);
                    spinnerClusters.setAdapter(adapterClusters);
                } else
                    selectedBlock = "";
            }
        });

        spinnerClusters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clusters have no lower level, so only the ID is stored or cleared.
                if (!((DOClusters) spinnerClusters.getSelectedItem()).ClusterName.startsWith("Choose")) {
                    selectedCluster = ((DOClusters) spinnerClusters.getSelectedItem()).ClusterID;
                } else
                    selectedCluster = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (!((DOClusters) spinnerClusters.getSelectedItem()).ClusterName.startsWith("Choose")) {
                    selectedCluster = ((DOClusters) spinnerClusters.getSelectedItem()).ClusterID;
                } else
                    selectedCluster = "";
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus first fires the focused field's focus-change listener. That way,
                // text typed but not picked turns its error label on before the labels are checked
                // below.
                View focused = getCurrentFocus();
                if (focused != null) focused.clearFocus();
                String ds = diseCode.getText().toString();
                // Errors are checked first, then at least one of the four filters is required. For
                // example, with only code "123" typed and no picks, the request goes ahead with
                // three empty IDs.
                if (disErr.getVisibility() == View.VISIBLE || blockErr.getVisibility() == View.VISIBLE || clusErr.getVisibility() == View.VISIBLE)
                    Toast.makeText(context, "Please Check Filtration Criterias", Toast.LENGTH_SHORT).show();
                else if (selectedDistrict.equals("") && selectedBlock.equals("") && selectedCluster.equals("") && ds.equals(""))
                    Toast.makeText(context, "Please select at least one parameter on this page.", Toast.LENGTH_SHORT).show();
                else {
                    // Unset filters are passed as empty strings. The request code 666 is not
                    // checked when the result comes back.
                    Intent intent = new Intent(context, SchoolAddResults.class);
                    intent.putExtra("PID", selectedProgram);
                    intent.putExtra("DID", selectedDistrict);
                    intent.putExtra("BID", selectedBlock);
                    intent.putExtra("CID", selectedCluster);
                    intent.putExtra("DISE", ds);
                    startActivityForResult(intent, 666);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the child finishes this screen and passes RESULT_OK on to its own
        // caller. Other result codes leave this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen without setting a result.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
