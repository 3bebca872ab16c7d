/*
 * Tests ConversationDetailActivity under Robolectric against the ApiServer stub. Each test signs
 * in, copies the conversations and project documents from the API into Realm, and then builds the
 * activity with the conversation id as its "id" extra. Tests idle the main looper until the
 * message list reaches an expected count. They then check the server's "messages" and "documents"
 * tables, the latest toast or dialog, or the rendered bubbles. Attachment tests go through the
 * chooser dialog and the storage permission, then hand the picked or captured file back as an
 * activity result.
 */
package com.belbelia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelia.android.JobTest;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.api.ApiService;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.model.realm.v2.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import fr.lelogisbreton.belbelia.android.R;
import io.realm.Realm;
import stubs.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationDetailActivityTest extends JobTest {

    /**
     * Signs Marie in, stores her conversations and project documents as the chat and practical tabs
     * do, and opens a conversation as ConversationsFragment does.
     */
    private static ConversationDetailActivity open(int conversationId) throws Exception {
        // get() returns the instance that start has already taken through setup, so its views
        // exist and are laid out when the test reads them.
        return start(conversationId).get();
    }

    private static ActivityController<ConversationDetailActivity> start(int conversationId) throws Exception {
        // setup() takes the activity through create, start, resume and visible. The controller
        // itself is returned so that a test can later recreate the activity and reach the new
        // instance.
        return Robolectric.buildActivity(ConversationDetailActivity.class, signInWithChats(conversationId)).setup();
    }

    /** Stores what open needs and returns the intent that opens the conversation. */
    private static Intent signInWithChats(int conversationId) throws Exception {
        // The sign-in comes before the service is built, so both fetches below run in the
        // signed-in state.
        signIn("marie.legoff@example.com", "kerlann29");
        Context context = RuntimeEnvironment.getApplication();
        // execute() on the calls below runs them synchronously on the test thread. Conversations
        // and documents are therefore in Realm before the activity reads them.
        ApiService service = ApiClient.getService(context, true);
        Realm realm = Realm.getDefaultInstance();
        // Both copies share one transaction. copyToRealmOrUpdate overwrites rows with the same
        // primary key, so calling this helper twice in a test does not duplicate data.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(service.getConversations().execute().body());
        realm.copyToRealmOrUpdate(service.getDocuments(1).execute().body());
        realm.commitTransaction();
        // Closes only this thread's Realm instance. The activity opens its own.
        realm.close();
        return new Intent(context, ConversationDetailActivity.class).putExtra("id", conversationId);
    }

    /** Chooses the attachment source at the given chooser index, storage permission granted. */
    private static ShadowActivity.IntentForResult chooseAttachment(ConversationDetailActivity detail, int source) {
        // Granting storage beforehand makes the chosen source start its activity directly.
        // attachingAPhotoAsksPermissionThenUploadsItScaled shows that without the grant the same
        // click first requests the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.conversation_add_attachment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, source);
        // Pops the started intent together with its request code. Callers feed both back through
        // receiveResult or callOnActivityResult.
        return shadowOf(detail).getNextStartedActivityForResult();
    }

    private static void writePicture(File picture) throws Exception {
        FileOutputStream output = new FileOutputStream(picture);
        // Writes a 2048 by 1536 PNG. The upload test expects 1024 by 768 on the server, which is
        // half on each side with the 4:3 ratio kept. PNG is lossless, so the quality argument does
        // not change the pixels.
        Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();
    }

    private static void settle() {
        // Advances the paused main looper clock by 100 ms and runs everything due in that span,
        // such as the layout pass after the adapter changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendingStoresTheMessageAndEmptiesTheField() throws Exception {
        ConversationDetailActivity detail = open(1);
        final RecyclerView messages = detail.findViewById(R.id.conversation_recycler_view);
        // Two messages come from the seeded conversation, so waiting for them means the initial
        // load is done before the field is used.
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        View send = detail.findViewById(R.id.conversation_send);
        // The send button tracks the field's content: disabled while it is empty, enabled as soon
        // as text is set.
        assertFalse(send.isEnabled());
        EditText field = detail.findViewById(R.id.conversation_new_message);
        String text = "Et pourrait-on aussi prévoir une prise pour la hotte, au-dessus de la plaque de cuisson ?";
        field.setText(text);
        assertTrue(send.isEnabled());
        send.performClick();
        // The sent message appears as a third item only after the server has stored it. settle
        // then lets the list lay it out.
        idleUntil(() -> messages.getAdapter().getItemCount() == 3);
        settle();
        JsonArray stored = ApiServer.table("messages");
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(text, last.get("content").getAsString());
        assertEquals(1, last.get("conversation").getAsInt());
        assertEquals("", field.getText().toString());
        // Position 0 holds the message just sent, so the list puts the newest message first. Its
        // right-hand layout marks it as the user's own message.
        View newest = messages.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.conversation_message_right).getVisibility());
        ViewGroup bubble = newest.findViewById(R.id.conversation_message_right_layout);
        assertEquals(text, ((TextView) bubble.getChildAt(0)).getText().toString());
        // The long message wraps and leaves the user's avatar whole inside the list.
        View avatar = newest.findViewById(R.id.conversation_message_right_media);
        int[] avatarAt = new int[2];
        int[] listAt = new int[2];
        avatar.getLocationInWindow(avatarAt);
        messages.getLocationInWindow(listAt);
        // Compares the avatar's right edge with the list's right edge in window coordinates. A
        // width of 0 would mean the avatar was squeezed out, so that case fails too.
        assertTrue(avatar.getWidth() > 0 && avatarAt[0] + avatar.getWidth() <= listAt[0] + messages.getWidth());
    }

    @Test
    public void aFailedSendShowsTheErrorAndKeepsTheText() throws Exception {
        ConversationDetailActivity detail = open(1);
        EditText field = detail.findViewById(R.id.conversation_new_message);
        field.setText("Merci beaucoup");
        // The server stops only after open, so the initial load has succeeded and only the send
        // fails at the network level.
        ApiServer.stop();
        detail.findViewById(R.id.conversation_send).performClick();
        idleUntil(() -> detail.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Merci beaucoup", field.getText().toString());
        // getLatestDialog must return a dialog here, so the send did show one, and the dialog must
        // be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachingAPhotoAsksPermissionThenUploadsItScaled() throws Exception {
        ConversationDetailActivity detail = open(1);
        final RecyclerView messages = detail.findViewById(R.id.conversation_recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        // Storage is not granted in this test, so choosing item 1 asks for WRITE_EXTERNAL_STORAGE
        // instead of starting the picker.
        detail.findViewById(R.id.conversation_add_attachment).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // A denial, delivered by hand, ends in the generic error toast.
        detail.onRequestPermissionsResult(110, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(detail.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        // The shadow grant and the granted result go together, so any later permission check in
        // the activity also passes and the picker intent is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        detail.onRequestPermissionsResult(110, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(detail.getCacheDir(), "picked.png");
        writePicture(picture);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        idleUntil(() -> messages.getAdapter().getItemCount() == 3);
        JsonArray stored = ApiServer.table("messages");
        // Takes the first document id of the newest stored message and reads that document as row
        // id - 1. This relies on document ids starting at 1 and following the table order.
        int documentId = stored.get(stored.size() - 1).getAsJsonObject().getAsJsonArray("documents").get(0).getAsInt();
        JsonObject document = ApiServer.table("documents").get(documentId - 1).getAsJsonObject();
        // Downloads the stored file back from the server and decodes it, so the size checks apply
        // to what was really uploaded.
        InputStream upload = new URL(ImageUtils.buildImageUrl(0, document.get("fileWebPath").getAsString())).openStream();
        Bitmap uploaded = BitmapFactory.decodeStream(upload);
        upload.close();
        assertEquals(1024, uploaded.getWidth());
        assertEquals(768, uploaded.getHeight());
        settle();
        ViewGroup bubble = messages.getLayoutManager().findViewByPosition(0).findViewById(R.id.conversation_message_right_layout);
        // In the user's own bubble, the first child is the image preview. It must be clickable.
        final ImageView preview = (ImageView) bubble.getChildAt(0);
        assertTrue(preview.hasOnClickListeners());
        idleUntil(() -> preview.getDrawable() != null);
        // Once the drawable is set, 400 ms more of looper time must leave the preview fully
        // opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, preview.getAlpha(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefusedUploadHidesTheProgress() throws Exception {
        ConversationDetailActivity detail = open(1);
        ShadowActivity.IntentForResult pick = chooseAttachment(detail, 1);
        File picture = new File(detail.getCacheDir(), "picked.png");
        writePicture(picture);
        // Every request after this point gets HTTP 500, including the upload that the result below
        // starts.
        answerEveryRequestWith(500);
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The progress dialog is already showing as soon as the result is received, before any
        // server reply. The next line waits for it to be dismissed once the refusal comes in.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The platform's media scanner, asked for the camera's file target: it hands the file on as it is. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores method and extras and returns the path given in arg as a file Uri under
         * EXTRA_STREAM. The caller therefore gets back the same file it named.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so calls routed to it are served.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTakenWhileTheScreenWasRecreatedIsSent() throws Exception {
        // Registers MediaScanner under the MediaStore authority, so the activity's provider call
        // reaches it instead of the framework provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without this registration, no activity would resolve ACTION_IMAGE_CAPTURE in the shadow
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<ConversationDetailActivity> controller = start(1);
        ShadowActivity.IntentForResult capture = chooseAttachment(controller.get(), 0);
        // Acts as the camera: writes the picture to the file target that the activity put in
        // EXTRA_OUTPUT.
        writePicture(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // recreate destroys the activity and builds a new instance. The new instance alone must
        // still know the capture target.
        controller.recreate();
        // The result carries null data, as a camera writing to EXTRA_OUTPUT may return. The photo
        // is found only through the target remembered across recreation.
        shadowOf(controller.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        // A sixth row in the messages table is the new message, so index 5 is checked for its
        // single attached document.
        idleUntil(() -> ApiServer.table("messages").size() == 6);
        JsonArray stored = ApiServer.table("messages");
        assertEquals(1, stored.get(5).getAsJsonObject().getAsJsonArray("documents").size());
    }

    @Test
    public void withoutAStoredUserTheScreenStaysEmpty() throws Exception {
        Intent intent = signInWithChats(1);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Deletes every stored User after the conversations are stored. The activity then leaves
        // its message list without an adapter, even after a second of looper time.
        realm.delete(User.class);
        realm.commitTransaction();
        realm.close();
        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(((RecyclerView) detail.findViewById(R.id.conversation_recycler_view)).getAdapter());
    }

    @Test
    public void attachmentsOpenInThePdfOrGalleryScreen() throws Exception {
        ConversationDetailActivity detail = open(1);
        final RecyclerView messages = detail.findViewById(R.id.conversation_recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        // Lets the list lay out its rows before the bubble children are read.
        settle();
        // Sophie's message: its text, then the previews of the plan (image) and the notice (PDF).
        ViewGroup bubble = messages.getLayoutManager().findViewByPosition(0).findViewById(R.id.conversation_message_left_layout);
        // Child 1 is the picture preview. It opens GalleryActivity with the picture's medium-size
        // media URL.
        bubble.getChildAt(1).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://localhost:8089/media/medium/media/plan-cuisine.png", image.getStringExtra("url"));
        // Child 2 is the PDF preview. It opens PDFActivity with the file name as title and the
        // original-size media URL.
        bubble.getChildAt(2).performClick();
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Notice-livraison.pdf", pdf.getStringExtra("title"));
        assertEquals("http://localhost:8089/media/original/media/notice-livraison.pdf", pdf.getStringExtra("url"));
    }

    @Test
    public void archivedConversationHidesTheComposerAndDatesOldMessages() throws Exception {
        ConversationDetailActivity detail = open(2);
        // For conversation 2, the composer layout is hidden as soon as the activity is set up.
        assertEquals(View.GONE, detail.findViewById(R.id.conversation_message_layout).getVisibility());
        // An old message's date has the year and a 24-hour time.
        final RecyclerView messages = detail.findViewById(R.id.conversation_recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 2);
        // Scrolls so that the older message at position 1 has a laid-out view to read.
        messages.scrollToPosition(1);
        settle();
        TextView date = messages.getLayoutManager().findViewByPosition(1).findViewById(R.id.conversation_message_left_date);
        // Parses with the server's DATE_FORMAT in Locale.US, then formats the expected time with
        // "HH:mm" in the default zone. The check therefore holds whatever zone the tests run in.
        Date posted = new SimpleDateFormat(ApiServer.DATE_FORMAT, Locale.US).parse("2025-01-20T14:00:00+0000");
        assertTrue(date.getText().toString().endsWith(" 2025, " + new SimpleDateFormat("HH:mm").format(posted)));
    }
}
