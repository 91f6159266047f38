/*
 * Fills a grid with one cell per TeacherResourceModel, showing its name and a drawable looked up
 * at bind time by the model's icon name. onBindViewHolder calls getImage, which turns that name
 * into a resource id through the Context's resources, so icon names must match drawable resource
 * names in the app package.
 */
package com.syvitix.govpartnerexternal.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Model.TeacherResourceModel;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;

public class TeacherResourcesAdapter extends RecyclerView.Adapter<TeacherResourcesAdapter.ItemViewHolder> {
    ArrayList<TeacherResourceModel> tsModelsList;
    private Context mContext;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem;
        ImageView imgItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView.findViewById(R.id.grid_row_text);
            imgItem = (ImageView) itemView.findViewById(R.id.grid_row_image);
        }
    }

    public TeacherResourcesAdapter(ArrayList<TeacherResourceModel> tsModelsList, Context mContext) {
        this.tsModelsList = new ArrayList<>();
        this.tsModelsList = tsModelsList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_teacher_resources, parent, false);
        return new ItemViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        // The model is read again from tsModelsList at this position for each field; getIcon must
        // not return null, because equals is called on its result.
        holder.tvItem.setText(tsModelsList.get(position).getName());
        // An empty icon name skips setImageResource and clears the ImageView's current image.
        if (!tsModelsList.get(position).getIcon().equals("")) {
            holder.imgItem.setImageResource(getImage(tsModelsList.get(position).getIcon()));
        } else {
            holder.imgItem.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells instead of throwing.
        return tsModelsList == null ? 0 : tsModelsList.size();
    }

    public int getImage(String imageName) {

        // getIdentifier returns 0 when no drawable has this name, and onBindViewHolder passes that
        // 0 straight to setImageResource.
        int drawableResourceId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());

        return drawableResourceId;
    }
}
