/*
 * Downloads a PDF from the "url" extra into the cache, renders each page to a bitmap as wide as
 * the screen, then stacks one ImageView per page in pdf_pages. onCreate shows a progress indicator
 * and starts LoadTask, which does the network and rendering work in doInBackground. Back on the
 * main thread, onPostExecute hides the progress and either adds the pages or shows an error toast.
 * Every load writes to the same cache file, document.pdf, and then renders from it.
 */
package com.belbelia.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbelia.android.ui.BaseActivity;

import fr.lelogisbreton.belbelia.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the remote PDF at the "url" extra, page under page, under a toolbar titled with the
 * "title" extra.
 */
public class PDFActivity extends BaseActivity {

    /**
     * Downloads the PDF into the cache and renders every page at the screen width. The result is
     * null when the download or the rendering fails.
     */
    private class LoadTask extends AsyncTask<String, Void, List<Bitmap>> {
        private final File file;
        /**
         * Target bitmap width in pixels; each page's height is scaled from it.
         */
        private final int width;

        LoadTask(File file, int width) {
            this.file = file;
            this.width = width;
        }

        @Override
        protected List<Bitmap> doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    // Only 2xx codes pass, because integer division turns 200 or 204 into 2 while
                    // 301 gives 3 and 404 gives 4. Redirects and errors therefore return null
                    // before any file is written.
                    if (connection.getResponseCode() / 100 != 2) {
                        return null;
                    }
                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        // read returns -1 at end of stream and may fill less than the whole
                        // buffer, so each write covers only the count bytes just read.
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        // The output is closed here, inside the download, so the file is complete
                        // before the renderer opens it below.
                        output.close();
                        input.close();
                    }
                } finally {
                    connection.disconnect();
                }

                List<Bitmap> bitmaps = new ArrayList<>();
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(descriptor);
                try {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        PdfRenderer.Page page = renderer.openPage(i);
                        // The height keeps the page's aspect ratio in integer math. For a 1080 px
                        // screen and a 612 by 792 page, 1080 * 792 / 612 is 1397.6, which is
                        // truncated to 1397.
                        Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                        // Pages are drawn on a transparent bitmap, so paper white goes first.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        // PdfRenderer allows only one open page at a time, so each page is closed
                        // before the next openPage.
                        page.close();
                        bitmaps.add(bitmap);
                    }
                } finally {
                    renderer.close();
                    descriptor.close();
                }
                return bitmaps;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // The task can finish after the activity is gone, so it stops here before touching any
            // view.
            if (isActivityDestroyed()) {
                return;
            }
            hideProgress();

            if (bitmaps == null) {
                showToast(getString(R.string.error));
                return;
            }

            LinearLayout pagesLayout = (LinearLayout) findViewById(R.id.pdf_pages);
            for (Bitmap bitmap : bitmaps) {
                ImageView pageView = new ImageView(PDFActivity.this);
                // adjustViewBounds, with a match_parent width and a wrap_content height, lets each
                // page view take the bitmap's aspect ratio.
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                pagesLayout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /*
    Overrides
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);

        // Toolbar with the document title and a back arrow
        setSupportActionBar((Toolbar) findViewById(R.id.pdf_toolbar));
        setTitle(getIntent().getStringExtra("title"));
        setupActionBar();

        // Fetch and show the document
        showProgress(R.string.loading);
        File file = new File(getCacheDir(), "document.pdf");
        // The screen width in pixels sets the width of every rendered page.
        new LoadTask(file, getResources().getDisplayMetrics().widthPixels).execute(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Manage the action bar buttons
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // The home item is not consumed here; super decides the value returned.
        return super.onOptionsItemSelected(item);
    }
}
