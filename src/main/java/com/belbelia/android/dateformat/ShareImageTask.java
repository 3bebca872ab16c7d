/*
 * Fetches one image over HTTP on the AsyncTask background thread and writes it to a fixed file in
 * the external cache. Then, on the main thread, it either opens a share chooser for that file or
 * shows an error toast.
 */
package com.belbelia.android.dateformat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import fr.lelogisbreton.belbelia.android.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at the given URL into the external cache, then offers it to share.
 */
public class ShareImageTask extends AsyncTask<String, Void, File> {

    private final Activity activity;

    public ShareImageTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            // Only urls[0] is read; any further arguments are ignored.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                // With a fixed name, each share overwrites the previous download.
                File file = new File(activity.getExternalCacheDir(), "shared_image.jpg");
                ImageUtils.copyStreamToFile(connection.getInputStream(), file);
                return file;
            } finally {
                // Runs whether the copy succeeds or throws, so the connection is released before
                // the IOException is handled.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException ends here with null, the failure signal that onPostExecute checks.
            return null;
        }
    }

    /**
     * Opens the share chooser with the downloaded image, or shows the error message when the
     * download failed.
     */
    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
