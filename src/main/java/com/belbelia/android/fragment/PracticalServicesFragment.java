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

import io.realm.aa;
import io.realm.as;
import io.realm.bd;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists practical services from the local store and refreshes them from the server when the view
 * is created.
 */
public class PracticalServicesFragment extends BaseFragment {

    private bd<Service> services;
    private ServiceAdapter adapter;
    private HomeActivity activity;

    private FragmentPracticalServicesBinding binding;

    private void loadUserAndProject() {
        // Init project and user details:
        activity = (HomeActivity) l();

        services = realm.a(Service.class).a();
        // The listener uses adapter, which setupList assigns; onCreateView calls setupList right
        // after this method.
        services.a(new as<bd<Service>>() {
            @Override
            public void a(bd<Service> elements) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupList() {
        adapter = new ServiceAdapter(activity, services);
        binding.listView.setAdapter(adapter);

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Open content fragment on click of specific row
                activity.showContentFragment(
                        ((Service) ((aa) services).a(position)).getTitle(),
                        ((Service) ((aa) services).a(position)).getDescription()
                );
            }
        });

    }

    private void fetchServices() {
        // This key must match the one passed to ApiClient.b below.
        if (!ApiClient.a(preferences, "sp_pratical_services")) return;

        services.size();

        // Callback action
        Callback<List<Service>> serviceCallback = new Callback<List<Service>>() {

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                if (q() && l() != null && !r())
                    activity.hideProgress();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                // Progress is hidden only when all three checks pass.
                if (q() && l() != null && !r())
                    activity.hideProgress();
                if (!ApiClient.a(response, activity)) return;

                // Set the fetch date:
                ApiClient.b(preferences, "sp_pratical_services");

                // Start inserting:
                realm.b();
                realm.a(Service.class).a().b();
                realm.a(response.body());
                realm.c();

                adapter.notifyDataSetChanged();
            }
        };
        // Perform async call:
        ApiClient.a(l(), true).getServices(getProject().getId()).enqueue(serviceCallback);
    }

    public static PracticalServicesFragment newInstance(int index) {
        PracticalServicesFragment f = new PracticalServicesFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.g(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bind view layout
        binding
                = DataBindingUtil.inflate(inflater, R.layout.fragment_practical_services, container, false);
        if(getUser() == null || getProject() == null) {
            Log.e("ExampleApp", "No user or project.");
            return binding.d();
        }

        // Retrieve data required:
        loadUserAndProject();

        setupList();

        // Unlike documents, services are fetched immediately, without a delay.
        fetchServices();

        // Return the inflated layout:
        return binding.d();
    }

    @Override
    public String getScreenName() {
        return "/practical/services";
    }
}
