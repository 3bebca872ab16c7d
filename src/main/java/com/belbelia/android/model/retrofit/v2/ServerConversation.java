/*
 * Builds the request body for creating a conversation. The outer class holds one
 * ConversationObject, so the body nests the fields under a "conversation" key. Under Gson's
 * default naming that object carries subject, archived, userPromoter, userConsumer and project.
 * The constructor takes the promoter, consumer and project as int ids.
 */
package com.belbelia.android.model.retrofit.v2;

public class ServerConversation {

    private ConversationObject conversation;

    /**
     * The only constructor; it builds the nested object at once, so conversation is non-null
     * unless setConversation(null) is called later.
     */
    public ServerConversation(String subject, int userPromoterId, int userConsumerId, int projectId) {
        conversation = new ConversationObject(subject, userPromoterId, userConsumerId, projectId);
    }

    public ConversationObject getConversation() {
        return conversation;
    }

    public void setConversation(ConversationObject conversation) {
        this.conversation = conversation;
    }

    /**
     * A private inner type, so outside code can only pass it on through getConversation and
     * setConversation; its own accessors cannot be reached from other classes.
     */
    private class ConversationObject {
        private String subject;
        /**
         * A new conversation is sent unarchived; only setArchived changes this.
         */
        private boolean archived = false;
        /**
         * Holds plain user ids, not user objects, so the JSON carries numbers under these keys.
         */
        private int userPromoter;
        private int userConsumer;
        private int project;

        public ConversationObject(String subject, int userPromoterId, int userConsumerId, int projectId) {
            this.subject = subject;
            archived = false;
            userPromoter = userPromoterId;
            userConsumer = userConsumerId;
            project = projectId;
        }

        public int getProject() {
            return project;
        }

        public String getSubject() {
            return subject;
        }

        public int getUserConsumer() {
            return userConsumer;
        }

        public int getUserPromoter() {
            return userPromoter;
        }

        public boolean isArchived() {
            return archived;
        }

        public void setArchived(boolean archived) {
            this.archived = archived;
        }

        public void setProject(int project) {
            this.project = project;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setUserConsumer(int userConsumer) {
            this.userConsumer = userConsumer;
        }

        public void setUserPromoter(int userPromoter) {
            this.userPromoter = userPromoter;
        }
    }
}
