/*
 * Tests HomeActivity under Robolectric. openHome signs in, grants storage permissions, builds the
 * activity and idles until the project timeline holds six rows. row, text and tabs then read the
 * rendered timeline and bottom navigation. pullTimeline drags the swipe-to-refresh view, and
 * assertHeaderBack checks that the header returns to rest afterwards. Some tests reseed the server
 * through restartServer or send a OneSignal notification before the screen loads, to check the
 * content or the page it opens.
 */
package com.belbelia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.dateformat.DateFormats;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.ui.LoadingCircleView;
import com.google.gson.JsonParser;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;

import fr.lelogisbreton.belbelia.android.R;
import io.realm.Realm;
import stubs.api.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends JobTest {

    /**
     * The activity under test. openHome sets it, and so do tests that build their own. Every
     * helper below reads from it.
     */
    private HomeActivity home;

    private void openHome() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Paused looper time runs posted work. The final 3 s lets delayed work finish before the
        // rows are read.
        wait(200);
        idleUntil(() -> timeline().getAdapter().getItemCount() == 6);
        wait(3000);
    }

    private static void wait(int millis) {
        // Advances the main looper clock and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RecyclerView timeline() {
        return home.findViewById(R.id.project_recycler_view);
    }

    private View row(int position) {
        RecyclerView list = timeline();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. Scrolling
        // and idling first keeps later rows from failing.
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
        // The order ends on tab 0, so the row click below happens on the timeline. Each click must
        // move the pager to the same index.
        for (int tab : new int[] {1, 2, 3, 0}) {
            tabs().getViewAtPosition(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
        }
        row(1).performClick();
        wait(500);
        assertTrue(home.findViewById(R.id.gallery_pager).isShown());
        // A picture opened over the gallery, as the timeline opens one: both pages leave.
        home.showGalleryImage("http://localhost:8089/media/medium/media/pub-quartier.png");
        wait(500);
        // Reselecting tab 0 must remove both the picture and the gallery from home, so
        // gallery_pager is no longer found.
        tabs().getViewAtPosition(0).performClick();
        wait(500);
        assertNull(home.findViewById(R.id.gallery_pager));
        assertTrue(timeline().isShown());
    }

    @Test
    public void chatTabShowsUnreadCount() throws Exception {
        openHome();
        // Reads the badge view inside tab 1 of AHBottomNavigation until it shows one unread
        // conversation.
        idleUntil(() -> "1".equals(text(tabs().getViewAtPosition(1), com.aurelhubert.ahbottomnavigation.R.id.bottom_navigation_notification)));
    }

    @Test
    public void timelineShowsHeaderGalleryRowAndPublicationsNewestFirst() throws Exception {
        openHome();
        Realm realm = Realm.getDefaultInstance();
        Project project = realm.where(Project.class).equalTo("id", 1).findFirst();
        // Builds the expected days-left text the same way the screen does. The project is read
        // before realm.close(), because a Realm object cannot be read after its instance is
        // closed.
        String days = home.getString(R.string.projectvc_progress_eta) + DateFormats.daysFromNow(project.getLastDate());
        realm.close();
        assertEquals("Les Jardins de l'Odet\nMarie Le Goff", text(row(0), R.id.project_header_name));
        assertEquals(days, text(row(0), R.id.project_header_days_left));
        // Row 1 is the gallery row, marked by the photo icon. Rows 2 to 5 are publications, newest
        // first.
        assertEquals(home.getString(R.string.font_photo), text(row(1), R.id.project_top_icon));
        assertEquals("Visite cloisons", text(row(2), R.id.project_row_title));
        assertEquals(home.getString(R.string.font_save), text(row(2), R.id.project_top_icon));
        assertEquals("Le quartier", text(row(3), R.id.project_row_image_title));
        assertEquals(DateFormats.formatFullDate(new Date(1743498000000L)), text(row(3), R.id.project_row_image_date));
        assertEquals("Une boulangerie ouvre à deux pas de la résidence.", text(row(3), R.id.project_row_image_description));
        idleUntil(() -> ((ImageView) row(3).findViewById(R.id.project_row_image_media)).getDrawable() != null);
        assertEquals("Accès au chantier", text(row(4), R.id.project_row_title));
        assertEquals("Fondations terminées", text(row(5), R.id.project_row_image_title));
    }

    @Test
    public void pullRefreshesTimeline() throws Exception {
        openHome();
        // The stand-in gets a newer publication, and the stored timeline is over a minute old.
        restartServer(seed -> seed.getAsJsonArray("publications").add(new JsonParser().parse("{id: 9, _project: 1, publicationCategory: 1, newsDate: '2025-06-02T09:00:00+0000', title: 'Charpente posée', plainText: 'La charpente est posée.', medias: []}")));
        signIn("marie.legoff@example.com", "kerlann29");
        // commit() writes synchronously, so the value is stored before the pull starts.
        PreferencesProvider.getPreferences(home).edit().putLong("sp_project_events", 0).commit();

        pullTimeline(6);
        idleUntil(() -> timeline().getAdapter().getItemCount() == 7);
        wait(3000);
        // After the refresh, the new publication sits at row 2, right after the header and gallery
        // rows, as the newest first.
        assertEquals("Charpente posée", text(row(2), R.id.project_row_title));
        assertHeaderBack();
    }

    @Test
    public void failedPullShowsErrorAndBringsHeaderBack() throws Exception {
        openHome();
        // Stopping the server makes the refresh fail at the network level, which shows the error
        // toast.
        ApiServer.stop();
        PreferencesProvider.getPreferences(home).edit().putLong("sp_project_events", 0).commit();
        pullTimeline(6);
        idleUntil(() -> home.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        wait(3000);
        assertHeaderBack();
    }

    @Test
    public void refusedPullBringsHeaderBack() throws Exception {
        openHome();
        // The server answers with HTTP 500 instead of failing to connect. The header must still
        // come back.
        answerEveryRequestWith(500);
        PreferencesProvider.getPreferences(home).edit().putLong("sp_project_events", 0).commit();
        pullTimeline(6);
        wait(3000);
        assertHeaderBack();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLoadingCircleKeepsItsValueWhenAnotherIsMade() {
        LoadingCircleView circle = new LoadingCircleView(RuntimeEnvironment.getApplication());
        circle.layout(0, 0, 100, 100);
        // Draws the circle at value 25, builds a second circle and draws the first one again.
        // sameAs compares the pixels, so the new instance must not change what the first one
        // shows.
        circle.setValue(25);
        Bitmap before = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(before));
        new LoadingCircleView(RuntimeEnvironment.getApplication());
        Bitmap after = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(after));
        assertTrue(before.sameAs(after));
    }

    @Test
    public void shortPullBringsHeaderBack() throws Exception {
        openHome();
        // A pull of one drag distance, against six in the refresh tests, still fades the header
        // and must restore it.
        pullTimeline(1);
        wait(3000);
        assertHeaderBack();
    }

    /** Pulls the timeline about half the given drag distances down, the header fading on the way, and lets go. */
    private void pullTimeline(int drags) {
        View swipe = home.findViewById(R.id.project_swipe_refresh);
        View daysLeft = row(0).findViewById(R.id.project_header_days_left);
        // Sets the pull length. For example, a 64 px dimension with drags 6 gives 384 px: the mid
        // move reaches y = 392 and the release y = 584.
        float pull = home.getResources().getDimension(R.dimen.swipe_refresh_drag_distance) * drags;
        // Down at y = 100, then a move to 200. The later moves and the release are measured from
        // 200.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 200 + pull / 2, 0));
        // Halfway through the pull, the days-left label must already be fading.
        assertTrue(daysLeft.getAlpha() < 1f);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 200 + pull, 0));
    }

    private void assertHeaderBack() {
        // Converts 16 dp to pixels. The 0.5 tolerance absorbs rounding at fractional densities.
        float padding = 16 * home.getResources().getDisplayMetrics().density;
        assertEquals(padding, row(0).findViewById(R.id.project_header_container).getPaddingBottom(), 0.5f);
        // The band is back behind the circle, which stands 16dp below the top as before the pull.
        assertEquals(0f, home.findViewById(R.id.project_header_view).getTranslationY(), 0f);
        assertEquals(padding, row(0).findViewById(R.id.project_header_layout).getTop(), 0.5f);
        assertEquals(1f, row(0).findViewById(R.id.project_header_layout).getAlpha(), 0f);
        assertTrue(text(row(0), R.id.project_header_days_left).startsWith(home.getString(R.string.projectvc_progress_eta)));
    }

    @Test
    public void aReboundTimelineRowHidesAnEarlierVideo() throws Exception {
        // Puts an embedded video iframe in the second seeded publication's description, which
        // shows that row's web view.
        restartServer(seed -> seed.getAsJsonArray("publications").get(1).getAsJsonObject().addProperty("description", "<iframe src=\"https://www.youtube.com/embed/chantier\"></iframe>"));
        openHome();
        RecyclerView.ViewHolder video = timeline().getChildViewHolder(row(4));
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.project_row_web_view).getVisibility());
        // The row is reused for a publication with plain text.
        timeline().getAdapter().bindViewHolder(video, 2);
        assertEquals("Visite cloisons", text(video.itemView, R.id.project_row_title));
        assertEquals(View.GONE, video.itemView.findViewById(R.id.project_row_web_view).getVisibility());
    }

    @Test
    public void homeWithoutItsProjectShowsEmptyTabs() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        // Stores 9 as the default project before the activity starts. Each tab then gets 1.5 s to
        // load, and the timeline must end with no rows.
        PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("sp_default_project", 9).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        wait(200);
        for (int tab : new int[] {1, 2, 3, 0}) {
            tabs().getViewAtPosition(tab).performClick();
            wait(1500);
        }
        assertEquals(0, timeline().getChildCount());
    }

    @Test
    public void publicationPictureAndGalleryOpen() throws Exception {
        openHome();
        // Row 3 is a picture publication. Clicking it opens the gallery inside home with just that
        // picture.
        row(3).performClick();
        wait(500);
        ViewPager pager = home.findViewById(R.id.gallery_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getPageTitle(0).toString().contains("pub-quartier.png"));
    }

    /** Opens the gallery from its timeline row: the project's two moderated pictures. */
    private ViewPager openGallery() throws Exception {
        openHome();
        row(1).performClick();
        wait(500);
        final ViewPager pager = home.findViewById(R.id.gallery_pager);
        // The gallery loads its pictures after opening, so this waits for both pages.
        idleUntil(() -> pager.getAdapter().getCount() == 2);
        wait(500);
        return pager;
    }

    @Test
    public void galleryThumbnailsAndPagesFollowEachOther() throws Exception {
        ViewPager pager = openGallery();
        RecyclerView thumbnails = home.findViewById(R.id.gallery_thumbnail_list);
        assertTrue(thumbnails.isShown());
        // A thumbnail click moves the pager. Setting the pager then moves the selected marker
        // between thumbnails.
        thumbnails.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        wait(100);
        assertEquals(View.VISIBLE, thumbnails.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_thumbnail_selected).getVisibility());
        assertEquals(View.GONE, thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallery_thumbnail_selected).getVisibility());
    }

    @Test
    public void galleryPictureOpensFullScreenAndBackReturnsItsPage() throws Exception {
        ViewPager pager = openGallery();
        pager.setCurrentItem(1);
        // Clicking the picture starts GalleryFullScreenActivity for a result. That intent is used
        // to build the full-screen activity.
        pager.getChildAt(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        GalleryFullScreenActivity full = Robolectric.buildActivity(GalleryFullScreenActivity.class, request.intent).setup().get();
        ViewPager fullPager = (ViewPager) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, fullPager.getCurrentItem());
        // The full-screen pager opens at the page that was showing and holds the same two
        // pictures.
        assertEquals(2, fullPager.getAdapter().getCount());
        fullPager.setCurrentItem(0);
        full.onBackPressed();
        assertTrue(full.isFinishing());
        // Going back finishes the full-screen activity with its result. Feeding that result to
        // home moves home's pager to the page left in full screen.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shareOffersTheCurrentPicture() throws Exception {
        ViewPager pager = openGallery();
        pager.setCurrentItem(1);
        Toolbar toolbar = home.findViewById(R.id.gallery_toolbar);
        MenuItem share = toolbar.getMenu().getItem(0);
        assertEquals(home.getString(R.string.share), share.getTitle().toString());
        ((MenuBuilder) toolbar.getMenu()).performItemAction(share, 0);
        // Sharing starts its chooser only after looper work, so this waits for an activity to be
        // started.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The ACTION_SEND wrapped in the chooser carries a file whose bytes must match the stub
        // picture of the current page, read from the test working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/pic-charpente.png")), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void eventPushOpensItsPicture() throws Exception {
        openHome();
        // Tapped while the stored timeline is fresh: the launcher opens home again.
        OneSignal.handleNotificationOpen(new JSONObject("{url: 'https://app.example.com/events/3'}"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        wait(500);
        ViewPager pager = home.findViewById(R.id.gallery_pager);
        assertTrue(pager.isShown());
        assertTrue(pager.getAdapter().getPageTitle(0).toString().contains("pub-quartier.png"));
    }

    @Test
    public void conversationPushOpensIt() throws Exception {
        // The notification is handled before home exists. Home must still select the chat tab and
        // start ConversationDetailActivity with conversation 1.
        OneSignal.handleNotificationOpen(new JSONObject("{url: 'https://app.example.com/conversations/1'}"));
        openHome();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_view_pager)).getCurrentItem());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", 0));
    }

    @Test
    public void servicesPushOpensPracticalServices() throws Exception {
        // A relative services path selects tab 2 and, inside it, page 1 of the practical pager.
        OneSignal.handleNotificationOpen(new JSONObject("{url: '/services'}"));
        openHome();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_view_pager)).getCurrentItem());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.practical_view_pager)).getCurrentItem());
    }
}
