/*
 * Tests the chat tab of home against the stub API server. openChatTab signs Marie in and moves to
 * the tab. The list is then checked for its order, its unread and archived marks, and the refresh
 * after a new reply. Opening a conversation must mark its newest message read, and starting a
 * conversation with a referent goes through chooseFirstReferent. The error paths are a server that
 * is down and a referent that is not stored, and a contact row bound twice must not keep the first
 * avatar. Results between screens are passed by hand with receiveResult, because Robolectric does
 * not route them.
 */
package com.belbelia.android.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.activity.ConversationDetailActivity;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.model.realm.v2.ProjectReferent;
import com.belbelia.android.model.retrofit.v2.ServerMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import stubs.api.ApiServer;

import fr.lelogisbreton.belbelia.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationsFragmentTest extends JobTest {

    /** Signs Marie in, opens home and selects the chat tab. */
    private HomeActivity openChatTab() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        // currentTabIndex is static, so a value left by an earlier test would carry over.
        // Resetting it to 0 before home is built makes every test start on the first tab.
        HomeActivity.currentTabIndex = 0;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 200 ms lets home settle before the tab switch. The one second that follows lets the chat
        // tab load.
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
        assertEquals("Bonjour, voici le plan de la cuisine et la notice.", text(first, R.id.conversation_message_content));
        // The newest conversation is dated on the 2nd, so its date text starts with "02 ".
        assertTrue(text(first, R.id.conversation_message_date).startsWith("02 "));
        assertEquals(View.VISIBLE, first.findViewById(R.id.conversation_unread).getVisibility());
        View second = list.getChildAt(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.conversation_message_archived).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.conversation_unread).getVisibility());

        // A reply in the archived conversation, then a pull: that conversation comes first.
        ApiClient.getService(home, true).createMessage(new ServerMessage("Encore une question", 2, null)).execute();
        ViewGroup swipe = home.findViewById(R.id.conversations_swipe_refresh);
        View spinner = swipe.getChildAt(0);
        long time = SystemClock.uptimeMillis();
        // Touch-down near the top at y = 10. Nineteen moves then go from y = 60 to y = 1000 in
        // steps of 50, and the finger lifts at 1000. This pull is far longer than a refresh needs.
        // All events share one timestamp.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The spinner reports the end of its settle animation from a draw pass, which Robolectric
        // does not make: report it.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // The refresh has finished once the new reply is the content of the top row. That row is
        // now Erwan's conversation, moved above Sophie's.
        idleUntil(() -> "Encore une question".equals(text(list.getChildAt(0), R.id.conversation_message_content)));
        assertEquals("Erwan Morvan", text(list.getChildAt(0), R.id.conversation_contact_name));
    }

    @Test
    public void openingMarksNewestMessageRead() throws Exception {
        HomeActivity home = openChatTab();
        final RecyclerView list = home.findViewById(R.id.conversations_list);
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
        // Opening the conversation must set readAt on the message stored at index 1 on the server.
        idleUntil(() -> ApiServer.table("messages").get(1).getAsJsonObject().has("readAt"));
        RecyclerView messages = detail.findViewById(R.id.conversation_recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        // A short idle lets the list lay out its rows before findViewByPosition is called, which
        // would otherwise return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reversed layout: the newest message (from Sophie) is the bottom row, on the left.
        View newest = messages.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.conversation_message_left).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.conversation_message_right).getVisibility());
        // Scrolls the older message into view and idles, so that position 1 has a laid-out row to
        // check.
        messages.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View own = messages.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.conversation_message_right).getVisibility());
        assertEquals("Choix des carrelages", detail.getSupportActionBar().getTitle().toString());

        // Back: the list is reloaded and the conversation shows read.
        detail.onBackPressed();
        // Hands the detail screen's result back to home, which reloads the list. The unread mark
        // on the top row then turns GONE.
        shadowOf(home).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.conversation_unread).getVisibility() == View.GONE);
    }

    /** Opens the contact panel from the toolbar item and chooses Sophie, the first referent. */
    private static RecyclerView chooseFirstReferent(HomeActivity home) throws Exception {
        final RecyclerView contacts = home.findViewById(R.id.conversations_contact_list);
        // Waits until the contact adapter holds three items, so that position 1 exists when the
        // row is clicked.
        idleUntil(() -> contacts.getAdapter().getItemCount() == 3);
        Toolbar toolbar = home.findViewById(R.id.conversations_toolbar);
        ActionMenuView actions = null;
        // The loop keeps the last ActionMenuView among the toolbar's children, and its first child
        // is the item that opens the contact panel.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) actions = (ActionMenuView) toolbar.getChildAt(i);
        }
        actions.getChildAt(0).performClick();
        // The 400 ms idles let the panel's show and hide finish before the visibility is checked
        // and before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, contacts.getVisibility());
        contacts.getLayoutManager().findViewByPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return contacts;
    }

    @Test
    public void newConversationWithAReferent() throws Exception {
        HomeActivity home = openChatTab();
        assertEquals(View.GONE, chooseFirstReferent(home).getVisibility());
        assertEquals("Sophie Le Bihan", home.getSupportActionBar().getTitle().toString());

        EditText subject = home.findViewById(R.id.new_conversation_message);
        View send = home.findViewById(R.id.new_conversation_send);
        // A subject of three letters leaves the send button disabled, while "Cuisine" is accepted.
        subject.setText("Abc");
        assertFalse(send.isEnabled());
        subject.setText("Cuisine");
        send.performClick();
        // The seed holds three conversations, so the new one is the fourth, at index 3. It carries
        // the typed subject and promoter 10.
        idleUntil(() -> ApiServer.table("conversations").size() == 4);
        JsonObject created = ApiServer.table("conversations").get(3).getAsJsonObject();
        assertEquals("Cuisine", created.get("subject").getAsString());
        assertEquals(10, created.get("promoterId").getAsInt());
        final Intent[] opened = new Intent[1];
        idleUntil(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        // Once the conversation is created, its detail screen is opened with id 4 and the progress
        // dialog is closed.
        assertEquals(4, opened[0].getIntExtra("id", -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back from the new conversation returns to the list, which now holds it.
        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, opened[0]).setup().get();
        assertEquals("Cuisine", detail.getSupportActionBar().getTitle().toString());
        detail.onBackPressed();
        shadowOf(home).receiveResult(opened[0], shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        final RecyclerView list = home.findViewById(R.id.conversations_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the return from the detail screen, the new-conversation form is gone from the view
        // tree and the list, now with three items, is shown again. A back press on home then
        // finishes it, so no panel is left to pop.
        assertNull(home.findViewById(R.id.new_conversation_message));
        assertTrue(list.isShown());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFailedCreationHidesTheProgress() throws Exception {
        HomeActivity home = openChatTab();
        chooseFirstReferent(home);
        ((EditText) home.findViewById(R.id.new_conversation_message)).setText("Cuisine");
        // Stopping the server before the click makes the creation fail. The dialog shows as soon
        // as the click happens and must be hidden once the call fails.
        ApiServer.stop();
        home.findViewById(R.id.new_conversation_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReferentNoLongerStoredCanNotBeWrittenTo() throws Exception {
        HomeActivity home = openChatTab();
        // Id 99 matches no stored referent. Sending must then fail with the error toast, and the
        // server's conversation count must stay at three.
        ProjectReferent gone = new ProjectReferent();
        gone.setId(99);
        home.showConversationFragment(gone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((EditText) home.findViewById(R.id.new_conversation_message)).setText("Cuisine");
        home.findViewById(R.id.new_conversation_send).performClick();
        assertEquals(home.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ApiServer.table("conversations").size());
    }

    @Test
    public void aReboundContactRowDropsTheEarlierAvatar() throws Exception {
        // Anne, who has no picture, is a referent of the project too.
        restartServer(seed -> seed.getAsJsonArray("projects").get(0).getAsJsonObject().getAsJsonArray("_referents").add(12));
        HomeActivity home = openChatTab();
        RecyclerView contacts = home.findViewById(R.id.conversations_contact_list);
        idleUntil(() -> contacts.getAdapter().getItemCount() == 4);
        // A single holder is bound by hand to position 1 and then, after its avatar has loaded, to
        // position 3. This imitates a recycled row: rebinding it to a contact with no picture must
        // clear the avatar, not keep the earlier bitmap.
        RecyclerView.ViewHolder row = contacts.getAdapter().createViewHolder(contacts, 1);
        contacts.getAdapter().bindViewHolder(row, 1);
        ImageView avatar = row.itemView.findViewById(R.id.contact_media);
        idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        contacts.getAdapter().bindViewHolder(row, 3);
        assertEquals("Anne Guivarc'h", text(row.itemView, R.id.contact_name));
        assertNull(avatar.getDrawable());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
