/*
 * Feeds a list widget with Realm Service records, one row per service, each showing a Glide-loaded
 * icon and the service title. getView reuses recycled rows through a holder stored in the row's
 * tag, and the count and items are read straight from the held RealmResults.
 */
package com.belbelia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbelia.android.model.realm.v2.Service;
import com.belbelia.android.ui.FontTextView;
import com.belbelia.android.dateformat.ImageUtils;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.RealmResults;

public class ServiceAdapter extends BaseAdapter {
    private Context context;
    private RealmResults<Service> services;

    public ServiceAdapter(Context context, RealmResults<Service> services) {
        this.context = context;
        this.services = services;
    }

    public Service getService(int position) {
        return services.get(position);
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Service service = services.get(position);

        ServiceViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag.
        if (v == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            v = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_practical_service, parent, false);
            holder = new ServiceViewHolder();
            holder.mediaView = (ImageView) v.findViewById(R.id.practical_service_media);
            holder.titleView = (FontTextView) v.findViewById(R.id.practical_service_title);
            v.setTag(holder);
        } else {
            holder = (ServiceViewHolder) v.getTag();
        }
        String iconFile = service.getIcon();
        // An SVG icon name gets ".png" appended rather than replacing its extension, so "home.svg"
        // becomes "home.svg.png"; other names pass unchanged.
        if (iconFile.endsWith(".svg")) {
            iconFile = iconFile + ".png";
        }
        // The icon name is passed to ImageUtils.buildImageUrl with the argument 0.
        String url = ImageUtils.buildImageUrl(0, iconFile);
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .into(holder.mediaView);

        holder.titleView.setText(service.getTitle());

        return v;
    }

    static class ServiceViewHolder {
        ImageView mediaView;
        FontTextView titleView;
    }
}
