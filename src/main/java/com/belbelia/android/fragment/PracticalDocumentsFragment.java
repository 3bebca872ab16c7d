/*
 * Lists every Document stored locally through a live Realm query and opens the tapped one, PDFs in
 * PDFActivity and any other type in GalleryActivity. onCreateView runs loadDocuments, which builds
 * the query and its change listener, then setupList, which wraps those same results in the
 * adapter. After 1.5 seconds, fetchDocuments asks the server for the project's documents when
 * ApiClient.needsUpdate says an update is due. The documents it receives are upserted into Realm,
 * and both the change listener and an explicit notify refresh the list.
 */
package com.belbelia.android.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belbelia.android.activity.GalleryActivity;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.activity.PDFActivity;
import com.belbelia.android.adapter.DocumentAdapter;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.databinding.FragmentPracticalDocumentsBinding;
import com.belbelia.android.model.realm.v2.Document;
import com.belbelia.android.ui.BaseFragment;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PracticalDocumentsFragment extends BaseFragment {

    private RealmResults<Document> documents;
    private DocumentAdapter adapter;
    private HomeActivity activity;

    private FragmentPracticalDocumentsBinding binding;

    private void loadDocuments() {
        // Init project and user details:
        activity = (HomeActivity) getActivity();

        // The query has no filter, so it lists every Document in this Realm.
        documents = realm.where(Document.class).findAll();
        documents.addChangeListener(new RealmChangeListener<RealmResults<Document>>() {
            @Override
            public void onChange(RealmResults<Document> elements) {
                // adapter is assigned in setupList, which onCreateView runs right after this
                // method, before any change can be delivered.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupList() {
        adapter = new DocumentAdapter(activity, documents);
        binding.listView.setAdapter(adapter);

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto the results because the adapter wraps this same
                // RealmResults.
                Document doc = documents.get(position);

                // Open the file:
                String url = ImageUtils.buildImageUrl(5, doc.getFileWebPath());

                // Any MIME type containing "pdf" opens with a URL built with argument 0. All other
                // types use the URL built with argument 5 above.
                if(doc.getMimeType().contains("pdf")) {
                    Intent intent = new Intent(activity, PDFActivity.class);
                    intent.putExtra("title", doc.getOriginalName());
                    String documentUrl = ImageUtils.buildImageUrl(0, doc.getFileWebPath());
                    intent.putExtra("url", documentUrl);
                    startActivity(intent);
                } else {
                    Intent galleryIntent = new Intent(activity, GalleryActivity.class);
                    galleryIntent.putExtra("url", url);
                    startActivity(galleryIntent);
                }
            }
        });

    }

    /**
     * Makes no request when needsUpdate says no update is due under this key, or when the project
     * object is no longer valid.
     */
    private void fetchDocuments() {
        // This key must match the one passed to ApiClient.markUpdated below.
        if (!ApiClient.needsUpdate(preferences, "sp_pratical_documents")) return;

        // Make sure we have a valid project ID
        if(!getProject().isValid()) return;

        documents.size();

        // Callback action
        Callback<List<Document>> documentCallback = new Callback<List<Document>>() {

            @Override
            public void onFailure(Call<List<Document>> call, Throwable t) {
                // A failure never marks the fetch date, so the next needsUpdate check is not held
                // back. The progress is hidden only while the fragment is still attached.
                if (isAdded() && getActivity() != null && !isDetached())
                    activity.hideProgress();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<Document>> call, Response<List<Document>> response) {
                if (isAdded() && getActivity() != null && !isDetached())
                    activity.hideProgress();
                // A rejected response returns before markUpdated, so it is treated the same as a
                // failure.
                if (!ApiClient.isValidResponse(response, activity)) return;

                // Set the fetch date:
                ApiClient.markUpdated(preferences, "sp_pratical_documents");

                // Start inserting:
                realm.beginTransaction();
                // copyToRealmOrUpdate inserts or overwrites by primary key and keeps local
                // documents that are missing from the response.
                realm.copyToRealmOrUpdate(response.body());
                realm.commitTransaction();

                adapter.notifyDataSetChanged();
            }
        };
        // Perform async call:
        ApiClient.getService(getActivity(), true).getDocuments(getProject().getId()).enqueue(documentCallback);
    }

    public static PracticalDocumentsFragment newInstance(int index) {
        PracticalDocumentsFragment f = new PracticalDocumentsFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bind view layout
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_practical_documents, container, false);

        if(getUser() == null || getProject() == null) {
            Log.e("ExampleApp", "No user or project.");
            return binding.getRoot();
        }

        // Retrieve data required:
        loadDocuments();

        setupList();

        // Wait a little for the list to load, then fetch full data:
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs on the thread that created the Handler, 1.5 s later, so the cached list is
                // shown before the request starts.
                fetchDocuments();
            }
        }, 1500);

        // Return the inflated layout:
        return binding.getRoot();
    }

    @Override
    public String getScreenName() {
        return "/practical/documents";
    }
}
