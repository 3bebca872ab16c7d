/*
 * A Gson target for the reply to sending a message: a response string, the conversation reference,
 * and the URL and thumbnail of any attachment.
 */
package com.belbelia.android.model.retrofit.v1;

import com.google.gson.annotations.SerializedName;

public class NewMessageResponse {
    private String response;
    /**
     * The JSON key is "conversation_reference", but the field and accessors are named reference.
     */
    @SerializedName("conversation_reference")
    private String reference;
    /**
     * Both attachment fields stay null when the reply carries no attachment keys.
     */
    @SerializedName("attachment_url")
    private String attachmentUrl;
    @SerializedName("attachment_thumb")
    private String attachmentThumb;

    public String getAttachmentThumb() {
        return attachmentThumb;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getReference() {
        return reference;
    }

    public String getResponse() {
        return response;
    }

    public void setAttachmentThumb(String attachmentThumb) {
        this.attachmentThumb = attachmentThumb;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
