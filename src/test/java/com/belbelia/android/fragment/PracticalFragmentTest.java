/*
 * Tests the practical tab of home. openPracticalTab signs in, selects the tab and waits for the
 * documents. The shared home field is set there and must be set before any helper runs. frames
 * advances time while drawing the window, which the pager scrolls and tab animations need. swipe
 * sends a drag of touch events. page finds a fragment's view through find, which searches the
 * fragment managers depth first. The tests cover tab and swipe switching with a sliding marker,
 * opening documents and services, a row that keeps its ratio, and the PDF download.
 */
package com.belbelia.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.activity.GalleryActivity;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.activity.PDFActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import fr.lelogisbreton.belbelia.android.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PracticalFragmentTest extends JobTest {

    private HomeActivity home;

    @Test
    public void tabsAndSwipesSwitchPagesAndTheMarkerFollows() throws Exception {
        openPracticalTab();
        ViewPager pager = home.findViewById(R.id.practical_view_pager);
        View marker = home.findViewById(R.id.practical_selected_tab);
        View indicator = home.findViewById(R.id.practical_tab_indicator);
        // (320 - 32) / 2 = 144 px, the distance the marker and the indicator move for one tab.
        float tabWidth = (320 - 2 * 16) / 2; // the 320 px screen less the 16 px menu margins, per tab
        // The indicator's start position is read before the click, so the move can be checked
        // relative to it.
        float indicatorX = indicator.getX();

        home.findViewById(R.id.practical_services_tab).performClick();
        frames(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tabWidth, marker.getTranslationX(), 0);
        assertEquals(indicatorX + tabWidth, indicator.getX(), 0);

        // A drag from x = 40 to x = 280 moves right and shows the previous page. The reverse drag
        // moves forward again. The marker goes back to 0 and then to 144.
        swipe(pager, 40, 280);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, marker.getTranslationX(), 0);

        swipe(pager, 280, 40);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tabWidth, marker.getTranslationX(), 0);
    }

    @Test
    public void documentsShowAndOpenPdfInPdfScreenAndImageInGallery() throws Exception {
        openPracticalTab();
        GridView documents = (GridView) page(PracticalDocumentsFragment.class);
        assertEquals("Notice-livraison.pdf", text(documents, 0, R.id.practical_document_name));
        assertEquals("Plan-cuisine.png", text(documents, 1, R.id.practical_document_name));
        // The image thumbnail loads asynchronously, so the test waits for it before clicking.
        idleUntil(() -> ((ImageView) documents.getChildAt(1).findViewById(R.id.practical_document_thumb)).getDrawable() != null);

        documents.performItemClick(documents.getChildAt(0), 0, 0);
        assertEquals(PDFActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        documents.performItemClick(documents.getChildAt(1), 1, 0);
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the image's URL on the local stub server, built from the medium
        // media path.
        assertEquals("http://localhost:8089/media/medium/media/plan-cuisine.png", gallery.getStringExtra("url"));
    }

    @Test
    public void serviceOpensItsDescriptionInTheWebPage() throws Exception {
        openPracticalTab();
        home.findViewById(R.id.practical_services_tab).performClick();
        ListView services = (ListView) page(PracticalServicesFragment.class);
        assertEquals(2, services.getChildCount());
        assertEquals("Raccordement électricité", text(services, 0, R.id.practical_service_title));
        idleUntil(() -> ((ImageView) services.getChildAt(0).findViewById(R.id.practical_service_media)).getDrawable() != null);

        services.performItemClick(services.getChildAt(0), 0, 0);
        frames(500);
        assertEquals("Raccordement électricité", ((Toolbar) home.findViewById(R.id.web_view_toolbar)).getTitle());
        WebView web = home.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<p>Ouvrez votre contrat d'électricité un mois avant la livraison.</p>"));
        // The web view must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void aServiceRowKeepsItsRatioInAScrollingList() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_practical_service, null);
        // With the width fixed at 300 px and the height left unspecified, the row measures 200 px
        // high, a 3:2 ratio.
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, row.getMeasuredWidth());
        assertEquals(200, row.getMeasuredHeight());
    }

    /**
     * The PDF screen's pages can't be checked here: PdfRenderer needs the platform's native PDF
     * library (libpdfclient), which Robolectric lacks on the JVM, so rendering fails under the test
     * and only the title and the download are checked.
     */
    @Test
    public void pdfScreenDownloadsTheDocumentUnderItsTitle() throws Exception {
        openPracticalTab();
        GridView documents = (GridView) page(PracticalDocumentsFragment.class);
        documents.performItemClick(documents.getChildAt(0), 0, 0);
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Notice-livraison.pdf", ((Toolbar) pdf.findViewById(R.id.pdf_toolbar)).getTitle());

        // The expected bytes are read from the stub's copy of the file, through a path relative to
        // the working directory.
        byte[] served = Files.readAllBytes(Paths.get("stubs/media/notice-livraison.pdf"));
        File file = new File(pdf.getCacheDir(), "document.pdf");
        // The download is complete once the cached file reaches the served length; the bytes are
        // then compared in full.
        idleUntil(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    /** Signs in, opens home on the practical tab and waits for the documents fetched after 1.5 s. */
    private void openPracticalTab() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AHBottomNavigation) home.findViewById(R.id.home_bottom_navigation)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        idleUntil(() -> ((GridView) page(PracticalDocumentsFragment.class)).getChildCount() == 2);
    }

    /** Lets time pass frame by frame, drawing the screen as a device does (pager scrolls run in draw). */
    private void frames(int millis) {
        // The 320 x 480 bitmap matches the screen width that tabWidth is based on. Steps of 16 ms
        // give 32 frames for 500 ms, times 0 to 496.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Drags a finger across the view at mid height, then lets the page settle. */
    private void swipe(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        // Each of the ten moves covers a tenth of the distance, and the looper advances 10 ms
        // before each. For a drag from 40 to 280, step 5 is at x = 160.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 100, 0));
        frames(500);
    }

    private View page(Class<? extends Fragment> page) {
        return find(home.getSupportFragmentManager(), page).getView();
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            // A fragment that is not of the wanted type has its child manager searched. The first
            // match found depth first is returned, and null means no match anywhere below.
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(AbsListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
