/*
 * Shows a school's name and code, with the first two entries of a string array as legend text, and
 * opens TestPage when a legend is tapped. onCreate reads the school and program extras from the
 * starting Intent. OnClickLegend forwards them to TestPage, with the tapped view's tag as
 * category, and starts it for a result. Leaving through the up arrow or the back button reports
 * RESULT_OK to the caller.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.R;

public class TestSectionViewActivity extends AppCompatActivity {

    private Context context;
    /**
     * Filled from Intent extras in onCreate and forwarded unchanged to TestPage.
     */
    String diceCode, schoolProgramID, schoolName, schoolID, category, programId;
    private TextView tvName, tvCode, tvLegend1, tvLegend2, tvLegend3, tvLegend4;
    private String[] legeds;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_section_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        Intent intent = getIntent();
        diceCode = intent.getStringExtra("DiceCode");
        schoolName = intent.getStringExtra("SchoolName");
        schoolProgramID = intent.getStringExtra("SchoolProgramID");
        programId = intent.getStringExtra("ProgramID");
        category = intent.getStringExtra("category");

        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        tvLegend1 = findViewById(R.id.legend1);
        tvLegend2 = findViewById(R.id.legend2);
        tvLegend3 = findViewById(R.id.legend3);
        tvLegend4 = findViewById(R.id.legend4);

        tvName.setText(schoolName);
        tvCode.setText(diceCode);

        // Only the first two entries are shown; an array with fewer than two entries throws here.
        legeds = getResources().getStringArray(R.array.child_profile_testing);
        tvLegend1.setText(legeds[0]);
        tvLegend2.setText(legeds[1]);
    }

    public void OnClickLegend(View view) {
        // The category sent on comes from the tapped view's tag, not from the category extra; a
        // view without a tag throws on toString.
        String tag = view.getTag().toString();
        Intent intent = new Intent(context, TestPage.class);
        intent.putExtra("category", tag);
        intent.putExtra("SchoolProgramID", schoolProgramID);
        intent.putExtra("ProgramID", programId);
        intent.putExtra("DiceCode", diceCode);
        intent.putExtra("SchoolName", schoolName);
        // Starts TestPage with request code 666.
        startActivityForResult(intent, 666);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The result is set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK before finishing, the same way as the up arrow.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
