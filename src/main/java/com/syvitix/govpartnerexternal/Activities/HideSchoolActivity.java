/*
 * Shows the hidden schools of one program, read from the local database, lets the user pick some
 * by tapping rows, and unhides the picked ones on confirm. onCreate loads the list into
 * CustomAdapter, and its SearchFilter narrows the list as the search text changes. Each row tap
 * toggles the row's Selected flag and adds or removes a DOSchoolsAdded entry in schoolAddedList,
 * while countSelected and the button label follow. The button opens a dialog backed by
 * CustomAdapterAdded over that same list, where a tap deselects a school. Confirming joins the
 * picked IDs into one comma-separated string for dbHelper.unHideSchool and, unless that returns
 * -1, finishes with RESULT_OK.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOSchoolsAdd;
import com.syvitix.govpartnerexternal.Database.DOSchoolsAdded;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;

public class HideSchoolActivity extends AppCompatActivity {
    Toolbar toolbar;
    DBHelper dbHelper;
    Context context;
    EditText etSearch;
    /**
     * Number of schools currently picked. Row taps on the page add to it, and both page and dialog
     * taps subtract from it. Its value is shown on btnShowSelected after each change.
     */
    public int countSelected = 0;
    TextView text_program_name;
    String program_name;
    CustomAdapter customAdapter;
    CustomAdapterAdded customAdapterAdded;
    public int page = 1;
    Button btnShowSelected;
    ListView schoolAddListView, ssSelectedList;
    String selectedProgram;
    TextView ssTitle;
    Bundle extras;
    ProgressDialog progressDialog;
    LayoutInflater layoutInflater;
    View inflateView;

    /**
     * The picked schools, shared by both adapters: CustomAdapterAdded holds this same reference,
     * so entries added or removed through either adapter show up in the other.
     */
    ArrayList<DOSchoolsAdded> schoolAddedList = new ArrayList<>();
    /**
     * Full hidden-school list from the database. CustomAdapter keeps this same reference as
     * doSchoolsAdd, so Selected flags changed through either name are one change.
     */
    ArrayList<DOSchoolsAdd> schoolAddList = new ArrayList<>();
    ArrayList<DOSchoolsAdd> tempList = new ArrayList<>();
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_school);

        context  = this;
        dbHelper = new DBHelper(context);
        extras = getIntent().getExtras();
        // Extras are read without a null check, so the launching intent must carry them. programId
        // chooses which hidden schools load; programName only labels the screen.
        selectedProgram = extras.getString("programId");
        program_name = extras.getString("programName");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        btnShowSelected = findViewById(R.id.sar_show_selected);
        schoolAddListView = findViewById(R.id.school_add_list);
        etSearch = findViewById(R.id.search_parameter);
        text_program_name = findViewById(R.id.text_program_name);
        text_program_name.setText("( " + program_name + " )");

        // customAdapter is assigned further down in onCreate; the watcher relies on it being set
        // before the user types.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-runs the filter with the whole current text. Filter runs
                // performFiltering on a worker thread and publishResults on the UI thread.
                customAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The database is opened only around the single read; the returned list is used after
        // close.
        dbHelper.open();
        schoolAddList    = dbHelper.getHiddenSchools(selectedProgram);
        dbHelper.close();
        customAdapter = new CustomAdapter(schoolAddList);
        schoolAddListView.setAdapter(customAdapter);

        btnShowSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertDialog();
            }
        });
    }
    /**
     * Inflates a fresh view on each call so the dialog list and title reflect the current picks,
     * e.g. three picked schools give the title "Selected Schools (3)".
     */
    private void ShowAlertDialog() {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflateView != null)
            inflateView = null;
        inflateView = layoutInflater.inflate(R.layout.layout_show_selected, null);
        ssSelectedList = inflateView.findViewById(R.id.ss_selected_list);
        ssTitle = inflateView.findViewById(R.id.ss_title);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // The new adapter wraps schoolAddedList itself, not a copy, so removals made in the dialog
        // change the page's selection as well.
        customAdapterAdded = new CustomAdapterAdded(schoolAddedList);
        ssSelectedList.setAdapter(customAdapterAdded);
        ssTitle.setText("Selected Schools (" + schoolAddedList.size() + ")");

        alertDialogBuilder.setView(inflateView).setPositiveButton("UNHIDE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dbHelper.open();
                String schoolProgramIds = "";
                for(DOSchoolsAdded sprogId : schoolAddedList)
                {
                    // Only IDs that dbHelper.isSchoolAvailable accepts are joined. The first
                    // starts the string and each later one adds a comma: picks 12, 15 and 20 with
                    // 15 rejected give "12,20". If none are accepted, the empty string is still
                    // passed on.
                    if (dbHelper.isSchoolAvailable(sprogId.SchoolProgramID))
                        if(schoolProgramIds.equals(""))
                            schoolProgramIds = sprogId.SchoolProgramID;
                        else
                            schoolProgramIds = schoolProgramIds + "," + sprogId.SchoolProgramID;
                }
                // The long result is narrowed to int, and -1 is treated as failure: the dialog
                // closes but the activity stays open with its selection intact.
                int unhidden = (int) dbHelper.unHideSchool(schoolProgramIds);
                dbHelper.close();
                // Cancelling before the result check closes the dialog on both outcomes.
                dialog.cancel();
                if(unhidden!=-1)
                {
                    // Reports success to the launching activity before closing this screen.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The created dialog is discarded; show() on the builder creates and shows its own dialog.
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    /***************************************** Adapter for Selected School Dialog **********************/
    private class CustomAdapterAdded extends BaseAdapter {
        private LayoutInflater layoutInflater = null;
        /**
         * Replaced in the constructor by the activity's schoolAddedList, so the dialog shows and
         * edits the live picked list; the initial empty list is never used.
         */
        ArrayList<DOSchoolsAdded> doSchoolsAdded = new ArrayList<>();

        public CustomAdapterAdded(ArrayList<DOSchoolsAdded> doSchoolsAdded) {
            this.doSchoolsAdded = doSchoolsAdded;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doSchoolsAdded.size();
        }

        @Override
        public Object getItem(int position) {
            return doSchoolsAdded.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the holder stored in the view tag and binds only the three text
         * fields. The click listener is attached anew on each bind so it captures the current
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VHSchoolAdded vh;
            if(convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.layout_hidden_school, null);
                vh = new VHSchoolAdded();
                vh.container = convertView.findViewById(R.id.school_add_inflater);
                vh.tvDICECode = convertView.findViewById(R.id.school_dice_code);
                vh.tvSchoolName = convertView.findViewById(R.id.school_name);
                vh.tvClusterName = convertView.findViewById(R.id.school_cluster_name);
                convertView.setTag(vh);
            } else
                vh = (VHSchoolAdded) convertView.getTag();

            vh.tvDICECode.setText(doSchoolsAdded.get(position).DICECode);
            vh.tvSchoolName.setText(doSchoolsAdded.get(position).SchoolName);
            vh.tvClusterName.setText(doSchoolsAdded.get(position).ClusterName);
            int fav = doSchoolsAdded.get(position).Fav;

            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears Selected and Fav on matching entries in both the full list and the
                    // displayed list. Both are needed because, while a search is active, the
                    // displayed list holds separate copies made by SearchFilter; updating only the
                    // full list would leave the visible row highlighted.
                    for(DOSchoolsAdd sAdd : schoolAddList)
                    {
                        if(sAdd.SchoolProgramID.equals(doSchoolsAdded.get(position).SchoolProgramID))
                        {
                            sAdd.changeSelected(false);
                            sAdd.changeFav(0);
                        }
                    }
                    for(DOSchoolsAdd sAdd : customAdapter.doSchoolsAddFilter)
                    {
                        if(sAdd.SchoolProgramID.equals(doSchoolsAdded.get(position).SchoolProgramID))
                        {
                            sAdd.changeSelected(false);
                            sAdd.changeFav(0);
                        }
                    }
                    // Setting the adapter again makes the main list redraw, so cleared highlights
                    // disappear.
                    schoolAddListView.setAdapter(customAdapter);
                    schoolAddedList.remove(doSchoolsAdded.get(position));
                    // Setting the adapter again refreshes the dialog list after the removal.
                    ssSelectedList.setAdapter(customAdapterAdded);
                    countSelected = countSelected - 1;

                    btnShowSelected.setText("Show Selected (" + countSelected + ")");
                }
            });
            return convertView;
        }
        class VHSchoolAdded {
            RelativeLayout container;
            ImageView ivFav, ivFavFill;
            TextView tvDICECode, tvSchoolName, tvClusterName, tvVillageName;
        }
    }
    /***************************************** Adapter for Select School  **********************/
    private class CustomAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater layoutInflater = null;
        ArrayList<DOSchoolsAdd> doSchoolsAdd = new ArrayList<>();
        /**
         * The list actually displayed. It starts as the same reference as doSchoolsAdd and is
         * later replaced by filter results: either that same full list, for an empty query, or a
         * list of copies.
         */
        ArrayList<DOSchoolsAdd> doSchoolsAddFilter = new ArrayList<>();
        private SearchFilter mSearchFilter;

        public CustomAdapter(ArrayList<DOSchoolsAdd> doSchoolsAdd) {
            this.doSchoolsAdd = doSchoolsAdd;
            this.doSchoolsAddFilter = doSchoolsAdd;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doSchoolsAddFilter.size();
        }

        @Override
        public Object getItem(int position) {
            return doSchoolsAddFilter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /***************************************** Search Filter *********************************/
        @Override
        public Filter getFilter() {
            // One filter is created lazily and then reused for every later search.
            if (mSearchFilter == null) {
                mSearchFilter = new SearchFilter();
            }
            return mSearchFilter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VHSchoolAdd vh;
            if(convertView == null)
            {
                convertView = layoutInflater.inflate(R.layout.layout_hidden_school, null);
                vh = new VHSchoolAdd();
                vh.container = convertView.findViewById(R.id.school_add_inflater);
                vh.cardView = convertView.findViewById(R.id.school_add_card);
                vh.tvDICECode = convertView.findViewById(R.id.school_dice_code);
                vh.tvSchoolName = convertView.findViewById(R.id.school_name);
                vh.tvClusterName = convertView.findViewById(R.id.school_cluster_name);
                convertView.setTag(vh);
            } else
                vh = (VHSchoolAdd) convertView.getTag();

            // Binds from the displayed list because positions index visible rows, not the full
            // list.
            vh.tvDICECode.setText(doSchoolsAddFilter.get(position).DICECode);
            vh.tvSchoolName.setText(doSchoolsAddFilter.get(position).SchoolName);
            vh.tvClusterName.setText(doSchoolsAddFilter.get(position).ClusterName);

            // The highlight is set from the Selected flag on every bind, so recycled views never
            // keep another row's colour.
            if(doSchoolsAddFilter.get(position).Selected)
            {
                // translucent highlight for selected schools
                vh.cardView.setBackgroundColor(0x4000838F);
            }
            else
            {
                // Resets the card to the unselected background.
                vh.cardView.setBackgroundColor(-1);
            }

            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(doSchoolsAddFilter.get(position).Selected)
                    {
                        // Removes the first picked entry with the same SchoolProgramID. The break
                        // right after the removal also keeps the for-each loop from going on over
                        // a modified list, which would throw ConcurrentModificationException.
                        for(DOSchoolsAdded doSchoolsAdded1 : schoolAddedList)
                        {
                            if(doSchoolsAdded1.SchoolProgramID.equals(doSchoolsAddFilter.get(position).SchoolProgramID))
                            {
                                schoolAddedList.remove(doSchoolsAdded1);
                                break;
                            }
                        }
                        vh.cardView.setBackgroundColor(-1);
                        doSchoolsAddFilter.get(position).changeSelected(false);
                        // Mirrors the flag onto the matching full-list entry, since the displayed
                        // entry may be a filter copy. For example, search "ab", tap a shown copy,
                        // then clear the search: the original row must already read Selected to
                        // show as picked.
                        for(int i=0 ; i<doSchoolsAdd.size(); i++)
                        {
                            if(doSchoolsAddFilter.get(position).SchoolProgramID.equals(doSchoolsAdd.get(i).SchoolProgramID))
                            {
                                doSchoolsAdd.get(i).changeSelected(false);
                                break;
                            }
                        }
                        countSelected = countSelected - 1;
                        btnShowSelected.setText("Show Selected (" + countSelected + ")");
                    }
                    else
                    {
                        // Snapshots the tapped row's field values into a DOSchoolsAdded, which the
                        // dialog lists and whose SchoolProgramID the unhide step uses.
                        DOSchoolsAdded doSchoolsAdded = new DOSchoolsAdded( doSchoolsAddFilter.get(position).SchoolProgramID,
                                doSchoolsAddFilter.get(position).SchoolID,
                                doSchoolsAddFilter.get(position).ProgramID,
                                doSchoolsAddFilter.get(position).SchoolDetailID,
                                doSchoolsAddFilter.get(position).DICECode,
                                doSchoolsAddFilter.get(position).SchoolName,
                                doSchoolsAddFilter.get(position).SchoolType,
                                doSchoolsAddFilter.get(position).StateID,
                                doSchoolsAddFilter.get(position).DistrictID,
                                doSchoolsAddFilter.get(position).BlockID,
                                doSchoolsAddFilter.get(position).ClusterID,
                                doSchoolsAddFilter.get(position).ClusterName,
                                doSchoolsAddFilter.get(position).VillageID,
                                doSchoolsAddFilter.get(position).VillageName,
                                doSchoolsAddFilter.get(position).TotalTrained,
                                doSchoolsAddFilter.get(position).OverallTeachers,
                                doSchoolsAddFilter.get(position).DedicatedHM,
                                doSchoolsAddFilter.get(position).Fav
                        );
                        // Added without a duplicate check; this branch is reached only when the
                        // row's Selected flag is false.
                        schoolAddedList.add(doSchoolsAdded);
                        vh.cardView.setBackgroundColor(0x4000838F);
                        doSchoolsAddFilter.get(position).changeSelected(true);
                        // Same mirroring as in the deselect branch, here setting Selected on the
                        // full-list entry.
                        for(int i=0 ; i<doSchoolsAdd.size() ; i++)
                        {
                            if(doSchoolsAddFilter.get(position).SchoolProgramID.equals(doSchoolsAdd.get(i).SchoolProgramID))
                            {
                                doSchoolsAdd.get(i).changeSelected(true);
                                break;
                            }
                        }
                        // Incremented once per newly picked row, keeping the counter in step with
                        // the list size.
                        countSelected = countSelected + 1;
                        btnShowSelected.setText("Show Selected (" + countSelected + ")");
                    }
                }
            });
            return convertView;
        }
        class VHSchoolAdd {
            RelativeLayout container;
            CardView cardView;
            ImageView ivFav, ivFavFill;
            TextView tvDICECode, tvSchoolName, tvClusterName, tvVillageName;
        }
        class SearchFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A non-empty query does a case-insensitive substring match on school name or DICE
                // code; for example, "pur" matches the name "Rampur School". A null or empty query
                // returns the full list itself, so the unfiltered view shares objects with
                // doSchoolsAdd.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DOSchoolsAdd> DOSchooldAddListSearchPara = new ArrayList<>();
                    for (int i = 0; i < doSchoolsAdd.size(); i++) {
                        if ((doSchoolsAdd.get(i).getSchoolName().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                                (doSchoolsAdd.get(i).getDICECode().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                            // Matches are copied with their current Fav and Selected values so
                            // highlights carry into the results. Later changes to a copy must be
                            // written back to the full list, as the click handler does.
                            DOSchoolsAdd doSchoolsAdd1 = new DOSchoolsAdd(doSchoolsAdd.get(i).SchoolProgramID,
                                    doSchoolsAdd.get(i).SchoolID,
                                    doSchoolsAdd.get(i).ProgramID,
                                    doSchoolsAdd.get(i).SchoolDetailID,
                                    doSchoolsAdd.get(i).DICECode,
                                    doSchoolsAdd.get(i).SchoolName,
                                    doSchoolsAdd.get(i).SchoolType,
                                    doSchoolsAdd.get(i).StateID,
                                    doSchoolsAdd.get(i).DistrictID,
                                    doSchoolsAdd.get(i).BlockID,
                                    doSchoolsAdd.get(i).ClusterID,
                                    doSchoolsAdd.get(i).ClusterName,
                                    doSchoolsAdd.get(i).VillageID,
                                    doSchoolsAdd.get(i).VillageName,
                                    doSchoolsAdd.get(i).Fav,
                                    doSchoolsAdd.get(i).Selected);
                            DOSchooldAddListSearchPara.add(doSchoolsAdd1);
                        }
                    }
                    results.count = DOSchooldAddListSearchPara.size();
                    results.values = DOSchooldAddListSearchPara;
                } else {
                    results.count = doSchoolsAdd.size();
                    results.values = doSchoolsAdd;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result list and redraws. The cast holds because performFiltering
                // only stores ArrayList<DOSchoolsAdd> values.
                doSchoolsAddFilter = (ArrayList<DOSchoolsAdd>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
