/*
 * Shows a filterable, multi-selectable list of students in which each row has a flipping avatar
 * icon. The constructor's list is both the displayed list and the filter source. The filter swaps
 * the displayed list for the matches it finds in the source. toggleSelection flips a student's
 * selected flag, records or removes its id string, and rebinds that row. On that rebind,
 * applyIconAnimation uses currentSelectedIndex to run the flip exactly once. Row clicks are passed
 * to the listener with the adapter position, and the host decides whether to call toggleSelection.
 */
package com.syvitix.govpartnerexternal.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.FlipAnimator;

import java.util.ArrayList;
import java.util.List;

public class AllStudentAdapter extends RecyclerView.Adapter<AllStudentAdapter.ViewHolder> implements Filterable {

    private StudentAdapterListener listener;
    /**
     * The list currently on screen. After filtering it is the filtered list, so every position
     * given to toggleSelection or reported by a click indexes into it.
     */
    private List<StudentInfo> studentInfoList;
    /**
     * Full list the filter searches. It starts as the same object as studentInfoList.
     */
    private List<StudentInfo> studentInfoListForFilter;
    /**
     * Ids of selected students as strings, in the order they were selected.
     */
    private ArrayList<String> selectedItemsList;
    private Context mContext;
    // flag used to reverse the animations of all selected rows at once
    private boolean reverseAllAnimations = false;

    // index is used to animate only the selected row
    private int currentSelectedIndex = -1;

