package com.belbelia.android.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.activity.ConversationDetailActivity;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubs.api.ApiServer;

import fr.lelogisbreton.belbelia.android.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConversationsFragmentTest extends JobTest {

    /** The services built in an earlier test keep that test's application (and token). */
    @Before
    public void clearServices() {
        ApiClient.clearCache();
    }

    /** Signs Marie in, opens home and selects the chat tab. */
    private HomeActivity openChatTab() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        HomeActivity.currentTabIndex = 0;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((AHBottomNavigation) home.findViewById(R.id.home_bottom_navigation)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    @Test
    public void listShowsConversationsNewestFirst() throws Exception {
        HomeActivity home = openChatTab();
        final RecyclerView list = home.findViewById(R.id.conversations_list);
        idleUntil(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("Sophie Le Bihan", text(first, R.id.conversation_contact_name));
        assertEquals("Choix des carrelages", text(first, R.id.conversation_message_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.conversation_unread).getVisibility());
        View second = list.getChildAt(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.conversation_message_archived).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.conversation_unread).getVisibility());
    }

    @Test
    public void openingMarksNewestMessageRead() throws Exception {
        HomeActivity home = openChatTab();
        final RecyclerView list = home.findViewById(R.id.conversations_list);
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
        idleUntil(() -> ApiServer.table("messages").get(1).getAsJsonObject().has("readAt"));
        RecyclerView messages = detail.findViewById(R.id.conversation_recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reversed layout: the newest message (from Sophie) is the bottom row, on the left.
        View newest = messages.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.conversation_message_left).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.conversation_message_right).getVisibility());
        messages.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View own = messages.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.conversation_message_right).getVisibility());
        assertEquals("Choix des carrelages", detail.getSupportActionBar().getTitle().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
