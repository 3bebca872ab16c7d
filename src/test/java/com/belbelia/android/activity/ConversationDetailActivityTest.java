package com.belbelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelia.android.JobTest;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.api.ApiService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import fr.lelogisbreton.belbelia.android.R;
import io.realm.Realm;
import stubs.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationDetailActivityTest extends JobTest {

    /** The services built in an earlier test keep that test's application (and token). */
    @Before
    public void clearServices() {
        ApiClient.clearCache();
    }

    /**
     * Signs Marie in, stores her conversations and project documents as the chat and practical tabs
     * do, and opens a conversation as ConversationsFragment does.
     */
    private static ConversationDetailActivity open(int conversationId) throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        Context context = RuntimeEnvironment.getApplication();
        ApiService service = ApiClient.getService(context, true);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(service.getConversations().execute().body());
        realm.copyToRealmOrUpdate(service.getDocuments(1).execute().body());
        realm.commitTransaction();
        realm.close();
        Intent intent = new Intent(context, ConversationDetailActivity.class).putExtra("id", conversationId);
        return Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void sendingStoresTheMessageAndEmptiesTheField() throws Exception {
        ConversationDetailActivity detail = open(1);
        final RecyclerView messages = detail.findViewById(R.id.conversation_recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        View send = detail.findViewById(R.id.conversation_send);
        assertFalse(send.isEnabled());
        EditText field = detail.findViewById(R.id.conversation_new_message);
        field.setText("Merci beaucoup");
        assertTrue(send.isEnabled());
        send.performClick();
        idleUntil(() -> messages.getAdapter().getItemCount() == 3);
        settle();
        JsonArray stored = ApiServer.table("messages");
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("Merci beaucoup", last.get("content").getAsString());
        assertEquals(1, last.get("conversation").getAsInt());
        assertEquals("", field.getText().toString());
        View newest = messages.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.conversation_message_right).getVisibility());
        ViewGroup bubble = newest.findViewById(R.id.conversation_message_right_layout);
        assertEquals("Merci beaucoup", ((TextView) bubble.getChildAt(0)).getText().toString());
    }

    @Test
    public void archivedConversationHidesTheComposer() throws Exception {
        ConversationDetailActivity detail = open(2);
        assertEquals(View.GONE, detail.findViewById(R.id.conversation_message_layout).getVisibility());
    }
}
