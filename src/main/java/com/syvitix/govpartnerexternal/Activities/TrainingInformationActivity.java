package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

/**
 * Menu of training-information levels. Each entry opens the next screen through redirect.
 */
public class TrainingInformationActivity extends AppCompatActivity {

    Context context;
    Toolbar toolbar;
    DBHelper dbHelper;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_information);

        context = this;
        dbHelper = new DBHelper(context);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Layout click handler. The clicked view's tag names the level and must be set. "state" in any
     * case opens the level-wise screen, and any other tag opens the level screen. The tag is
     * passed on as the "level" extra, with the program ("PID") this screen was opened for.
     */
    public void redirect(View view) {
        String level = view.getTag().toString();
        if (level.equalsIgnoreCase("state")) {
            intent = new Intent(context, TrainingInformationLevelWiseActivity.class);
        } else {
            intent = new Intent(context, TrainingInformationLevelActivity.class);
        }
        intent.putExtra("level", level);
        intent.putExtra("PID", getIntent().getStringExtra("PID"));
        startActivity(intent);
    }
}
