package com.belbelia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.dateformat.DateFormats;
import com.belbelia.android.model.realm.v2.Project;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

import fr.lelogisbreton.belbelia.android.R;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends JobTest {

    private HomeActivity home;

    @Before
    public void forgetServices() {
        // The services keep the first test's application, whose session is gone.
        ApiClient.clearCache();
    }

    private void openHome() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        wait(200);
        idleUntil(() -> timeline().getAdapter().getItemCount() == 6);
        wait(3000);
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RecyclerView timeline() {
        return home.findViewById(R.id.project_recycler_view);
    }

    private View row(int position) {
        RecyclerView list = timeline();
        list.scrollToPosition(position);
        wait(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private AHBottomNavigation tabs() {
        return home.findViewById(R.id.home_bottom_navigation);
    }

    @Test
    public void tabsSwitchPagesAndReselectGoesBackToRoot() throws Exception {
        openHome();
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        tabs().setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        tabs().setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        tabs().setCurrentItem(0);
        row(1).performClick();
        wait(500);
        assertTrue(home.findViewById(R.id.gallery_pager).isShown());
        tabs().setCurrentItem(0);
        wait(500);
        assertNull(home.findViewById(R.id.gallery_pager));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void chatTabShowsUnreadCount() throws Exception {
        openHome();
        idleUntil(() -> "1".equals(text(tabs().getViewAtPosition(1), com.aurelhubert.ahbottomnavigation.R.id.bottom_navigation_notification)));
    }

    @Test
    public void timelineShowsHeaderGalleryRowAndPublicationsNewestFirst() throws Exception {
        openHome();
        Realm realm = Realm.getDefaultInstance();
        Project project = realm.where(Project.class).equalTo("id", 1).findFirst();
        String days = home.getString(R.string.projectvc_progress_eta) + DateFormats.daysFromNow(project.getLastDate());
        realm.close();
        assertEquals("Les Jardins de l'Odet\nMarie Le Goff", text(row(0), R.id.project_header_name));
        assertEquals(days, text(row(0), R.id.project_header_days_left));
        assertEquals(home.getString(R.string.font_photo), text(row(1), R.id.project_top_icon));
        assertEquals("Visite cloisons", text(row(2), R.id.project_row_title));
        assertEquals(home.getString(R.string.font_save), text(row(2), R.id.project_top_icon));
        assertEquals("Le quartier", text(row(3), R.id.project_row_image_title));
        assertEquals(DateFormats.formatFullDate(new Date(1743498000000L)), text(row(3), R.id.project_row_image_date));
        assertEquals("Une boulangerie ouvre à deux pas de la résidence.", text(row(3), R.id.project_row_image_description));
        assertEquals("Accès au chantier", text(row(4), R.id.project_row_title));
        assertEquals("Fondations terminées", text(row(5), R.id.project_row_image_title));
    }

    @Test
    public void pullRefreshesTimeline() throws Exception {
        openHome();
        // TODO
    }

    @Test
    public void publicationPictureAndGalleryOpen() throws Exception {
        openHome();
        row(3).performClick();
        wait(500);
        ViewPager pager = home.findViewById(R.id.gallery_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getPageTitle(0).toString().contains("pub-quartier.png"));
    }

    @Test
    public void galleryThumbnailsAndPagesFollowEachOther() throws Exception {
        openHome();
        row(1).performClick();
        wait(500);
        final ViewPager pager = home.findViewById(R.id.gallery_pager);
        idleUntil(() -> pager.getAdapter().getCount() == 2);
        wait(500);
        RecyclerView thumbnails = home.findViewById(R.id.gallery_thumbnail_list);
        assertTrue(thumbnails.isShown());
        thumbnails.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        wait(100);
        assertEquals(View.VISIBLE, thumbnails.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_thumbnail_selected).getVisibility());
        assertEquals(View.GONE, thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallery_thumbnail_selected).getVisibility());
    }
}
