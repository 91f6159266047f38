/*
 * Shows the training items of one category, passed in by the caller as category_id and
 * category_name extras, in a RecyclerView that switches between a two-column grid and a one-column
 * list. getItemsData reads that category's Firestore document from the local cache only, turns its
 * data array into TrainingMaterial objects sorted by order, and swaps them into the
 * trainingMaterials list that the inner adapter renders. It runs once at creation and again on
 * each swipe-to-refresh, and each branch of its completion and failure listeners clears the
 * refresh spinner. Tapping an item logs analytics and opens ResourceFileActivity with the item and
 * category identifiers.
 */
package com.syvitix.govpartnerexternal.Activities.TeacherAssessment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.syvitix.govpartnerexternal.Applications.MyApplication;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.TrainingMaterial;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceFolderActivity extends AppCompatActivity {

    private Context context;
    private DBHelper dbHelper;
    private GridLayoutManager gridLayoutManager;
    private Toolbar toolbar;
    private TextView toolbar_title, no_data_txt;
    private ImageView ivSwitch;
    /**
     * Read by the adapter's onCreateViewHolder to choose between grid_item and list_item, and
     * flipped by the switch button; it starts true to match the initial span count of 2.
     */
    private boolean isViewWithGrid = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FirebaseFirestore db;
    private ItemArrayAdapter itemArrayAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout no_data_body;
    private SharedPreferences sharedPreferences;
    private int category_id;
    private String category_name;

    /**
     * Shared by the activity and ItemArrayAdapter, which keeps this same instance; getItemsData
     * clears and refills it in place, so notifyDataSetChanged is enough to show new data.
     */
    ArrayList<TrainingMaterial> trainingMaterials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        trainingMaterials = new ArrayList<>();
        context = ResourceFolderActivity.this;
        dbHelper = new DBHelper(context);

        Intent intent = getIntent();
        // Defaults to 0 when the caller sends no category_id, and that value then names the
        // Firestore document that getItemsData reads.
        category_id = intent.getIntExtra("category_id",0);
        category_name = intent.getStringExtra("category_name");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);

        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(category_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        mSwipeRefreshLayout = findViewById(R.id.swiperefresh_items);
        ivSwitch = findViewById(R.id.iv_switch);
        recyclerView = findViewById(R.id.recycler_view);
        no_data_body = findViewById(R.id.no_data_body);
        db = FirebaseFirestore.getInstance();
        recyclerView.getItemAnimator().setChangeDuration(350);

        // The fetch is asynchronous and its completion listener runs on the main thread after
        // onCreate returns, so itemArrayAdapter, assigned just below, exists by the time the
        // callback notifies it.
        getItemsData();
        itemArrayAdapter = new ItemArrayAdapter(trainingMaterials);
        recyclerView.setAdapter(itemArrayAdapter);

        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Get No_data ImageView from layout
        ImageView iv = findViewById(R.id.error_img);
        no_data_txt = findViewById(R.id.no_data_txt);

        // getImage resolves the drawable named tenor by name and yields 0 if the app has no such
        // drawable.
        Glide.with(this)
                .load(getImage("tenor"))
                .into(iv);

        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Span count 2 pairs with grid_item and span count 1 with list_item; the icon
                // shows the layout that the next tap will switch to.
                isViewWithGrid = !isViewWithGrid;
                if (isViewWithGrid) {
                    ivSwitch.setImageResource(R.drawable.ic_view_list);
                    gridLayoutManager.setSpanCount(2);
                } else {
                    ivSwitch.setImageResource(R.drawable.ic_view_grid);
                    gridLayoutManager.setSpanCount(1);
                }
                itemArrayAdapter.notifyItemRangeChanged(0, itemArrayAdapter.getItemCount());
                // Detaching and reattaching the adapter drops the recycled view holders.
                // onCreateViewHolder then runs again and inflates the layout that matches the new
                // isViewWithGrid, whereas notifying alone would rebind the old item views.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(itemArrayAdapter);
                runLayoutAnimation(recyclerView);
            }
        });


        // implement setOnRefreshListener event on SwipeRefreshLayout
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getItemsData();
                    }
                }
        );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // When the toolbar back arrow is pressed, RESULT_OK is returned to the caller before
            // the activity closes.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cache-only read of items/<category_id>. If the document is not in the local cache, the task
     * does not succeed: the else branch below runs and the failure listener stops the spinner.
     */
    public void getItemsData() {
        db.collection("items")
                .document(String.valueOf(category_id))
                .get(Source.CACHE)
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            int i;
                            DocumentSnapshot document = task.getResult();
                            try {
                                // The data field must be an array whose entries read as JSON
                                // objects with category_id, is_active, is_published, item_id, name
                                // and order. A missing key or wrong type throws before the shared
                                // list is touched, so the catch only stops the spinner and the
                                // items already shown stay.
                                List<String> dataList = (List<String>) document.get("data");
                                JSONArray js = new JSONArray(dataList);
                                ArrayList<TrainingMaterial> trainingMaterialList = new ArrayList<>();
                                for (i = 0; i < js.length(); i++) {
                                    JSONObject jsonObject = js.getJSONObject(i);
                                        TrainingMaterial trainingMaterial = new TrainingMaterial();
                                        trainingMaterial.setCategory_id(jsonObject.getInt("category_id"));
                                        trainingMaterial.setIs_active(jsonObject.getBoolean("is_active"));
                                        trainingMaterial.setIs_published(jsonObject.getBoolean("is_published"));
                                        trainingMaterial.setItem_id(jsonObject.getInt("item_id"));
                                        trainingMaterial.setName(jsonObject.getString("name"));
                                        trainingMaterial.setOrder(jsonObject.getInt("order"));
                                        trainingMaterialList.add(trainingMaterial);
                                }
                                // Sorts ascending by order; for example, orders 3, 1, 2 become 1,
                                // 2, 3.
                                Collections.sort(trainingMaterialList, new Comparator<TrainingMaterial>() {
                                    @Override
                                    public int compare(TrainingMaterial d1, TrainingMaterial d2) {
                                        return d1.getOrder() - d2.getOrder();
                                    }
                                });

                                // Cleared and refilled rather than reassigned, because the adapter
                                // holds this same list instance.
                                trainingMaterials.clear();
                                trainingMaterials.addAll(trainingMaterialList);

                                itemArrayAdapter.notifyDataSetChanged();
                                // This uses the raw array length, which equals the new list size
                                // because every entry is kept, so an empty data array shows the
                                // no-data panel.
                                if (js.length() == 0) {
                                    no_data_body.setVisibility(View.VISIBLE);
                                } else {
                                    no_data_body.setVisibility(View.GONE);
                                }
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                runLayoutAnimation(recyclerView);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }

                            }
                        } else {
                            // Items loaded earlier stay visible when a later read does not
                            // succeed; the slow-connection message appears only when nothing has
                            // been loaded yet.
                            if (trainingMaterials.size() == 0) {
                                no_data_txt.setText("Sorry, It seems your internet is slow. Please try again");
                                no_data_body.setVisibility(View.VISIBLE);
                            } else {
                                no_data_body.setVisibility(View.GONE);
                            }
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Can run alongside the unsuccessful branch of onComplete; its only job is
                        // to make sure the spinner stops.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }
    /**
     * Attaches the fall-down layout animation, forces a relayout through notifyDataSetChanged, and
     * schedules the animation so that it plays on that next layout pass.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public class ItemArrayAdapter extends RecyclerView.Adapter<ItemArrayAdapter.ViewHolder> {
        private ArrayList<TrainingMaterial> itemList;

        public ItemArrayAdapter(ArrayList<TrainingMaterial> itemList) {
            this.itemList = itemList;
        }

        @Override
        public ItemArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is chosen only when a holder is created, which is why the switch button
            // reattaches the adapter.
            if (isViewWithGrid) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item, parent, false);
                return new ItemArrayAdapter.ViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item, parent, false);
                return new ItemArrayAdapter.ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final ItemArrayAdapter.ViewHolder holder, final int position) {
            holder.name.setText(itemList.get(position).getName());
            holder.itemInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ResourceFileActivity.class);
                    // These extras pass the tapped item and its category on to
                    // ResourceFileActivity.
                    intent.putExtra("item_id", itemList.get(position).getItem_id());
                    intent.putExtra("item_name", itemList.get(position).getName());
                    intent.putExtra("category_name",category_name);
                    intent.putExtra("category_id",category_id);

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", itemList.get(position).getName());
                    bundle.putString("item_name", itemList.get(position).getName());
                    bundle.putString("content_type", itemList.get(position).getName());
                    MyApplication.mFirebaseAnalytics.logEvent("items", bundle);
                    // The user id comes from preferences and is an empty string when none is
                    // stored. The state id is read from the local database, which is opened only
                    // for this read and then closed.
                    MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                    dbHelper.open();
                    MyApplication.mFirebaseAnalytics.setUserProperty("state",dbHelper.getStateID());
                    dbHelper.close();

                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null-safe count: a null list reports zero rows.
            return (null != itemList ? itemList.size() : 0);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemInfo;
            TextView name;

            ViewHolder(View view) {
                super(view);
                itemInfo = view.findViewById(R.id.item_info);
                name = view.findViewById(R.id.name);
            }
        }
    }

    /**
     * Looks up a drawable resource id by name in this app's package; getIdentifier returns 0 when
     * no such drawable exists.
     */
    public int getImage(String imageName) {
        int drawableResourceId = this.getResources().getIdentifier(imageName, "drawable", getPackageName());
        return drawableResourceId;
    }
}
