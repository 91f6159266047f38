/*
 * Shows one file full screen, taking its name, relative path and kind from the launching intent.
 * onCreate builds both a path under the app's root directory and an address on the user-content
 * server, and uses the local copy whenever it exists. Photos are handed to Picasso and videos to
 * the VideoView. Every other kind goes through showPdf, which stacks one image per page into the
 * pages container. A pdf with no local copy is first downloaded by FetchPdf on a background
 * thread, whose onPostExecute calls showPdf back on the main thread.
 */
package com.syvitix.govpartnerexternal.Activities.TeacherAssessment;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows one teacher-resource file by its type: 1 pdf (its pages), 3 photo, 4 video. The
 * downloaded copy is used when there is one, else the file is read from the content server.
 */
public class ViewFileActivity extends AppCompatActivity {
    String name, url;
    int type;
    LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_file);
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        // Without the extra, type is 1, and any value other than 3 or 4 also ends in the pdf
        // branch.
        type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.view_file_name)).setText(name);
        pages = findViewById(R.id.view_file_pages);

        File local = new File(Utils.getRootDirPath(getApplicationContext()) + "/" + url);
        // The remote address form-encodes the whole relative path, so a url of "docs/a b.pdf" is
        // requested as "docs%2Fa+b.pdf".
        String remote = PreferencesClass.SERVER_URL_USER_CONTENT + URLEncoder.encode(url);
        if (type == 3) {
            ImageView photo = findViewById(R.id.view_file_photo);
            photo.setVisibility(View.VISIBLE);
            if (local.exists()) {
                Picasso.get().load(local).into(photo);
            } else {
                Picasso.get().load(remote).into(photo);
            }
        } else if (type == 4) {
            VideoView video = findViewById(R.id.view_file_video);
            video.setVisibility(View.VISIBLE);
            video.setVideoURI(local.exists() ? Uri.fromFile(local) : Uri.parse(remote));
            video.start();
        } else if (local.exists()) {
            showPdf(local);
        } else {
            // The download lands in the cache directory under the file's own name, not at the
            // local path, so the next opening still finds no local copy and downloads again.
            new FetchPdf(remote, new File(getCacheDir(), local.getName())).execute();
        }
    }

    /** Renders each page of the pdf into an image below the previous one. */
    void showPdf(File file) {
        // The renderer and the descriptor are closed once all pages are drawn, while the bitmaps
        // stay with the image views that show them.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next is opened, as PdfRenderer allows only one
                // open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Bitmaps are twice the page size: a 612 by 792 page gives 1224 by 1584
                    // pixels, about 7.8 MB at four bytes per pixel.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "This file can't be opened.", Toast.LENGTH_LONG).show();
        }
    }

    private class FetchPdf extends AsyncTask<String, String, File> {
        final String remote;
        final File target;

        FetchPdf(String remote, File target) {
            this.remote = remote;
            this.target = target;
        }

        @Override
        protected File doInBackground(String... strings) {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(remote).build()).execute()) {
                // A non-success status returns null, which onPostExecute reports with the same
                // message as a network error.
                if (!response.isSuccessful()) return null;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                // The target is returned only after the inner streams are closed, so showPdf reads
                // a fully written file.
                return target;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                Toast.makeText(ViewFileActivity.this, "Your internet connection isn't stable. Please try again.", Toast.LENGTH_LONG).show();
            } else {
                showPdf(file);
            }
        }
    }
}
