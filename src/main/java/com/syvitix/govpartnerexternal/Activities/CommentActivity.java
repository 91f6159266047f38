/*
 * Lists comments gathered from visit data passed in the intent, one card per matching answer.
 * onCreate reverses the visit list, walks every answer of every visit, and adds a card for each
 * answer whose VisitParamID is one of three fixed IDs. Each card shows a running "Visit n" label
 * beside the answer text.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.syvitix.govpartnerexternal.Database.DOVisitData;
import com.syvitix.govpartnerexternal.Database.DOVisit_level1;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.Collections;

public class CommentActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context context;
    private ArrayList<DOVisit_level1> doVisit;
    private LinearLayout llComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_comment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
        }

        llComments = findViewById(R.id.ll_comments);

        // The extra must be a serialized ArrayList of DOVisit_level1. If it is missing, the null
        // list makes the reverse below throw.
        doVisit = (ArrayList<DOVisit_level1>) getIntent().getSerializableExtra("visit_data");

        //To get comments from ALL visit entries
        Collections.reverse(doVisit);
        // visitCount counts matching answers, not visits. A visit with two matching answers gets
        // cards labelled Visit 1 and Visit 2, and a visit with none takes no number.
        int visitCount = 0;
        for (int i = 0; i < doVisit.size(); i++) {
            ArrayList<DOVisitData> doVisitData = doVisit.get(i).doVisitData;        //For each visit
            for (int j = 0; j < doVisitData.size(); j++) {                            //For each Question
                // equals is called on VisitParamID, so it must be non-null for every answer.
                if (doVisitData.get(j).VisitParamID.equals("329") || doVisitData.get(j).VisitParamID.equals("328") || doVisitData.get(j).VisitParamID.equals("1504")) {
                    visitCount++;
                    CardView cardView = new CardView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Only this bottom margin goes through dp conversion. The paddings below are
                    // raw pixels.
                    lp.setMargins(0, 0, 0, convertDpToPixel(8));
                    cardView.setLayoutParams(lp);

                    LinearLayout ll = new LinearLayout(this);

                    // With zero widths and weights 1f and 2f, a weight sum of 3 splits the row one
                    // third for the label and two thirds for the comment.
                    ll.setWeightSum(3f);
                    ll.setPadding(0, 8, 0, 8);
                    ll.setOrientation(LinearLayout.HORIZONTAL);

                    TextView textView1 = new TextView(this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    textView1.setLayoutParams(lp2);
                    textView1.setTextSize(14);
                    textView1.setGravity(Gravity.CENTER_VERTICAL);
                    textView1.setPadding(10, 10, 10, 10);
                    textView1.setText("Visit " + visitCount);
                    ll.addView(textView1);

                    TextView textView2 = new TextView(this);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
                    textView2.setLayoutParams(lp3);
                    textView2.setTextSize(14);
                    textView2.setPadding(10, 10, 10, 10);
                    textView2.setText(doVisitData.get(j).VisitParamValue);
                    ll.addView(textView2);

                    cardView.addView(ll);
                    llComments.addView(cardView);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closing through the home button returns RESULT_OK.
            this.setResult(RESULT_OK);
            CommentActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * applyDimension scales by screen density, and the int cast drops any fraction. For example, 8
     * dp gives 12 px at density 1.5 and 16 px at density 2.0.
     */
    public int convertDpToPixel(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }
}