    public AllStudentAdapter(Context mContext, List<StudentInfo> studentInfoList, StudentAdapterListener listener) {
        this.studentInfoList = studentInfoList;
        studentInfoListForFilter = studentInfoList;
        this.selectedItemsList = new ArrayList<>();
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    public Filter getFilter() {
        return studentFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView student_name, tv_std, tv_assign_name, tv_father_name;
        TextView iconText;
        LinearLayout container;
        RelativeLayout icon_back, icon_front;
        ImageView imgProfile;
        TextView assign_logo;

        public ViewHolder(View itemView) {
            super(itemView);
            student_name = itemView.findViewById(R.id.tv_student_name);
            container = itemView.findViewById(R.id.student_inflater);
            tv_std = itemView.findViewById(R.id.tv_std);
            tv_assign_name = itemView.findViewById(R.id.tv_assign_name);
            tv_father_name = itemView.findViewById(R.id.tv_father_name);
            iconText = itemView.findViewById(R.id.tv_icon_text);
            icon_back = itemView.findViewById(R.id.icon_back);
            icon_front = itemView.findViewById(R.id.icon_front);
            imgProfile = itemView.findViewById(R.id.iv_icon_profile);
            assign_logo = itemView.findViewById(R.id.assign_logo);
        }
    }

    /**
     * Storing pos before notifyItemChanged lets the rebind know which row to animate. Selecting
     * appends the id; deselecting removes the first equal id string.
     */
    public void toggleSelection(int pos) {
        currentSelectedIndex = pos;
        if (studentInfoList.get(pos).isSelected()) {
            studentInfoList.get(pos).setSelected(false);
            selectedItemsList.remove(String.valueOf(studentInfoList.get(pos).getId()));
        } else {
            selectedItemsList.add(String.valueOf(studentInfoList.get(pos).getId()));
            studentInfoList.get(pos).setSelected(true);
        }
        // Causes onBindViewHolder to run for this row, which reads the new flag and starts the
        // flip.
        notifyItemChanged(pos);
    }

    public int getSelectedItemCount() {
        return selectedItemsList.size();
    }

    private void applyClickEvents(final ViewHolder holder) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects moves since binding. It can
                // be RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onMessageRowClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_all_student_list, parent, false);

        return new AllStudentAdapter.ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(AllStudentAdapter.ViewHolder holder, int position) {
        StudentInfo studentInfo = studentInfoList.get(position);

        holder.student_name.setText(studentInfo.getStudent_name());
        holder.tv_father_name.setText("Father Name : " + studentInfo.getFather_name());
        holder.tv_std.setText("Std. : " + studentInfo.getStudent_std());

        // The first character of the name becomes the avatar letter; an empty name throws
        // StringIndexOutOfBoundsException.
        holder.iconText.setText(studentInfo.getStudent_name().substring(0, 1));
        holder.imgProfile.setImageResource(R.drawable.bg_circle);
        // A new random shade is chosen on every bind, so a row's circle colour can change whenever
        // it is rebound.
        holder.imgProfile.setColorFilter(getRandomMaterialColor("400"));
        holder.iconText.setVisibility(View.VISIBLE);
        holder.tv_assign_name.setText(studentInfo.getAssignerName());
        // The assigned flag is a string. Only exactly "1" shows the logo, any other value hides
        // it, and null throws.
        if (studentInfo.isAssigned().equals("1")) {
            holder.assign_logo.setVisibility(View.VISIBLE);
        } else {
            holder.assign_logo.setVisibility(View.GONE);
        }

        // apply selected state
        if (studentInfo.isSelected()) {
            // The activated state drives any state-list background on the row, so a recycled
            // holder must always be set one way or the other.
            holder.itemView.setActivated(true);
        } else {
            holder.itemView.setActivated(false);
        }

        // handle icon animation
        applyIconAnimation(holder, position);

        // apply click events
        applyClickEvents(holder);
    }

    @Override
    public int getItemCount() {
        return studentInfoList.size();
    }

    public List<Integer> getSelectedItems() {
        // Each stored id is parsed with Integer.valueOf, and a non-numeric id throws
        // NumberFormatException. Example: stored ["12", "7"] yields [12, 7].
        List<Integer> items =
                new ArrayList<>(selectedItemsList.size());
        for (int i = 0; i < selectedItemsList.size(); i++) {
            items.add(Integer.valueOf(selectedItemsList.get(i)));
        }
        return items;
    }

    public void clearSelections() {
        // For each stored id, scans the displayed list and clears the flag of every matching
        // student, notifying that row so it rebinds with the front icon. The id list is cleared
        // only after the loops, because they read it.
        for (int i = 0; i < selectedItemsList.size(); i++) {
            String id = selectedItemsList.get(i);
            for (int j = 0; j < studentInfoList.size(); j++) {
                StudentInfo studentInfo = studentInfoList.get(j);
                if (studentInfo.getId().equals(id)) {
                    studentInfo.setSelected(false);
                    notifyItemChanged(j);
                }
            }
        }
        selectedItemsList.clear();
    }

    /**
     * Sets the static icon state first (visibility, zero rotation, full alpha) because recycled
     * holders can carry leftovers from an earlier flip. Then only the row at currentSelectedIndex
     * animates.
     */
    private void applyIconAnimation(ViewHolder holder, int position) {
        if (studentInfoList.get(position).isSelected()) {
            holder.icon_front.setVisibility(View.GONE);
            resetIconYAxis(holder.icon_back);
            holder.icon_back.setVisibility(View.VISIBLE);
            holder.icon_back.setAlpha(1);
            if (currentSelectedIndex == position) {
                FlipAnimator.flipView(mContext, holder.icon_back, holder.icon_front, true);
                // Clearing the index right after starting the flip keeps later rebinds of the same
                // row, such as during scrolling, from replaying it.
                resetCurrentIndex();
            }
        } else {
            holder.icon_back.setVisibility(View.GONE);
            resetIconYAxis(holder.icon_front);
            holder.icon_front.setVisibility(View.VISIBLE);
            holder.icon_front.setAlpha(1);
            if ((reverseAllAnimations && studentInfoList.get(position).isSelected()) || currentSelectedIndex == position) {
                // An unselected row that matches currentSelectedIndex has just been deselected, so
                // the flip runs in reverse back to the front icon.
                FlipAnimator.flipView(mContext, holder.icon_back, holder.icon_front, false);
                resetCurrentIndex();
            }
        }
    }

    private void resetCurrentIndex() {
        currentSelectedIndex = -1;
    }

    // the flip rotates the view on its Y-axis, so reset the rotation to zero before reuse
    private void resetIconYAxis(View view) {
        // Checks the rotation before setting it, so the view is written only when a flip has left
        // it rotated.
        if (view.getRotationY() != 0) {
            view.setRotationY(0);
        }
    }

    public interface StudentAdapterListener {
        void onMessageRowClicked(int position);
    }

    // Filter Class
    private Filter studentFilter = new Filter() {

        // invoked in background thread
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread. It reads only the source list and builds a new
            // list, so the displayed list is not touched off the UI thread.
            List<StudentInfo> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                // A null or empty query returns a copy of the whole source, so clearing the search
                // restores every student.
                filteredList.addAll(studentInfoListForFilter);
            } else {
                // The query is lowercased and trimmed, but names are only lowercased. Example: "
                // ram " becomes "ram", which matches "Ramesh" and "Sriram".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (StudentInfo item : studentInfoListForFilter) {
                    if (item.getStudent_name().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        // invoked in ui thread
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the new result list and leaves the source
            // unchanged, so the next query still searches every student.
            studentInfoList = (List<StudentInfo>) results.values;
            notifyDataSetChanged();
        }
    };

    /**
     * This clears and refills the displayed list object, which then becomes the full filter source
     * again. Passing this adapter's own list empties it first and leaves it empty.
     */
    public void updateStudentList(List<StudentInfo> studentInfoList) {
        this.studentInfoList.clear();
        this.studentInfoList.addAll(studentInfoList);
        studentInfoListForFilter = this.studentInfoList;
        notifyDataSetChanged();
    }

    private int getRandomMaterialColor(String typeColor) {
        int returnColor = Color.GRAY;
        // Looks the colour array up by name; for example, "400" gives "mdcolor_400". A result of 0
        // means no such array exists, and gray is returned.
        int arrayId = mContext.getResources().getIdentifier("mdcolor_" + typeColor, "array", mContext.getPackageName());

        if (arrayId != 0) {
            TypedArray colors = mContext.getResources().obtainTypedArray(arrayId);
            // Math.random is below 1, so the index lies in 0..length-1. With 10 colours and a draw
            // of 0.37, the index is 3.
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.GRAY);
            // The TypedArray is recycled after its one read so its storage can be reused.
            colors.recycle();
        }
        return returnColor;
    }
}
