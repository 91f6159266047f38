/*
 * Shows the resource files of one category item in a grid or list and lets the user open or
 * download each file. The Firestore "files" query fills the list that the activity and its adapter
 * share, and each row's button starts a DownloadFiles task. That task checks the network off the
 * main thread, then starts, pauses or resumes a download through PRDownloader. Download progress
 * is saved in SharedPreferences under the file name so rows can redraw it later. A finished
 * download is recorded per user in the "downloads" collection.
 */
package com.syvitix.govpartnerexternal.Activities.TeacherAssessment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.moos.library.HorizontalProgressView;
import com.syvitix.govpartnerexternal.Applications.MyApplication;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.DownloadData;
import com.syvitix.govpartnerexternal.Model.ResourceFile;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one item's files, reached with "item_id", "item_name", "category_id" and
 * "category_name" extras; pressing home up returns RESULT_OK.
 */
public class ResourceFileActivity extends AppCompatActivity {

    /**
     * downloadIdOne holds the PRDownloader id of the latest download started from any row, and is
     * reset to 0 on cancel or error.
     */
    private int category_id, item_id, downloadIdOne = 0;
    /**
     * dirPath is set when a download starts; USER_ID comes from preferences and names the per-user
     * field written to Firestore.
     */
    private String item_name, category_name, dirPath = "", USER_ID;
    private Toolbar toolbar;
    private TextView breadcrum, toolbar_title, no_data_txt;
    private RelativeLayout no_data_body;
    /**
     * Read by onCreateViewHolder to choose the grid or list row layout, so it must change before
     * holders are recreated.
     */
    private boolean isViewWithGrid = true;
    private ImageView download, ivSwitch;
    private ItemArrayAdapter itemArrayAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * The same list instance is handed to ItemArrayAdapter, so getItemsData refills it in place
     * rather than replacing it.
     */
    private ArrayList<ResourceFile> resourceFiles;
    private FirebaseFirestore db;
    private SharedPreferences sharedPreferences;
    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource_file);
        // 30-second read and connect timeouts; the enabled database lets the library keep download
        // state so paused downloads can be resumed.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .setDatabaseEnabled(true)
                .build();

        // Must run before any PRDownloader call in DownloadFiles.
        PRDownloader.initialize(getApplicationContext(), config);
        resourceFiles = new ArrayList<>();
        context = this;
        dbHelper = new DBHelper(context);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        db = FirebaseFirestore.getInstance();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        this.item_id = intent.getIntExtra("item_id", 0);
        this.item_name = intent.getStringExtra("item_name");
        // The field is still 0 at this point, so 0 is the fallback when the extra is missing.
        category_id = intent.getIntExtra("category_id", category_id);
        category_name = intent.getStringExtra("category_name");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        toolbar_title = findViewById(R.id.toolbar_title);
        breadcrum = findViewById(R.id.breadcrum);

        toolbar_title.setText(item_name);
        breadcrum.setText(category_name);

        mSwipeRefreshLayout = findViewById(R.id.swiperefresh_items);
        ivSwitch = findViewById(R.id.iv_switch);
        recyclerView = findViewById(R.id.recycler_view);
        no_data_body = findViewById(R.id.no_data_body);


        recyclerView.getItemAnimator().setChangeDuration(350);
        // The query result is delivered later by a Task listener on the main thread, so the
        // adapter created just below exists when the callback notifies it.
        getItemsData();
        itemArrayAdapter = new ItemArrayAdapter(resourceFiles);
        recyclerView.setAdapter(itemArrayAdapter);
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        ImageView error_img = findViewById(R.id.error_img);
        no_data_txt = findViewById(R.id.no_data_txt);
        Glide.with(this).load(getImage("tenor")).into(error_img);

        // Toggles between two columns and one column and swaps the button icon to show the other
        // mode.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isViewWithGrid = !isViewWithGrid;
                if (isViewWithGrid) {
                    ivSwitch.setImageResource(R.drawable.ic_view_list);
                    gridLayoutManager.setSpanCount(2);
                } else {
                    ivSwitch.setImageResource(R.drawable.ic_view_grid);
                    gridLayoutManager.setSpanCount(1);
                }
                itemArrayAdapter.notifyItemRangeChanged(0, itemArrayAdapter.getItemCount());
                // Detaching and reattaching the adapter drops the current holders, so
                // onCreateViewHolder inflates new rows with the layout for the new mode.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(itemArrayAdapter);

                runLayoutAnimation(recyclerView);
            }
        });

        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull to refresh reruns the same query; each result branch in getItemsData stops the
        // spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getItemsData();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes with RESULT_OK only for the home arrow; other items fall through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up "files" documents matching both category_id and item_id and reads only the first
     * match's "data" array into resourceFiles.
     */
    public void getItemsData() {
        db.collection("files")
                .whereEqualTo("category_id", category_id)
                .whereEqualTo("item_id", item_id)
                .get(Source.DEFAULT)
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A successful task with no matching document keeps whatever list is
                        // already shown; the empty view appears only when nothing was loaded
                        // before.
                        if (task.isSuccessful()) {
                            try {
                                List<DocumentSnapshot> documentSnapshots = task.getResult().getDocuments();
                                if (documentSnapshots.size() > 0) {

                                    // Each array entry must carry id, is_active, item_id, name,
                                    // type_id and url; a missing or mistyped key throws
                                    // JSONException, which the catch below handles without
                                    // touching the shown list.
                                    List fileData = (List) documentSnapshots.get(0).get("data");
                                    JSONArray jsonArray = new JSONArray(fileData);
                                    ArrayList<ResourceFile> tempFileList = new ArrayList<>();
                                    // Entries go into a temporary list first, so a parse failure
                                    // partway leaves resourceFiles unchanged.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        ResourceFile resourceFile = new ResourceFile();
                                        resourceFile.setId(jsonObject.getString("id"));
                                        resourceFile.setIs_active(jsonObject.getBoolean("is_active"));
                                        resourceFile.setItem_id(jsonObject.getInt("item_id"));
                                        resourceFile.setName(jsonObject.getString("name"));
                                        resourceFile.setType_id(jsonObject.getInt("type_id"));
                                        resourceFile.setUrl(jsonObject.getString("url"));
                                        tempFileList.add(resourceFile);
                                    }
                                    // The list is replaced only after every entry parsed, and the
                                    // adapter is told because it reads this same list.
                                    resourceFiles.clear();
                                    resourceFiles.addAll(tempFileList);

                                    itemArrayAdapter.notifyDataSetChanged();

                                    // A matched document with an empty array shows the empty view
                                    // without changing its message text.
                                    if (jsonArray.length() == 0) {
                                        no_data_body.setVisibility(RelativeLayout.VISIBLE);
                                    } else {
                                        no_data_body.setVisibility(RelativeLayout.GONE);
                                    }

                                    if (mSwipeRefreshLayout.isRefreshing())
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    runLayoutAnimation(recyclerView);
                                } else {
                                    // No document matched; with rows from an earlier load they
                                    // stay visible and the message is skipped.
                                    if (resourceFiles.size() == 0) {
                                        no_data_txt.setText("Sorry, We couldn't find any matches. Please try again");
                                        no_data_body.setVisibility(RelativeLayout.VISIBLE);
                                    } else
                                        no_data_body.setVisibility(RelativeLayout.GONE);
                                    if (mSwipeRefreshLayout.isRefreshing())
                                        mSwipeRefreshLayout.setRefreshing(false);
                                }
                            } catch (Exception e) {
                                // Parse or cast failures only stop the refresh spinner; the
                                // previous rows and empty view stay as they were.
                                e.printStackTrace();
                                if (mSwipeRefreshLayout.isRefreshing())
                                    mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            // A failed task gets the same handling as an empty result: a message
                            // only when the list is already empty.
                            if (resourceFiles.size() == 0) {
                                no_data_txt.setText("Sorry, We couldn't find any matches. Please try again");
                                no_data_body.setVisibility(RelativeLayout.VISIBLE);
                            } else
                                no_data_body.setVisibility(RelativeLayout.GONE);
                            if (mSwipeRefreshLayout.isRefreshing())
                                mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The complete listener already handles failed tasks; this listener only makes
                // sure the spinner stops.
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds ResourceFile rows, picks the row layout from the activity's view mode, and wires the
     * open and download buttons.
     */
    public class ItemArrayAdapter extends RecyclerView.Adapter<ItemArrayAdapter.ViewHolder> {
        private ArrayList<ResourceFile> itemList;

        /**
         * Keeps the caller's list rather than a copy, so changes to resourceFiles show after a
         * notify call.
         */
        public ItemArrayAdapter(ArrayList<ResourceFile> mItemList) {
            itemList = mItemList;
        }

        @Override
        public ItemArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Both layouts must contain the ids ViewHolder looks up, since the same holder class
            // serves both.
            if (isViewWithGrid) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_file_item, parent, false);
                return new ViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_file_item, parent, false);
                return new ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Items are final because the click listeners and DownloadFiles capture them.
            final ResourceFile item = itemList.get(position);
            holder.name.setText(item.getName());
            final HorizontalProgressView horizontalProgressView = holder.horizontalProgressView;
            String urlString = "";

            try {
                urlString = PreferencesClass.SERVER_URL_USER_CONTENT + URLEncoder.encode(item.getUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Saved progress is keyed by file name: 100 marks a finished download, 1 to 99 shows
            // the bar, 0 or absent hides it.
            int progressStatus = sharedPreferences.getInt(item.getName(), 0);
            // A recycled holder may still show another file's done icon and tint.
            holder.download.setImageResource(android.R.drawable.stat_sys_download);
            holder.download.setBackgroundTintList(holder.downloadTint);
            if (progressStatus == 100) {
                holder.download.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_cloud_done_black_24dp));
                holder.download.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.googleGreen)));
                holder.horizontalProgressView.setVisibility(View.GONE);
            } else if (progressStatus > 0) {
                holder.horizontalProgressView.setVisibility(View.VISIBLE);
                horizontalProgressView.setProgress(progressStatus);
            } else {
                holder.horizontalProgressView.setVisibility(View.GONE);
            }
            holder.download.setVisibility(View.VISIBLE);
            // type_id picks the icon: 1 PDF, 2 presentation, 3 photo, 4 video, anything else the
            // PDF icon.
            switch (item.getType_id()) {
                case 1:
                    holder.icon.setImageResource(R.drawable.ic_pdf);
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.ic_library_ppt);
                    // Presentation rows hide the download button; the VISIBLE set above restores
                    // it when the holder is rebound to another type.
                    holder.download.setVisibility(View.GONE);

                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.ic_photo_library);

                    break;
                case 4:
                    holder.icon.setImageResource(R.drawable.ic_video_library);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_pdf);
                    break;
            }

            // Opens ViewFileActivity with the file's name, url, type and the current category and
            // item ids.
            holder.itemInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewFileActivity.class);
                    intent.putExtra("name", item.getName());
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("type", item.getType_id());
                    intent.putExtra("category_id", category_id);
                    intent.putExtra("item_id", item_id);
                    Bundle params = new Bundle();
                    // All three analytics params hold the same "category_item_name" key, e.g.
                    // category 3, item 7 and "a.pdf" give "3_7_a.pdf".
                    params.putString("item_id", category_id + "_" + item_id + "_" + item.getName());
                    params.putString("item_name", category_id + "_" + item_id + "_" + item.getName());
                    params.putString("content_type", category_id + "_" + item_id + "_" + item.getName());
                    MyApplication.mFirebaseAnalytics.logEvent("files", params);
                    MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                    // The helper is opened only around the state lookup used as the analytics user
                    // property.
                    dbHelper.open();
                    MyApplication.mFirebaseAnalytics.setUserProperty("state", dbHelper.getStateID());
                    dbHelper.close();
                    if (item.getType_id() == 1) {
                        try {
                            String path = Utils.getRootDirPath(getApplicationContext()) + "/" + item.getUrl();
                            Uri uri = Uri.parse(path);
                            File file = new File(path);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        startActivity(intent);
                    }
                }
            });

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same path the download writes to: the root dir plus the url used as file
                    // name, so an existing file counts as already downloaded.
                    String path = Utils.getRootDirPath(getApplicationContext()) + "/" + item.getUrl();
                    File file = new File(path);
                    if (file.exists()) {
                        Toast.makeText(getApplicationContext(), "File already downloaded", Toast.LENGTH_LONG).show();
                    } else {
                        // A new task per tap; AsyncTask instances can be executed only once.
                        new DownloadFiles(holder, item).execute();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the adapter was built with a null list.
            return (null != itemList ? itemList.size() : 0);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemInfo;
            TextView name;
            ImageView icon;
            HorizontalProgressView horizontalProgressView;
            FloatingActionButton download;
            /**
             * The button's tint as inflated, kept so onBindViewHolder can undo the green done tint
             * on a recycled holder.
             */
            ColorStateList downloadTint;

            ViewHolder(View itemView) {
                super(itemView);
                itemInfo = itemView.findViewById(R.id.item_info);
                name = itemView.findViewById(R.id.name);
                icon = itemView.findViewById(R.id.icon);
                download = itemView.findViewById(R.id.download);
                downloadTint = download.getBackgroundTintList();
                horizontalProgressView = itemView.findViewById(R.id.progressView_horizontal);
            }
        }
    }

    // Checks connectivity in the background, then starts, pauses or resumes the file download
    class DownloadFiles extends AsyncTask<Void, Void, Boolean> {
        /**
         * The holder may be rebound to another file while the download runs, so isShowingItem
         * checks it before updating the row.
         */
        ItemArrayAdapter.ViewHolder holder;
        ResourceFile item;

        DownloadFiles(ItemArrayAdapter.ViewHolder holder, ResourceFile item) {
            this.holder = holder;
            this.item = item;
        }

        /**
         * True only while the holder still sits at a valid position whose entry is this same item
         * object, compared by reference.
         */
        private boolean isShowingItem() {
            int pos = holder.getAdapterPosition();
            return pos != RecyclerView.NO_POSITION && pos < resourceFiles.size() && resourceFiles.get(pos) == item;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // internetConnectionAvailable takes its timeout in milliseconds, so 30_000 here means
            // 30 seconds.
            Boolean isInternet = internetConnectionAvailable(30_000);
            // Runs on a worker thread because internetConnectionAvailable blocks for up to its
            // timeout.
            return isInternet;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Without a connection only a toast appears; no download state changes.
            if (aBoolean) {

                holder.horizontalProgressView.setVisibility(View.VISIBLE);
                // Because downloadIdOne is shared, a tap on any row while a download runs pauses
                // it, and the next tap resumes it, instead of starting that row's own file.
                if (com.downloader.Status.RUNNING == PRDownloader.getStatus(downloadIdOne)) {
                    PRDownloader.pause(downloadIdOne);
                    return;
                }

                if (com.downloader.Status.PAUSED == PRDownloader.getStatus(downloadIdOne)) {
                    PRDownloader.resume(downloadIdOne);
                    return;
                }

                // Files are saved in the app's root dir under the item url as file name, matching
                // the existence check in the click listener.
                dirPath = Utils.getRootDirPath(getApplicationContext());
                String urlString = "";
                try {
                    // The whole url is form-encoded before being appended, e.g. "docs/a b.pdf"
                    // becomes "docs%2Fa+b.pdf".
                    urlString = PreferencesClass.SERVER_URL_USER_CONTENT + URLEncoder.encode(item.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Keeps the id of the new download so later taps can pause or resume it.
                downloadIdOne = PRDownloader.download(urlString, dirPath, item.getUrl())
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                Log.d("check", "onStart Resume");

                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                Log.d("check", "onPause");
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                Log.d("check", "on Cancel");
                                holder.horizontalProgressView.setProgress(0);
                                // Resetting to 0 lets the next tap start a fresh download.
                                downloadIdOne = 0;
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(com.downloader.Progress progress) {
                                // Whole percent from bytes, e.g. 512 of 2048 bytes gives 25.
                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt(item.getName(), (int) progressPercent);
                                editor.apply();

                                // The percent is saved even when the row now shows another file,
                                // so rebinding the right row later shows it.
                                if (isShowingItem())
                                    holder.horizontalProgressView.setProgress((int) progressPercent);
                            }
                        })

                        .start(new OnDownloadListener() {

                            @Override
                            public void onDownloadComplete() {
                                Log.d("check", "download");
                                // Records the download in Firestore before updating the row.
                                sendDataToFirestore(item.getName());
                                if (isShowingItem()) {
                                    holder.download.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_cloud_done_black_24dp));
                                    holder.download.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.googleGreen)));
                                    holder.horizontalProgressView.setProgress(100);
                                }


                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                Log.d("error", String.valueOf(error.getConnectionException()));
                                // The bar is reset on the captured holder whether or not it still
                                // shows this file.
                                holder.horizontalProgressView.setProgress(0);
                                downloadIdOne = 0;

                            }

                        });
                Log.d("downloadid", downloadIdOne + "");

            } else {
                // Shown when the lookup failed or took longer than 30 seconds.
                Toast.makeText(getApplicationContext(), "Your internet connection isn't stable. Please try after 30 seconds", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Adds a record of one download under the user's field in the "downloads" document for
         * this category, item and file.
         */
        public void sendDataToFirestore(String fileName) {

            Map<String, Object> userDownloadHashMap = new HashMap<>();

            List<DownloadData> userDownloadArray = new ArrayList<>();

            DownloadData downloadData = new DownloadData();
            try {
                downloadData.setFileName(fileName);
                downloadData.setTimestamp(new Date().toString());
                userDownloadArray.add(downloadData);
            } catch (Exception e) {

            }
            // Map of USER_ID to a one-record list, used when the user's field is absent or the
            // document does not exist.
            userDownloadHashMap.put(USER_ID, userDownloadArray);
            // Same key format as the analytics params, e.g. "3_7_a.pdf".
            final String documentDownloadId = category_id + "_" + item_id + "_" + fileName;

            // Reads the document first to choose between appending to an existing field and
            // creating the field.
            db.collection("downloads").document(documentDownloadId).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {

                                    // The user already has records, so arrayUnion adds the new one
                                    // to the existing array.
                                    if (document.get(USER_ID) != null) {
                                        db.collection("downloads").document(documentDownloadId)
                                                .update(USER_ID, FieldValue.arrayUnion(downloadData))
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Log.d("check", "ssssss");

                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Log.d("chec", "data");

                                                    }
                                                });
                                    } else {
                                        Log.d("", "your field does not exist");
                                        // Merge writes only the user's field and keeps other
                                        // users' fields in the document.
                                        db.collection("downloads").document(documentDownloadId)
                                                .set(userDownloadHashMap, SetOptions.merge())
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Log.d("check", "ssssss");
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Log.d("chec", "data");

                                                    }
                                                });
                                    }
                                } else {
                                    // No document yet; a merging set creates it with this user's
                                    // field only.
                                    db.collection("downloads").document(documentDownloadId).set(userDownloadHashMap, SetOptions.merge())
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    Log.d("check", "ssssss");
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    Log.d("chec", "data");

                                                }
                                            });
                                }
                            }
                        }
                    });


        }
    }

    /**
     * Reloads the left-to-right layout animation, then notifies the adapter so the next layout
     * pass plays it on every row.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_left_right);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    public int getImage(String imageName) {
        // Resolves a drawable by name in this package; getIdentifier returns 0 when no such
        // drawable exists.
        int drawableResourceId = this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());
        return drawableResourceId;
    }


    //internet check
    private boolean internetConnectionAvailable(int timeOut) {
        InetAddress inetAddress = null;
        try {
            // Runs the DNS lookup on its own thread so it can be bounded by the timeout; an
            // unknown host yields null.
            Future<InetAddress> future = Executors.newSingleThreadExecutor().submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            // Waits at most timeOut milliseconds; a timeout or other failure leaves inetAddress
            // null, which reports no connection.
            inetAddress = future.get(timeOut, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
        // Any resolved address counts as a working connection.
        if (inetAddress == null || inetAddress.equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
