/*
 * Holds the documents list that Gson fills from a reply, null if the key is absent.
 */
package com.belbelia.android.model.retrofit.v1;

import com.belbelia.android.model.realm.v1.DocumentV1;

import java.util.List;

public class DocumentResponse {

    private List<DocumentV1> documents;

    public DocumentResponse() {
    }

    public List<DocumentV1> getDocuments() {
        return documents;
    }

    public void setDocuments(List<DocumentV1> documents) {
        this.documents = documents;
    }
}
