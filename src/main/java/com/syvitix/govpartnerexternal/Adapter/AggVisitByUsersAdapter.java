/*
 * Binds a list of per-user visit records into RecyclerView rows, one row per record, showing each
 * record's user name, user type and visit count in three text views. The adapter keeps the
 * caller's list reference and reads it by position on every count and bind. Changes the caller
 * makes to that list show only after the adapter is notified.
 */
package com.syvitix.govpartnerexternal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Model.VisitsByUsersModel;
import com.syvitix.govpartnerexternal.R;

import java.util.List;

public class AggVisitByUsersAdapter extends RecyclerView.Adapter<AggVisitByUsersAdapter.ViewHolder> implements Filterable {

    private AggVisitByUsersListener listener;
    private Context context;
    /**
     * Rows in display order. getItemCount and onBindViewHolder both read it directly, so it must
     * not be null.
     */
    private List<VisitsByUsersModel> visitsByUsersList;

    public AggVisitByUsersAdapter(Context context, List<VisitsByUsersModel> visitsByUsersList) {
        this.context = context;
        this.visitsByUsersList = visitsByUsersList;
    }

    @Override
    public AggVisitByUsersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row layout's params but leaves
        // attaching the view to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_visit_by_users, parent, false);

        return new AggVisitByUsersAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AggVisitByUsersAdapter.ViewHolder holder, int position) {
        VisitsByUsersModel visitsByUsersModel = visitsByUsersList.get(position);
        holder.userName.setText(visitsByUsersModel.getUser_name());
        holder.userType.setText(visitsByUsersModel.getUser_type());
        holder.userVisits.setText(visitsByUsersModel.getUser_visits());
    }


    @Override
    public int getItemCount() {
        return visitsByUsersList.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay stable only while no rows are inserted, removed or
        // moved.
        return position;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding does not search the view tree again for each row.
         */
        TextView userName, userType, userVisits;
        RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_user_name);
            userType = itemView.findViewById(R.id.tv_user_type);
            userVisits = itemView.findViewById(R.id.tv_user_visits);
            container = itemView.findViewById(R.id.user_inflater);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is reused only for
        // the row at that same position.
        return position;
    }


    /**
     * Callback contract that receives the clicked row's position.
     */
    public interface AggVisitByUsersListener {
        void onMessageRowClicked(int position);
    }
}
