/*
 * Shows each student as a RecyclerView row with the name, the father name and four assessment
 * cells (verification, reading, math, English), and opens the matching screen when a cell is
 * tapped. At bind time each cell asks DBHelper for the student's last test type and shows a short
 * label when one exists, or the icon when not. Two list references share state: studentInfoList is
 * what is displayed and studentInfoListForFilter is the full set the name filter searches. They
 * start as the same list and diverge once a filter result is published; updateStudentList refills
 * both. Taps elsewhere on a row go to the StudentAdapterListener with the row's current adapter
 * position.
 */
package com.syvitix.govpartnerexternal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Activities.StudentAssessmentActivity;
import com.syvitix.govpartnerexternal.Activities.StudentAssessmentListActivity;
import com.syvitix.govpartnerexternal.Activities.StudentTestAdd;
import com.syvitix.govpartnerexternal.Activities.StudentVerificationListActivity;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> implements Filterable {
    private StudentAdapterListener listener;
    private ArrayList<String> selectedItemsList;
    private int currentSelectedIndex = -1;
    private Context context;
    /**
     * Both fields start out pointing at the caller's list, which is kept rather than copied, so
     * updateStudentList changes that list in place. publishResults later points studentInfoList at
     * a new filtered list while studentInfoListForFilter stays on the full set.
     */
    private List<StudentInfo> studentInfoList, studentInfoListForFilter;
    /**
     * Created once per adapter, then opened and closed around the four queries made in each
     * onBindViewHolder call.
     */
    private DBHelper dbHelper;

    public StudentAdapter(Context ctx, List<StudentInfo> studentInfoList, StudentAdapterListener listener) {
        this.studentInfoList = studentInfoList;
        this.studentInfoListForFilter = studentInfoList;
        this.selectedItemsList = new ArrayList<>();
        this.context = ctx;
        this.listener = listener;
        dbHelper = new DBHelper(ctx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_student_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentInfo studentInfo = studentInfoList.get(position);
        holder.student_name.setText(studentInfo.getStudent_name());
        holder.father_name.setText("Father Name: " + studentInfo.getFather_name());

        // handle grid_row_item selected state
        if (studentInfoList.get(position).isSelected()) {
            holder.itemView.setActivated(true);
        } else {
            holder.itemView.setActivated(false);
        }
        // Each cell LinearLayout must hold a CircleImageView as child 0 and a TextView as child 1;
        // any other child order in the row layout makes these casts throw ClassCastException.
        CircleImageView verificationIcon = (CircleImageView) holder.student_verification.getChildAt(0);
        TextView verificationText = (TextView) holder.student_verification.getChildAt(1);
        CircleImageView readingIcon = (CircleImageView) holder.student_reading.getChildAt(0);
        TextView readingText = (TextView) holder.student_reading.getChildAt(1);
        CircleImageView mathIcon = (CircleImageView) holder.student_math.getChildAt(0);
        TextView mathText = (TextView) holder.student_math.getChildAt(1);
        CircleImageView englishIcon = (CircleImageView) holder.student_english.getChildAt(0);
        TextView englishText = (TextView) holder.student_english.getChildAt(1);
        // The database is opened and closed on every bind, so each row that scrolls into view
        // costs four queries. Only the last argument differs per cell, and the codes for reading,
        // math and English ("2", "3", "4") are the same ones their click handlers pass as the
        // category extra.
        dbHelper.open();
        int verificationTestType = dbHelper.getStudLastTestType(studentInfo.getId(), studentInfo.getProgram_id(), studentInfo.getSchool_program_id(), "3", "1");
        int readingTestType = dbHelper.getStudLastTestType(studentInfo.getId(), studentInfo.getProgram_id(), studentInfo.getSchool_program_id(), "3", "2");
        int MathTestType = dbHelper.getStudLastTestType(studentInfo.getId(), studentInfo.getProgram_id(), studentInfo.getSchool_program_id(), "3", "3");
        int EnglishTestType = dbHelper.getStudLastTestType(studentInfo.getId(), studentInfo.getProgram_id(), studentInfo.getSchool_program_id(), "3", "4");
        dbHelper.close();

        // A positive type replaces the icon with a label, and zero or a negative value shows the
        // icon. Verification maps 1 to BL, 2 to ML, 4 to ML1 and any other positive value to EL,
        // so 3 gives EL.
        if (verificationTestType > 0) {
            verificationIcon.setVisibility(View.GONE);
            verificationText.setVisibility(View.VISIBLE);
            verificationText.setText(verificationTestType == 1 ? "BL" : verificationTestType == 2 ? "ML" : verificationTestType == 4 ? "ML1" : "EL");
        } else {
            verificationIcon.setVisibility(View.VISIBLE);
            verificationText.setVisibility(View.GONE);
        }
        // The subject cells have no ML1 case, so a type of 4 shows EL here, just as 3 does.
        if (readingTestType > 0) {
            readingIcon.setVisibility(View.GONE);
            readingText.setVisibility(View.VISIBLE);
            readingText.setText(readingTestType == 1 ? "BL" : readingTestType == 2 ? "ML" : "EL");
        } else {
            readingIcon.setVisibility(View.VISIBLE);
            readingText.setVisibility(View.GONE);
        }
        if (MathTestType > 0) {
            mathIcon.setVisibility(View.GONE);
            mathText.setVisibility(View.VISIBLE);
            mathText.setText(MathTestType == 1 ? "BL" : MathTestType == 2 ? "ML" : "EL");
        } else {
            mathIcon.setVisibility(View.VISIBLE);
            mathText.setVisibility(View.GONE);
        }
        if (EnglishTestType > 0) {
            englishIcon.setVisibility(View.GONE);
            englishText.setVisibility(View.VISIBLE);
            englishText.setText(EnglishTestType == 1 ? "BL" : EnglishTestType == 2 ? "ML" : "EL");
        } else {
            englishIcon.setVisibility(View.VISIBLE);
            englishText.setVisibility(View.GONE);
        }

        // The preference is read on every bind. When the key is absent, the default "" does not
        // equal "77", so the tv_verification cell stays visible.
        SharedPreferences appPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        String personnelType = appPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");
        if (personnelType.equals("77")) {
            holder.tv_verification.setVisibility(View.GONE);
        } else {
            holder.tv_verification.setVisibility(View.VISIBLE);
        }
        // Each listener captures this bind's studentInfo, and a recycled holder gets fresh
        // listeners on every bind, so a tap always opens the screen for the student currently
        // shown.
        holder.student_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newTestIntent = new Intent(context, StudentAssessmentActivity.class);
                newTestIntent.putExtra("schoolProgramID", studentInfo.getSchool_program_id());
                newTestIntent.putExtra("programID", studentInfo.getProgram_id());
                newTestIntent.putExtra("studentLocalID", studentInfo.getId());
                newTestIntent.putExtra("studentName", studentInfo.getStudent_name());
                newTestIntent.putExtra("studentStd", studentInfo.getStudent_std());
                context.startActivity(newTestIntent);
            }
        });
        // The list screen gets the same identifiers as the assessment screen but no studentStd
        // extra.
        holder.student_verification_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newTestIntent = new Intent(context, StudentAssessmentListActivity.class);
                newTestIntent.putExtra("schoolProgramID", studentInfo.getSchool_program_id());
                newTestIntent.putExtra("programID", studentInfo.getProgram_id());
                newTestIntent.putExtra("studentLocalID", studentInfo.getId());
                newTestIntent.putExtra("studentName", studentInfo.getStudent_name());
                context.startActivity(newTestIntent);
            }
        });
        // The StudentTestAdd extras use the key "SchoolProgramID" with a capital S, unlike the
        // "schoolProgramID" sent to the other screens, so the receiving activity must read that
        // exact spelling.
        holder.student_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newTestIntent = new Intent(context, StudentTestAdd.class);
                newTestIntent.putExtra("SchoolProgramID", studentInfo.getSchool_program_id());
                newTestIntent.putExtra("programID", studentInfo.getProgram_id());
                newTestIntent.putExtra("studentLocalID", studentInfo.getId());
                newTestIntent.putExtra("studentName", studentInfo.getStudent_name());
                newTestIntent.putExtra("applicable_class", studentInfo.getStudent_std());
                newTestIntent.putExtra("category", "2");
                context.startActivity(newTestIntent);
            }
        });
        holder.student_math.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newTestIntent = new Intent(context, StudentTestAdd.class);
                newTestIntent.putExtra("SchoolProgramID", studentInfo.getSchool_program_id());
                newTestIntent.putExtra("programID", studentInfo.getProgram_id());
                newTestIntent.putExtra("studentLocalID", studentInfo.getId());
                newTestIntent.putExtra("studentName", studentInfo.getStudent_name());
                newTestIntent.putExtra("applicable_class", studentInfo.getStudent_std());
                newTestIntent.putExtra("category", "3");
                context.startActivity(newTestIntent);
            }
        });
        holder.student_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newTestIntent = new Intent(context, StudentTestAdd.class);
                newTestIntent.putExtra("SchoolProgramID", studentInfo.getSchool_program_id());
                newTestIntent.putExtra("programID", studentInfo.getProgram_id());
                newTestIntent.putExtra("studentLocalID", studentInfo.getId());
                newTestIntent.putExtra("studentName", studentInfo.getStudent_name());
                newTestIntent.putExtra("applicable_class", studentInfo.getStudent_std());
                newTestIntent.putExtra("category", "4");
                context.startActivity(newTestIntent);
            }
        });
        holder.tv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verification entry screen, which hands these extras on to StudentVerificationActivity.
                Intent newTestIntent = new Intent(context, StudentVerificationListActivity.class);
                newTestIntent.putExtra("schoolProgramID", studentInfo.getSchool_program_id());
                newTestIntent.putExtra("programID", studentInfo.getProgram_id());
                newTestIntent.putExtra("studentLocalID", studentInfo.getId());
                newTestIntent.putExtra("studentName", studentInfo.getStudent_name());
                newTestIntent.putExtra("studentStd", studentInfo.getStudent_std());
                context.startActivity(newTestIntent);
            }
        });
        applyClickEvents(holder);
    }

    /**
     * Clears and refills whichever list studentInfoList currently points to. After filtering, the
     * filter source is refilled as well.
     */
    public void updateStudentList(List<StudentInfo> studentInfoList) {
        // The copy is taken before anything is cleared because the argument may be the very list
        // this adapter holds; clearing first would then empty the source, and addAll would add
        // nothing.
        List<StudentInfo> newList = new ArrayList<>(studentInfoList);
        // Before any filter result has been published, the two fields are the same object, so this
        // branch is skipped and the list is refilled only once. After a filter result, the full
        // source is refilled here and the displayed list below, which drops the current filter
        // until it is run again.
        if (this.studentInfoListForFilter != this.studentInfoList) {
            this.studentInfoListForFilter.clear();
            this.studentInfoListForFilter.addAll(newList);
        }
        this.studentInfoList.clear();
        this.studentInfoList.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, which after filtering is the matching subset, so all
        // positions index into that subset.
        return studentInfoList.size();
    }

    public interface StudentAdapterListener {
        void onMessageRowClicked(int position);
    }

    /**
     * Looks up each row's views once, when the row is inflated; container is the whole-row target
     * that applyClickEvents wires to the listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView student_name, father_name;
        LinearLayout student_verification_list, student_verification, student_reading, student_math, student_english, tv_verification;
        RelativeLayout container;

        public ViewHolder(View guestListView) {
            super(guestListView);
            student_name = guestListView.findViewById(R.id.tv_student_name);
            father_name = guestListView.findViewById(R.id.tv_father_name);
            student_verification_list = guestListView.findViewById(R.id.tv_student_verification_list);
            student_verification = guestListView.findViewById(R.id.tv_student_verification);
            student_reading = guestListView.findViewById(R.id.tv_student_reading);
            student_math = guestListView.findViewById(R.id.tv_student_math);
            student_english = guestListView.findViewById(R.id.tv_student_english);
            container = guestListView.findViewById(R.id.student_inflater);
            tv_verification = guestListView.findViewById(R.id.tv_verification);
        }
    }

    /**
     * Click event on the row container
     */
    private void applyClickEvents(ViewHolder viewHolder) {
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of being captured at bind time, so it
                // follows later moves; RecyclerView returns NO_POSITION (-1) if the item is no
                // longer in the adapter.
                listener.onMessageRowClicked(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public Filter getFilter() {
        return studentFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so studentInfoList is only swapped on the UI thread.
     */
    private Filter studentFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            List<StudentInfo> filteredList = new ArrayList<>();
            // The null or empty check runs before trimming, so a keyword of only spaces becomes
            // "". Every name contains "", so that keyword also keeps all students.
            if (keyword == null || keyword.length() == 0) {
                filteredList.addAll(studentInfoListForFilter);
            } else {
                // Matching is a case-insensitive substring test on the name: "ALI " becomes "ali"
                // and matches both "Alina" and "Bali". getStudent_name must not return null here.
                String filterPattern = keyword.toString().toLowerCase().trim();
                for (StudentInfo model : studentInfoListForFilter) {
                    if (model.getStudent_name().toLowerCase().contains(filterPattern)) {
                        filteredList.add(model);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list now refers to a new ArrayList, and studentInfoListForFilter is
            // left untouched as the full source for the next keyword.
            studentInfoList = (List<StudentInfo>) results.values;
            notifyDataSetChanged();
        }
    };

}
