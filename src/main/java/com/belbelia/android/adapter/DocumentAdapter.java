/*
 * Feeds a list widget with Realm Document records, one row per document, each showing a
 * Glide-loaded thumbnail and the document's original name. getView reuses recycled rows through a
 * holder stored in the row's tag, and the count and items are read straight from the held
 * RealmResults.
 */
package com.belbelia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbelia.android.model.realm.v2.Document;
import com.belbelia.android.ui.FontTextView;
import com.belbelia.android.dateformat.ImageUtils;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.RealmResults;

public class DocumentAdapter extends BaseAdapter {
    private Context context;
    /**
     * The query results are kept as given, so getCount and getView read from this live collection
     * each time.
     */
    private RealmResults<Document> documents;

    public DocumentAdapter(Context context, RealmResults<Document> documents) {
        this.context = context;
        this.documents = documents;
    }

    public Document getDocument(int position) {
        return documents.get(position);
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return getDocument(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Document document = documents.get(position);

        DocumentViewHolder holder;
        // A new row is inflated and its two child views are looked up once; a recycled row gets
        // them back from its tag instead.
        if (v == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            v = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_practical_document, parent, false);
            holder = new DocumentViewHolder();
            holder.thumbView = (ImageView) v.findViewById(R.id.practical_document_thumb);
            holder.nameView = (FontTextView) v.findViewById(R.id.practical_document_name);
            v.setTag(holder);
        } else {
            holder = (DocumentViewHolder) v.getTag();
        }
        // The thumbnail path is preferred, and the full file path is used only when the thumbnail
        // path is null.
        String filePath = document.getThumbWebPath() != null ? document.getThumbWebPath() : document.getFileWebPath();
        String url = ImageUtils.buildImageUrl(8, filePath);
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .into(holder.thumbView);
        holder.nameView.setText(document.getOriginalName());

        return v;
    }

    static class DocumentViewHolder {
        ImageView thumbView;
        FontTextView nameView;
    }
}
