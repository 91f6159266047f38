/*
 * Drives the teacher-resources screens under Robolectric, from the Dashboard's help tile down
 * through categories, items and files, and checks what they list and do against the seeded
 * Firestore data. The helpers do the shared legwork. names() lets the main looper run and lays out
 * a screen's grid so its rows exist. row() and tap() reach those rows. countingFiles() opens one
 * item's file list directly with the extras its parent screen would send. download() taps a row's
 * button and waits for the file to land under Utils.getRootDirPath. Call names() on a screen
 * before row() or download(), since they only see rows that names() has laid out.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.syvitix.govpartnerexternal.Activities.TeacherAssessment.ResourceFileActivity;
import com.syvitix.govpartnerexternal.Activities.TeacherAssessment.ResourceFolderActivity;
import com.syvitix.govpartnerexternal.Activities.TeacherAssessment.TeacherResourcesActivity;
import com.syvitix.govpartnerexternal.Activities.TeacherAssessment.ViewFileActivity;
import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Teacher resources from Dashboard's help tile, on the Firestore stand-in's seed. */
public class TeacherResourcesTest extends AppTest {

    /** The names a screen's grid shows, once laid out. */
    private static List<String> names(Activity a, int textId) {
        // Idling the main looper for a simulated second lets data callbacks and adapter updates
        // posted there run before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // A RecyclerView has no children until it is measured and laid out. The fixed 1080 x 4000
        // size is meant to lay out every row of these short lists, since a shorter height would
        // leave later rows unbound and the list would come out short.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        // Child order here is layout order, so the list comes out in the order the screen shows
        // it, which the assertions compare as whole lists.
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(textId)).getText().toString());
        return names;
    }

    private static View row(Activity a, int position) {
        // getChildAt indexes laid-out children rather than adapter positions, so this matches a
        // position only after names() has laid out the grid from its first row.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    /** A tap on a grid cell, as RecyclerView sees it. */
    private static void tap(View cell) {
        RecyclerView grid = (RecyclerView) cell.getParent();
        // Five pixels inside the cell's top-left corner keeps the touch point within this cell's
        // bounds.
        float x = cell.getLeft() + 5, y = cell.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // The events go through the grid's dispatchTouchEvent so that listeners registered on the
        // RecyclerView see them; performClick on the cell would reach only the cell's own click
        // listener. DOWN and UP share a point 50 ms apart so they read as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The files screen of the Counting item, opened with the extras ResourceFolderActivity sends. */
    private static ResourceFileActivity countingFiles(Activity from) {
        // The ids feed the downloads document name. Category 1, item 11 and the file "Counting
        // worksheet" give "1_11_Counting worksheet", the document the download test reads.
        Intent intent = new Intent(from, ResourceFileActivity.class).putExtra("item_id", 11).putExtra("item_name", "Counting")
                .putExtra("category_name", "Mathematics").putExtra("category_id", 1);
        ResourceFileActivity files = Robolectric.buildActivity(ResourceFileActivity.class, intent).setup().get();
        // The result is discarded; the call only waits for the data and lays out the rows so row()
        // and download() can find them.
        names(files, R.id.name);
        return files;
    }

    /** Downloads the file of a row: the network check (google.com, 30 s) first, then PRDownloader. */
    private static File download(ResourceFileActivity files, int position, String url) throws Exception {
        InetAddress.getByName("google.com"); // loads the JVM's resolver, which the 30 s include otherwise
        row(files, position).findViewById(R.id.download).performClick();
        // The row's URL string is also the saved file's name, so "counting.pdf" lands at
        // getRootDirPath/counting.pdf.
        File file = new File(Utils.getRootDirPath(files), url);
        // The download runs off the test thread, so the file's existence is the signal that it
        // finished.
        waitFor(file::exists);
        return file;
    }

    @Test
    public void categoriesItemsAndFilesAreListedFromTheSeededData() throws Exception {
        DashboardActivity dashboard = logIn("9876543210");
        click(dashboard, R.id.dashboard_help);
        TeacherResourcesActivity categories = next(dashboard, TeacherResourcesActivity.class);
        // This checks the list before any refresh; the refresh below must leave the same two
        // names.
        assertEquals(List.of("Language", "Mathematics"), names(categories, R.id.grid_row_text)); // on opening
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener and offers
        // no getter, so reflection fetches it to fire a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(categories.findViewById(R.id.swiperefresh_items))).onRefresh();
        // Science is in state 8's document but not for state 8; the others come in their order.
        assertEquals(List.of("Language", "Mathematics"), names(categories, R.id.grid_row_text));

        // Row 1 is Mathematics in the order just asserted.
        tap(row(categories, 1));
        ResourceFolderActivity items = next(categories, ResourceFolderActivity.class);
        assertEquals(List.of("Shapes", "Counting"), names(items, R.id.name));

        // Counting is row 1 of this item list, and its info button opens the files screen.
        row(items, 1).findViewById(R.id.item_info).performClick();
        ResourceFileActivity files = next(items, ResourceFileActivity.class);
        assertEquals(List.of("Counting worksheet", "Counting chart", "Counting song", "Counting slides"), names(files, R.id.name));
        // The fourth file's row hides its download button, while rows 0 and 2 download in the
        // tests below.
        assertEquals(View.GONE, row(files, 3).findViewById(R.id.download).getVisibility());
    }

    @Test
    public void aUserOfAnotherStateSeesThatStatesCategories() {
        // A second user, from another state, gets only that state's categories.
        DashboardActivity dashboard = logIn("9800000301");
        click(dashboard, R.id.dashboard_help);
        assertEquals(List.of("Science"), names(next(dashboard, TeacherResourcesActivity.class), R.id.grid_row_text));
    }

    /** User 101's download records of a file, as Firestore holds them. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> downloads(String document) {
        // getResult() is read without waiting for the task, so the document must already be
        // complete in the local cache; the test primes it with a plain get() first. The field
        // "101" holds that user's records.
        Object records = FirebaseFirestore.getInstance().collection("downloads").document(document)
                .get(Source.CACHE).getResult().get("101");
        // A missing field counts as no downloads yet, so size() gives 0 before the first download.
        return records == null ? new ArrayList<>() : (List<Map<String, Object>>) records;
    }

    @Test
    public void aDownloadStoresTheFileAndItsFirestoreRecordAndIsNotRepeated() throws Exception {
        ResourceFileActivity files = countingFiles(logIn("9876543210"));
        FirebaseFirestore.getInstance().collection("downloads").document("1_11_Counting worksheet").get(); // the store knows it
        // Counting the records first lets the check hold even if the document already has some:
        // the new one is expected at index before.
        int before = downloads("1_11_Counting worksheet").size();
        File file = download(files, 0, "counting.pdf");
        // The saved file must match the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/teacher-resources/counting.pdf").toPath()), Files.readAllBytes(file.toPath()));
        // The screen keeps a file's progress in shared preferences under the file's name; 100
        // marks it done.
        assertEquals(100, files.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).getInt("Counting worksheet", 0));
        // The Firestore record is written after the file lands, so the test waits for the count to
        // reach before + 1.
        waitFor(() -> downloads("1_11_Counting worksheet").size() == before + 1);
        assertEquals("Counting worksheet", downloads("1_11_Counting worksheet").get(before).get("fileName"));

        // A second tap on the same row must be refused with a toast instead of downloading again.
        row(files, 0).findViewById(R.id.download).performClick();
        assertEquals("File already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowReusedForAFileNotYetDownloadedLosesTheDoneMark() {
        DashboardActivity dashboard = logIn("9876543210");
        // Marking the worksheet done before the screen opens makes row 0 bind with the green done
        // tint.
        dashboard.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).edit().putInt("Counting worksheet", 100).commit();
        ResourceFileActivity files = countingFiles(dashboard);
        RecyclerView grid = files.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = grid.getChildViewHolder(row(files, 0));
        FloatingActionButton download = holder.itemView.findViewById(R.id.download);
        int green = files.getColor(R.color.googleGreen);
        assertEquals(green, download.getBackgroundTintList().getDefaultColor());
        ((RecyclerView.Adapter) grid.getAdapter()).onBindViewHolder(holder, 1); // as RecyclerView recycles it
        assertNotEquals(green, download.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void aDownloadedFileOpensByItsType() throws Exception {
        ResourceFileActivity files = countingFiles(logIn("9876543210"));
        // Row 2 is the song, an mp4, so its viewer should switch to the VideoView.
        File video = download(files, 2, "counting-song.mp4");
        row(files, 2).findViewById(R.id.item_info).performClick();
        ViewFileActivity view = next(files, ViewFileActivity.class);
        assertEquals("Counting song", text(view, R.id.view_file_name));
        VideoView player = view.findViewById(R.id.view_file_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // endsWith allows for a scheme or prefix in front of the local path in the URI.
        assertTrue(shadowOf(player).getVideoURIString().endsWith(video.getPath()));

        // The worksheet is a pdf, so this checks that a second file type also opens the viewer
        // with its name.
        download(files, 0, "counting.pdf");
        row(files, 0).findViewById(R.id.item_info).performClick();
        assertEquals("Counting worksheet", text(next(files, ViewFileActivity.class), R.id.view_file_name));
    }

    @Test
    public void aPhotoIsShownFromTheContentServer() {
        ResourceFileActivity files = countingFiles(logIn("9876543210"));
        // Row 1 is the chart, opened without downloading, so the image must come from the server.
        row(files, 1).findViewById(R.id.item_info).performClick();
        ImageView photo = next(files, ViewFileActivity.class).findViewById(R.id.view_file_photo);
        waitFor(() -> { // Picasso loads it on its own threads and hands it over in timed batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return photo.getDrawable() != null;
        });
        // The cast holds only once the drawable is the loaded bitmap, which the wait above
        // ensures.
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth()); // counting-chart.png: 4 x 4, all #1e88e5
        assertEquals(0xff1e88e5, shown.getPixel(3, 3));
    }

    @Test
    public void aLaterStartListensForTheItemsChangedSinceTheLastFetchWhateverTheZone() {
        Application app = RuntimeEnvironment.getApplication();
        // One day is 24 x 3600 x 1000 = 86,400,000 ms.
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        Map<String, Object> change = new HashMap<>();
        // Merging sets only last_updated and keeps the rest of item 2's document, dated one day
        // back.
        change.put("last_updated", new Date(now - day));
        FirebaseFirestore.getInstance().collection("items").document("2").set(change, SetOptions.merge());
        shadowOf(Looper.getMainLooper()).idle(); // the first start's listener has seen it
        SimpleDateFormat stored = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US); // Date.toString() on a UTC device
        stored.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The last-fetch stamp is two days back, so the change dated one day back is newer than it
        // and must be fetched. It is written in UTC text, so the app has to parse the stored zone
        // rather than assume its own.
        String lastFetch = stored.format(new Date(now - 2 * day));
        app.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).edit().putString("last_modified_items", lastFetch).commit();

        // Calling Application.onCreate again stands for the next launch, which reads
        // last_modified_items back from preferences.
        app.onCreate(); // the next start
        shadowOf(Looper.getMainLooper()).idle();
        // A changed stamp shows the new start fetched the newer item and stored a later time.
        assertNotEquals(lastFetch, app.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).getString("last_modified_items", "")); // the change was fetched
    }
}
