package com.belbelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbelia.android.adapter.MessageAdapter;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.ConversationBinding;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.model.realm.v2.Conversation;
import com.belbelia.android.model.realm.v2.Document;
import com.belbelia.android.model.realm.v2.Message;
import com.belbelia.android.model.realm.v2.RealmInteger;
import com.belbelia.android.model.retrofit.v2.ServerDocument;
import com.belbelia.android.model.retrofit.v2.ServerMessage;
import com.belbelia.android.ui.PhotoPickerActivity;
import com.belbelia.android.ui.ThemeColors;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one conversation's messages from Realm, newest first. It sends text messages with an
 * optional attached document and marks the first message as read.
 */
public class ConversationDetailActivity extends PhotoPickerActivity {
    private ConversationBinding binding;

    private MessageAdapter adapter;
    private Conversation conversation;
    private RealmResults<Message> messages;

    private boolean refreshed = false;
    private boolean scrollPending = false;
    private boolean messagesFetched = false;

    /*
    Private
     */

    private void openDocument(Document document) {
        // A null document, or one no longer valid in Realm, is ignored without any message.
        if (document != null && document.isValid()) {
            // Build the document URL
            String documentUrl = ImageUtils.buildImageUrl(5, document.getFileWebPath());

            // Check the mime type to identify if the document is a PDF
            if (document.getMimeType().contains("pdf")) {
                // Open the PDF
                Intent intent = new Intent(ConversationDetailActivity.this, PDFActivity.class);
                intent.putExtra("title", document.getOriginalName());
                intent.putExtra("url", ImageUtils.buildImageUrl(0, document.getFileWebPath()));
                startActivity(intent);
            }
            else {
                // Open the gallery with the document
                Intent intent = new Intent(ConversationDetailActivity.this, GalleryActivity.class);
                intent.putExtra("url", documentUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * The whole file is Base64-encoded into the request. The document is created first, and only
     * then is the message that references it sent.
     */
    private void uploadFile(File file) {
        // Show a progress notification
        showProgress(R.string.loading);

        // Create the server document
        final ServerDocument document = new ServerDocument(false, file.getName(), ImageUtils.encodeFileToBase64(file));

        // Create the callback to create the document
        Callback<Document> documentCallback = new Callback<Document>() {
            @Override
            public void onResponse(Call<Document> call, Response<Document> response) {
                // Check if the response is valid
                if (!ApiClient.isValidResponse(response, ConversationDetailActivity.this)) {
                    hideProgress();
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    // Store the document in the database
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();
                    realm.close();

                    // Now send the message to the server
                    sendMessage(response.body().getId());
                }
                else {
                    // A response that passes isValidResponse but is unsuccessful or empty only
                    // hides the progress, with no toast.
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<Document> call, Throwable t) {
                hideProgress();
                showToast(getString(R.string.error));

                t.printStackTrace();
            }
        };

        // Make the asynchronous call
        Call<Document> call = ApiClient.getService(ConversationDetailActivity.this, true).createProjectDocument(document);
        call.enqueue(documentCallback);
    }

    /**
     * A documentId of -1 sends text only; otherwise the list holds that single id. The text always
     * comes from newMessageField, so with an attachment it may be empty.
     */
    private void sendMessage(int documentId) {
        // Hide the keyboard
        final View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),  0);
        }

        // Show a progress dialog
        showProgress(R.string.loading);

        ArrayList<Integer> docs = new ArrayList<>();

        if (documentId != -1) {
            // Add the document
            docs.add(documentId);
        }

        // Create the server message
        ServerMessage serverMessage = new ServerMessage(binding.newMessageField.getText().toString(), conversation.getId(), null, docs);

        // Create the new Message callback
        Callback<Message> callback = new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Hide the progress notification
                hideProgress();

                // Check if the response is valid
                if (!ApiClient.isValidResponse(response, ConversationDetailActivity.this)) {
                    showToast(getString(R.string.error));
                    return;
                }

                // Skipped when the activity's realm is already in a transaction, so a second
                // transaction is never begun on it. In that case the field is not cleared either.
                if (response.body() != null && !realm.isInTransaction()) {
                    // Add the message to the database
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    // Clear the message field
                    binding.newMessageField.setText("");

                    // Update the adapter
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                hideProgress();

                t.printStackTrace();

                showToast(getString(R.string.error));
            }
        };

        // Make the asynchronous call
        Call<Message> messageCall = ApiClient.getService(ConversationDetailActivity.this, true).createMessage(serverMessage);
        messageCall.enqueue(callback);
    }

    /**
     * Requires the "id" extra and a matching stored conversation, because getId is called on the
     * result right after the lookup.
     */
    private void fetchConversation() {
        // Fetch the conversation
        if (getIntent().hasExtra("id")) {
            conversation = realm.where(Conversation.class).equalTo("id", getIntent().getIntExtra("id", -1)).findFirst();
        }

        // Fetch the messages in the conversation
        messages = realm.where(Message.class).equalTo("conversation", conversation.getId()).findAllSorted("postedAt", Sort.DESCENDING);
        // Every change to the query results refreshes the list. scrollPending is cleared on first
        // use, so the other path runs once.
        messages.addChangeListener(new RealmChangeListener<RealmResults<Message>>() {
            @Override
            public void onChange(RealmResults<Message> element) {
                if (scrollPending) {
                    scrollPending = false;

                    adapter.notifyItemInserted(0);
                    binding.recyclerView.smoothScrollToPosition(0);
                }
                else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Must run after fetchConversation, since it reads conversation and hands messages to the
     * adapter.
     */
    private void setupViews() {
        // Toolbar
        setSupportActionBar(binding.toolbar);

        // Title
        setTitle(conversation.getSubject());

        // Setup the action bar
        setupActionBar();

        binding.newMessageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sending needs at least one character. Attachments go through uploadFile instead
                // and may carry empty text.
                binding.sendButton.setEnabled(s.length() > 0);
            }
        });

        // Get the recycler view and set the fixed size to true for performance
        binding.recyclerView.setHasFixedSize(true);

        // Setup the layout manager and set it as the layout manager for the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        binding.recyclerView.setLayoutManager(layoutManager);

        // Setup the adapter for the recycler view
        adapter = new MessageAdapter(this, getCurrentUser(), messages, new MessageAdapter.DocumentClickListener() {
            @Override
            public void onDocumentClick(View element, int position, Document document) {
                openDocument(document);
            }
        });
        binding.recyclerView.setAdapter(adapter);

        // Set the button actions
        binding.addAttachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no document is attached.
                sendMessage(-1);
            }
        });

