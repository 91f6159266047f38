/*
 * Shows a school's code and name and a set of cards that each open TestPage. Which cards show,
 * their labels and the category code sent to TestPage all depend on the ProgramID and category
 * extras received in the launching intent. onCreate reads those extras, relabels or hides cards,
 * then attaches click listeners that read the same fields again. Each tap forwards
 * SchoolProgramID, ProgramID, DiceCode and SchoolName unchanged but replaces category with a
 * per-card code. Leaving by Back or the Up arrow sets RESULT_OK for the caller.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

public class DailyActivityTracker extends AppCompatActivity {

    Context context;
    DBHelper dbHelper;
    SharedPreferences sharedPreferences;
    Toolbar toolbar;
    private TextView toolbarTitle,tv_home,tv_view_volunteer,tv_view_mother,tv_view_children,tv_view_pm_info,tv_view_testing_info;
    /**
     * PID and category are compared as strings in both the layout branches and every click
     * listener, so the same pair decides both what is visible and what code a tap sends.
     */
    private String USER_ID, SPID = "", PID = "",category;
    private TextView tvDiceCode, tvSchoolName;
    private String DiceCode, SchoolName;
    private CardView card_view_home,card_view_volunteer,card_view_mother,card_view_children,card_view_pm_info, card_view_testing_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_tracker);
        context = this;
        dbHelper = new DBHelper(context);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle.setText("Activity Tracker");
        // USER_ID falls back to an empty string when no user id has been stored in the app
        // preferences.
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        // Every extra read here is passed on to TestPage by the card listeners, except category,
        // which each card overwrites with its own code.
        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        PID = intent.getStringExtra("ProgramID");
        DiceCode = intent.getStringExtra("DiceCode");

        SchoolName = intent.getStringExtra("SchoolName");
        category=intent.getStringExtra("category");


        tvDiceCode = (TextView) findViewById(R.id.tv_dice_code);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);


        card_view_home = (CardView) findViewById(R.id.card_view_home);
        card_view_mother = (CardView) findViewById(R.id.card_view_mother);
        card_view_volunteer = (CardView) findViewById(R.id.card_view_volunteer);
        card_view_children = (CardView) findViewById(R.id.card_view_children);
        card_view_pm_info = (CardView) findViewById(R.id.card_view_pm_info);
        card_view_testing_info = (CardView) findViewById(R.id.card_view_testing_info);

        tv_home=(TextView)findViewById(R.id.tv_home);
        tv_view_volunteer=(TextView)findViewById(R.id.tv_view_volunteer);
        tv_view_mother=(TextView)findViewById(R.id.tv_view_mother);
        tv_view_children=(TextView)findViewById(R.id.tv_view_children);
        tv_view_pm_info=(TextView)findViewById(R.id.tv_view_pm_info);
        tv_view_testing_info=(TextView)findViewById(R.id.tv_view_testing_info);


        tvDiceCode.setText(DiceCode);
        tvSchoolName.setText(SchoolName);



        // Only ProgramID "109" with category "1" to "4" changes the layout. Any other pair keeps
        // all six cards with the labels from the layout file.
        if(PID.equals("109") && category.equals("1"))
        {
            tv_home.setText("General Information");
            tv_view_volunteer.setText("Enrollment & Attendance");
            tv_view_mother.setText("Conducted Activities");
            tv_view_children.setText("Availability of TLM");
            tv_view_pm_info.setText("PTM Information");
            tv_view_testing_info.setText("Sample Testing Information");
        }
        else if(PID.equals("109") && category.equals("2"))
        {
            tv_home.setText("Library Groups(Std 3-5)");
            tv_view_volunteer.setText("Library Groups(Std 6-8)");
            card_view_mother.setVisibility(View.GONE);
            card_view_children.setVisibility(View.GONE);
            card_view_pm_info.setVisibility(View.GONE);
            card_view_testing_info.setVisibility(View.GONE);

        }
        else if(PID.equals("109") && category.equals("3"))
        {
            tv_home.setText("Mothers Group");
            card_view_volunteer.setVisibility(View.GONE);
            card_view_mother.setVisibility(View.GONE);
            card_view_children.setVisibility(View.GONE);
            card_view_pm_info.setVisibility(View.GONE);
            card_view_testing_info.setVisibility(View.GONE);

        }
        else if(PID.equals("109") && category.equals("4"))
        {
            tv_home.setText("Home Activities");
            card_view_volunteer.setVisibility(View.GONE);
            card_view_mother.setVisibility(View.GONE);
            card_view_children.setVisibility(View.GONE);
            card_view_pm_info.setVisibility(View.GONE);
            card_view_testing_info.setVisibility(View.GONE);

        }


        // The home card sends category "1" for ProgramID "109" with category "1", and "7" with
        // category "2". Every other case, including categories "3" and "4" and any other
        // ProgramID, falls to "4".
        card_view_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestPage.class);
                if(PID.equals("109") && category.equals("1")) {
                    intent.putExtra("category", "1");
                }

                else if(PID.equals("109") && category.equals("2")) {
                    intent.putExtra("category", "7");
                }
                else
                {
                    intent.putExtra("category", "4");
                }
                intent.putExtra("SchoolProgramID", SPID);
                intent.putExtra("ProgramID", PID);
                intent.putExtra("DiceCode", DiceCode);
                intent.putExtra("SchoolName", SchoolName);
                startActivity(intent);
            }
        });
        // The volunteer card sends "2" for ProgramID "109" with category "1", "8" with category
        // "2", and "5" otherwise. The "5" case is only reachable when ProgramID is not "109",
        // because categories "3" and "4" hide this card.
        card_view_volunteer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PID.equals("109") && category.equals("1")) {


                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("category", "2");
                    intent.putExtra("SchoolProgramID", SPID);
                    intent.putExtra("ProgramID", PID);
                    intent.putExtra("DiceCode", DiceCode);
                    intent.putExtra("SchoolName", SchoolName);
                    startActivity(intent);
                }
                else if(PID.equals("109") && category.equals("2")) {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("category", "8");
                    intent.putExtra("SchoolProgramID", SPID);
                    intent.putExtra("ProgramID", PID);
                    intent.putExtra("DiceCode", DiceCode);
                    intent.putExtra("SchoolName", SchoolName);
                    startActivity(intent);

                }
                else {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("category", "5");
                    intent.putExtra("SchoolProgramID", SPID);
                    intent.putExtra("ProgramID", PID);
                    intent.putExtra("DiceCode", DiceCode);
                    intent.putExtra("SchoolName", SchoolName);
                    startActivity(intent);
                }
            }
        });
        // The mother card sends "3" for ProgramID "109" with category "1" and "7" otherwise. Since
        // other "109" categories hide this card, "7" is only sent for other ProgramIDs.
        card_view_mother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestPage.class);
                if(PID.equals("109") && category.equals("1")) {
                    intent.putExtra("category", "3");
                }
                else
                {
                    intent.putExtra("category", "7");

                }
                intent.putExtra("SchoolProgramID", SPID);
                intent.putExtra("ProgramID", PID);
                intent.putExtra("DiceCode", DiceCode);
                intent.putExtra("SchoolName", SchoolName);
                startActivity(intent);
            }
        });
        // The children card tests only ProgramID. With "109" it is visible only in category "1"
        // and sends "4". Other ProgramIDs send "8".
        card_view_children.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestPage.class);
                if(PID.equals("109"))
                {
                    intent.putExtra("category", "4");
                }
                else
                {
                    intent.putExtra("category", "8");
                }
                intent.putExtra("SchoolProgramID", SPID);
                intent.putExtra("ProgramID", PID);
                intent.putExtra("DiceCode", DiceCode);
                intent.putExtra("SchoolName", SchoolName);
                startActivity(intent);
            }
        });
        // With any ProgramID other than "109" this tap starts nothing. With "109" it is visible
        // only in category "1" and sends "5".
        card_view_pm_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PID.equals("109")) {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("category", "5");
                    intent.putExtra("SchoolProgramID", SPID);
                    intent.putExtra("ProgramID", PID);
                    intent.putExtra("DiceCode", DiceCode);
                    intent.putExtra("SchoolName", SchoolName);
                    startActivity(intent);
                }

            }
        });

        // Same pattern as the PTM card: "6" for ProgramID "109", and no action for any other
        // ProgramID.
        card_view_testing_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PID.equals("109")) {
                    Intent intent = new Intent(context, TestPage.class);
                    intent.putExtra("category", "6");
                    intent.putExtra("SchoolProgramID", SPID);
                    intent.putExtra("ProgramID", PID);
                    intent.putExtra("DiceCode", DiceCode);
                    intent.putExtra("SchoolName", SchoolName);
                    startActivity(intent);
                }

            }
        });


    }



    /**
     * Back and the Up arrow both report RESULT_OK, so the caller sees the same result whichever
     * way the screen is left.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's Up arrow finishes here. Other menu items go straight to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
