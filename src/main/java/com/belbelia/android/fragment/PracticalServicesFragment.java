/*
 * Lists every Service stored locally through a live Realm query, and a row tap asks HomeActivity
 * to show that service's title and description. onCreateView runs loadServices, setupList and
 * fetchServices in that order. That order makes the query exist before the adapter wraps it, and
 * the adapter exist before the change listener or the request callback use it. fetchServices asks
 * the server for the project's services only when ApiClient.needsUpdate says an update is due, and
 * then replaces the whole local set.
 */
package com.belbelia.android.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.adapter.ServiceAdapter;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.FragmentPracticalServicesBinding;
import com.belbelia.android.model.realm.v2.Service;
import com.belbelia.android.ui.BaseFragment;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PracticalServicesFragment extends BaseFragment {

    private RealmResults<Service> services;
    private ServiceAdapter adapter;
    private HomeActivity activity;

    private FragmentPracticalServicesBinding binding;

    private void loadServices() {
        // Init project and user details:
        activity = (HomeActivity) getActivity();

        // The query has no filter, so it lists every Service in this Realm.
        services = realm.where(Service.class).findAll();
        services.addChangeListener(new RealmChangeListener<RealmResults<Service>>() {
            @Override
            public void onChange(RealmResults<Service> elements) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupList() {
        adapter = new ServiceAdapter(activity, services);
        binding.listView.setAdapter(adapter);

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Row positions index straight into services because the adapter wraps these same
            // results.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Open content fragment on click of specific row
                activity.showContentFragment(
                        services.get(position).getTitle(),
                        services.get(position).getDescription()
                );
            }
        });

    }

    private void fetchServices() {
        // This key must match the one passed to ApiClient.markUpdated below.
        if (!ApiClient.needsUpdate(preferences, "sp_pratical_services")) return;

        services.size();

        // Callback action
        Callback<List<Service>> serviceCallback = new Callback<List<Service>>() {

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                // Failures and rejected responses leave the fetch date unmarked, so the next
                // fetchServices is not held back by them. The progress is hidden only while the
                // fragment is attached.
                if (isAdded() && getActivity() != null && !isDetached())
                    activity.hideProgress();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                if (isAdded() && getActivity() != null && !isDetached())
                    activity.hideProgress();
                if (!ApiClient.isValidResponse(response, activity)) return;

                // Set the fetch date:
                ApiClient.markUpdated(preferences, "sp_pratical_services");

                // Start inserting:
                realm.beginTransaction();
                // All stored Service rows are deleted in the same transaction as the insert, so
                // the list matches the response exactly: services missing from it disappear, and
                // listeners see a single change on commit.
                realm.where(Service.class).findAll().deleteAllFromRealm();
                realm.copyToRealmOrUpdate(response.body());
                realm.commitTransaction();

                adapter.notifyDataSetChanged();
            }
        };
        // Perform async call:
        ApiClient.getService(getActivity(), true).getServices(getProject().getId()).enqueue(serviceCallback);
    }

    public static PracticalServicesFragment newInstance(int index) {
        PracticalServicesFragment f = new PracticalServicesFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bind view layout
        binding
                = DataBindingUtil.inflate(inflater, R.layout.fragment_practical_services, container, false);
        if(getUser() == null || getProject() == null) {
            Log.e("ExampleApp", "No user or project.");
            return binding.getRoot();
        }

        // Retrieve data required:
        loadServices();

        setupList();

        // Unlike the documents tab, this request starts right away, with no delay.
        fetchServices();

        // Return the inflated layout:
        return binding.getRoot();
    }

    @Override
    public String getScreenName() {
        return "/practical/services";
    }
}