        // Hide or show the message layout, depending if the conversation is archived or not
        binding.messageLayout.setVisibility(conversation.isArchived() ? View.GONE : View.VISIBLE);

        // Set theme colors
        binding.addAttachmentButton.setTextColor(ThemeColors.createColorStateList());
        binding.sendButton.setTextColor(ThemeColors.createColorStateList());
    }

    /**
     * On a valid response the server list is written to Realm before refreshMessages, so the list
     * and the read marking see the new rows.
     */
    private void fetchMessages() {
        // Create the updated messages callback
        Callback<List<Message>> callback = new Callback<List<Message>>() {
            @Override
            public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
                // Check if the response is valid
                if (ApiClient.isValidResponse(response, ConversationDetailActivity.this)) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    refreshMessages();
                    return;
                }

                showToast(getString(R.string.error));
            }

            @Override
            public void onFailure(Call<List<Message>> call, Throwable t) {
                t.printStackTrace();

                showToast(getString(R.string.error));
            }
        };

        // Make the asynchronous call
        Call<List<Message>> messagesCall = ApiClient.getService(ConversationDetailActivity.this, true).getMessages(conversation.getId());
        messagesCall.enqueue(callback);
    }

    /**
     * Only the message returned by messages.first() is considered; the query is sorted by postedAt
     * descending. Nothing happens when the list is empty, the message is already read, or the user
     * sent it.
     */
    private void markMessagesRead() {
        // Check if there are messages
        if (messages.size() == 0) {
            return;
        }

        // Check if the first message has already been read
        if (messages.first().getReadAt() != null) {
            return;
        }

        Message message = messages.first();

        // Don't mark a message as read if it has been sent by the user
        if (message.getSender() == getCurrentUser().getId()) {
            return;
        }

        // The local read date is set before the server call. A failed update only prints the stack
        // trace and leaves the local value in place.
        realm.beginTransaction();
        message.setReadAt(new Date());
        realm.commitTransaction();

        // Get a list of the documents
        ArrayList<Integer> docs = new ArrayList<>();
        // The update re-sends the existing content and document ids together with the new read
        // date.
        for (RealmInteger docId : message.getDocuments()) {
            docs.add(docId.getValue());
        }

        // Create the server message
        ServerMessage serverMessage = new ServerMessage(message.getContent(), conversation.getId(), new Date(), docs);

        // Create the update message callback
        Callback<Message> callback = new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Check if the response is valid
                if (!ApiClient.isValidResponse(response, ConversationDetailActivity.this)) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    // Add the message to the database
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    realm.close();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                t.printStackTrace();
            }
        };

        // Make the asynchronous call
        Call<Message> messageCall = ApiClient.getService(ConversationDetailActivity.this, true).updateMessage(message.getId(), serverMessage);
        messageCall.enqueue(callback);
    }

    private void refreshMessages() {
        // Update the adapter
        adapter.notifyDataSetChanged();

        // Scroll to the end of the conversation
        binding.recyclerView.scrollToPosition(0);

        // Mark the first message as read
        markMessagesRead();
    }

    /*
    Overrides
     */

    @Override
    public void onImageReady(File file, Bitmap bitmap) {
        // Pass the file on to the upload file method to upload it
        uploadFile(file);
    }

    @Override
    public String getScreenName() {
        return "/chats/conversation";
    }

    /**
     * Back and the home button both return RESULT_OK with the "refresh" flag.
     */
    @Override
    public void onBackPressed() {
        // Return whether the conversations list should be refreshed
        Intent intent = new Intent();
        intent.putExtra("refresh", refreshed);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout and set it as the content of the activity
        binding = DataBindingUtil.setContentView(ConversationDetailActivity.this, R.layout.activity_conversation);

        // A missing user or project is logged, and the screen stays empty.
        if (getCurrentUser() == null || getProject() == null) {
            Log.e("ClientApp", "No user or project.");
            return;
        }

        // Fetch the conversation
        fetchConversation();

        // Setup the views
        setupViews();

        if (!messagesFetched) {
            fetchMessages();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Manage the action bar buttons
        if (item.getItemId() == android.R.id.home) {
            // Return whether the conversations list should be refreshed
            Intent intent = new Intent();
            intent.putExtra("refresh", refreshed);
            setResult(RESULT_OK, intent);
            finish();
        }

        // After finish, the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
