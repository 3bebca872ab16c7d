/*
 * Starts GalleryActivity with nothing but a "url" extra after sign-in. With that one picture, the
 * pager holds a single page titled by the URL and the thumbnail strip is hidden. Selecting the
 * home item finishes the activity.
 */
package com.belbelia.android.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.belbelia.android.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import fr.lelogisbreton.belbelia.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GalleryActivityTest extends JobTest {

    @Test
    public void showsTheGivenPictureAloneAndUpCloses() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        String url = "http://localhost:8089/media/medium/media/plan-cuisine.png";
        Intent intent = new Intent().putExtra("url", url);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(url, pager.getAdapter().getPageTitle(0));
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_thumbnails_container).getVisibility());
        // A RoboMenuItem carrying android.R.id.home stands for a press on the toolbar's up button,
        // passed straight to onOptionsItemSelected.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        gallery.onOptionsItemSelected(up);
        assertTrue(gallery.isFinishing());
    }
}
