/*
 * Lists the teaching-resource categories available in the user's state as an animated two-column
 * grid and opens ResourceFolderActivity for the category tapped. onCreate reads the state id from
 * the local database once. getData then queries the Firestore categories collection, from the
 * local cache, for documents whose state_ids contain that state, and keeps only the entries whose
 * own state_id list also contains it. It sorts the kept entries by order and refills tsModelList
 * for TeacherResourcesAdapter. getData runs at creation and on each swipe-to-refresh, and
 * runAnimationAgain replays the grid animation after each successful parse and once when the grid
 * is first revealed.
 */
package com.syvitix.govpartnerexternal.Activities.TeacherAssessment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.syvitix.govpartnerexternal.Adapter.TeacherResourcesAdapter;
import com.syvitix.govpartnerexternal.Applications.MyApplication;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.TeacherResourceModel;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.CustomGridRecyclerView;
import com.syvitix.govpartnerexternal.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherResourcesActivity extends AppCompatActivity {
    private static final String TAG = "TeacherResourceActivity";
    private Context                    context;
    private DBHelper dbHelper;
    private ArrayList<TeacherResourceModel> tsModelList;
    private TeacherResourcesAdapter         teacherResourceAdapter;
    private CustomGridRecyclerView recyclerView;
    private Toolbar                    toolbar;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FirebaseFirestore db;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate; getData parses it with Integer.parseInt both for the query and for
     * per-entry filtering, so it must hold a whole number.
     */
    private String state_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_resources);
        context = TeacherResourcesActivity.this;
        dbHelper = new DBHelper(context);
        sharedPreferences =  getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);


        // Setting toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Showing back button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tsModelList = new ArrayList<>();
        db = FirebaseFirestore.getInstance();

        // The database is opened only for this read and closed straight after.
        dbHelper.open();
        state_id = dbHelper.getStateID();
        dbHelper.close();

        //----------------recycler view starts ---------------------------

        recyclerView = findViewById(R.id.recycler_view);
        // Hidden at first; the delayed runnable below reveals it.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // tsModelList starts empty. getData is the only code that fills it and runs on creation
        // and from the swipe-refresh listener.
        teacherResourceAdapter = new TeacherResourcesAdapter(tsModelList, getApplicationContext());
        recyclerView.setAdapter(teacherResourceAdapter);
        // The tapped position indexes tsModelList directly, and the category's id and name are
        // handed to openActivityPageMethod.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("Inside Button Click", "On Item Click");
                openActivityPageMethod(view, tsModelList.get(position).getCategory_id(), tsModelList.get(position).getName());
            }

            @Override
            public void onLongItemClick(View view, int position) {
                Log.d("Inside Button Click", "On Long Click");
            }
        }));
        // After 300 ms the grid is made visible and the animation is replayed, so the entrance
        // animation is actually seen. The Handler is tied to the looper of the thread that runs
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                runAnimationAgain();
            }
        }, 300);


        // implement setOnRefreshListener event on SwipeRefreshLayout
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh_items);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                }
        );
        // Initial load; the results arrive asynchronously through the listeners attached in
        // getData.
        getData();
        //----------------recycler view ends ---------------------------
    }

    String numbers[] = new String[]{"1", "2", "1", "2", "1"};

    /**
     * The extra keys category_id and category_name are the ones ResourceFolderActivity reads in
     * its onCreate. The analytics bundle sends the category name under all three keys, and the
     * user id falls back to an empty string when preferences hold none.
     */
    public void openActivityPageMethod(View view, int category_id, String category_name ) {
        Intent intent = new Intent(context, ResourceFolderActivity.class);
        intent.putExtra("category_id", category_id);
        intent.putExtra("category_name",category_name);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", category_name);
        bundle.putString("item_name", category_name);
        bundle.putString("content_type", category_name);

        MyApplication.mFirebaseAnalytics.logEvent("category", bundle);
        MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
        MyApplication.mFirebaseAnalytics.setUserProperty("state", state_id);

        startActivity(intent);
    }

    /**
     * Cache-only query: only documents already in the local cache can match, so the list reflects
     * what the device last synced.
     */
    public void getData() {
        db.collection("categories")
                .whereArrayContains("state_ids", Integer.parseInt(state_id))
                .get(Source.CACHE)
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            int i;
                            // requireNonNull throws if a successful task carries no result. Each
                            // matching document rebuilds tsModelList from its own data array.
                            for (QueryDocumentSnapshot document : Objects.requireNonNull(task.getResult())) {
                                Log.d("check local serve", "Data fetched from " + (task.getResult().getMetadata().isFromCache() ? "local cache" : "server"));
                                try {
                                    // Entries need category_id, icon, is_active, is_published,
                                    // name, order and state_id. Any missing or mistyped key throws
                                    // before tsModelList is cleared, so the catch only stops the
                                    // spinner and the previous contents stay.
                                    List<String> dataList = (List<String>) document.get("data");
                                    JSONArray js = new JSONArray(dataList);
                                    ArrayList<TeacherResourceModel> teacherResourceModels = new ArrayList<>();
                                    for (i = 0; i < js.length(); i++) {
                                        JSONObject jsonObject = js.getJSONObject(i);
                                        // Entries are kept only when their own state_id array
                                        // contains the user's state. The query above filters documents by
                                        // state_ids separately.
                                        if (contains(JSonArray2IntArray(jsonObject.getJSONArray("state_id")), Integer.parseInt(state_id))) {
                                            TeacherResourceModel teacherResourceModel = new TeacherResourceModel();
                                            teacherResourceModel.setCategory_id(jsonObject.getInt("category_id"));
                                            teacherResourceModel.setIcon(jsonObject.getString("icon"));
                                            teacherResourceModel.setIs_active(jsonObject.getBoolean("is_active"));
                                            teacherResourceModel.setIs_published(jsonObject.getBoolean("is_published"));
                                            teacherResourceModel.setName(jsonObject.getString("name"));
                                            teacherResourceModel.setOrder(jsonObject.getInt("order"));
                                            teacherResourceModel.setStateList(jsonObject.getJSONArray("state_id"));
                                            teacherResourceModels.add(teacherResourceModel);
                                        }
                                    }
                                    // Sorts ascending by order; for example, orders 2, 5, 1 give
                                    // 1, 2, 5.
                                    Collections.sort(teacherResourceModels, new Comparator<TeacherResourceModel>() {
                                        @Override
                                        public int compare(TeacherResourceModel d1, TeacherResourceModel d2) {
                                            return d1.getOrder() - d2.getOrder();
                                        }
                                    });
                                    // Refilled in place so that notifying the adapter built in
                                    // onCreate, which was given this list, shows the new entries.
                                    tsModelList.clear();
                                    tsModelList.addAll(teacherResourceModels);

                                    teacherResourceAdapter.notifyDataSetChanged();
                                    runAnimationAgain();
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }

                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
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
     * Loads the bottom-up grid animation, triggers a relayout through notifyDataSetChanged, and
     * schedules the animation for that layout pass.
     */
    private void runAnimationAgain() {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.gridlayout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        teacherResourceAdapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Converts a JSON array to ints using optInt, which coerces numeric strings and yields 0 for
     * null or non-numeric entries; for example, [3, "7", "x"] becomes [3, 7, 0].
     */
    public static int[] JSonArray2IntArray(JSONArray jsonArray) {
        final int length = jsonArray.length();
        final int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = jsonArray.optInt(i);
        }
        return array;
    }

    /**
     * Linear scan that stops at the first match, and an empty array returns false. For example,
     * contains([4, 9], 9) is true and contains([], 9) is false.
     */
    public static boolean contains(final int[] array,final int v) {
        boolean result = false;
        for (int i: array) {
            if (i == v) {
                result = true;
                break;
            }
        }
        return result;
    }

}
