/*
 * Builds the request body for uploading a document. The file travels inline as a Base64 string
 * together with its original name and a moderate flag, all nested under a "document" key.
 */
package com.belbelia.android.model.retrofit.v2;

public class ServerDocument {

    private DocumentObject document;

    /**
     * The caller must Base64-encode the file content before calling this; the string is stored as
     * given, with no encoding or size check here.
     */
    public ServerDocument(boolean moderate, String originalName, String base64File) {
        document = new DocumentObject(moderate, originalName, base64File);
    }

    public DocumentObject getDocument() {
        return document;
    }

    public void setDocument(DocumentObject document) {
        this.document = document;
    }

    /**
     * A private inner type, so outside code can only pass it on; under Gson's default naming its
     * keys are moderate, originalName and base64File.
     */
    private class DocumentObject {
        private boolean moderate;
        private String originalName;
        /**
         * The whole file sits in memory as text, and Base64 makes it about a third larger than the
         * raw bytes, for example 3 MB becomes about 4 MB.
         */
        private String base64File;

        public DocumentObject(boolean moderate, String originalName, String base64File) {
            this.moderate = moderate;
            this.originalName = originalName;
            this.base64File = base64File;
        }

        public String getBase64File() {
            return base64File;
        }

        public String getOriginalName() {
            return originalName;
        }

        public boolean isModerate() {
            return moderate;
        }

        public void setBase64File(String base64File) {
            this.base64File = base64File;
        }

        public void setModerate(boolean moderate) {
            this.moderate = moderate;
        }

        public void setOriginalName(String originalName) {
            this.originalName = originalName;
        }
    }
}
