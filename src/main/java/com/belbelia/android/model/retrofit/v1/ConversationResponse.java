/*
 * A Gson target for a conversation list reply: the list of ConversationV1 records plus the unread
 * and total counters the server sends beside it.
 */
package com.belbelia.android.model.retrofit.v1;

import com.google.gson.annotations.SerializedName;
import com.belbelia.android.model.realm.v1.ConversationV1;

import java.util.List;

public class ConversationResponse {

    private List<ConversationV1> conversations;
    /**
     * The annotations map the snake_case JSON keys onto camelCase fields; an absent key leaves the
     * int at 0.
     */
    @SerializedName("conversations_unread")
    private int conversationsUnread;
    @SerializedName("conversations_numbers")
    private int conversationsNumbers;

    public List<ConversationV1> getConversations() {
        return conversations;
    }

    public int getConversationsUnread() {
        return conversationsUnread;
    }

    public int getConversationsNumbers() {
        return conversationsNumbers;
    }

    public void setConversations(List<ConversationV1> conversations) {
        this.conversations = conversations;
    }

    public void setConversationsUnread(int conversationsUnread) {
        this.conversationsUnread = conversationsUnread;
    }

    public void setConversationsNumbers(int conversationsNumbers) {
        this.conversationsNumbers = conversationsNumbers;
    }
}
