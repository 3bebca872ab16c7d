/*
 * Builds the request body for posting a message to a conversation, nested under a "message" key.
 * The body holds the text, the conversation id, a read-at date and a list of document ids. The
 * document ids are meant to come from earlier document uploads.
 */
package com.belbelia.android.model.retrofit.v2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServerMessage {
    private Message message;

    /**
     * With no documents given, an empty list is passed, so the body carries an empty "documents"
     * array rather than leaving the key out.
     */
    public ServerMessage(String content, int conversationId, Date readAt) {
        message = new Message(content, conversationId, readAt, new ArrayList<Integer>());
    }

    /**
     * The list is stored by reference, so later changes by the caller show up in the body; passing
     * null replaces the empty default, and Gson's default settings then leave the key out.
     */
    public ServerMessage(String content, int conversationId, Date readAt, ArrayList<Integer> documentIds) {
        message = new Message(content, conversationId, readAt, documentIds);
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    private class Message {
        private String content;
        private int conversation;
        /**
         * The initializer is always overwritten, because the only constructor assigns documents.
         */
        private List<Integer> documents = new ArrayList<>();
        /**
         * A null readAt is left out of the JSON under Gson's default settings; otherwise Gson's
         * date format decides how it is written.
         */
        private Date readAt;

        public Message(String content, int conversation, Date readAt, ArrayList<Integer> documentIds) {
            this.content = content;
            this.conversation = conversation;
            this.readAt = readAt;
            documents = documentIds;
        }

        public String getContent() {
            return content;
        }

        public int getConversation() {
            return conversation;
        }

        public List<Integer> getDocuments() {
            return documents;
        }

        public Date getReadAt() {
            return readAt;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setConversation(int conversation) {
            this.conversation = conversation;
        }

        public void setDocuments(List<Integer> documents) {
            this.documents = documents;
        }

        public void setReadAt(Date readAt) {
            this.readAt = readAt;
        }
    }
}
