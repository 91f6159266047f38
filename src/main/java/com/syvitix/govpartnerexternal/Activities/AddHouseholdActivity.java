/*
 * Shows the add-household layout only; no fields, listeners, database access or result are set up
 * here.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitix.govpartnerexternal.R;

public class AddHouseholdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_household);
    }
}
