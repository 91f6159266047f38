/*
 * Shows a menu screen with two cards: one opens MyQuickReport and the other opens
 * MySchoolVistReport. Each is started on top of this activity without finishing it, so back
 * returns here. The toolbar is installed as the action bar with the up arrow shown and the title
 * hidden, and onOptionsItemSelected sends the up arrow to onBackPressed.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.syvitix.govpartnerexternal.R;

public class MySchoolReport extends AppCompatActivity {

    private CardView myAssessmentReport;
    private CardView myVisitReport;

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_report);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        myAssessmentReport=findViewById(R.id.myAssessmentReport);
        myVisitReport=findViewById(R.id.myVisitReport);

        myAssessmentReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),MyQuickReport.class);
                startActivity(intent);
            }
        });

        myVisitReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(getApplicationContext(),MySchoolVistReport.class);
                startActivity(intent1);
            }
        });


    }

    /**
     * Only the home (up) item is handled; it acts like the back button, and the event is still
     * passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
