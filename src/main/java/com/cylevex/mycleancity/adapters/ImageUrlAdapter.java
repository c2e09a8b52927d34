/*
 * RecyclerView adapter that turns a list of relative image paths into a strip of thumbnails. Each
 * thumbnail is loaded with Picasso from ApiUrls.apiBase plus its path. ReportAdapter builds one
 * per report from the report's comma-separated picture list. Holder creation and binding delegate
 * to createHolder and bindView.
 */
package com.cylevex.mycleancity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.util.ApiUrls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageUrlAdapter extends RecyclerView.Adapter {
    private ArrayList<String> urls;

    public ImageUrlAdapter(ArrayList<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindView((ThumbnailViewHolder) holder, i);
    }

    public void bindView(ThumbnailViewHolder viewHolder, int i) {
        // Each path is used as given; for the list ["a.jpg", "b.jpg"], position 1 loads apiBase +
        // "b.jpg".
        Picasso.get().load(ApiUrls.apiBase + urls.get(i)).into(viewHolder.image);
    }

    public ThumbnailViewHolder createHolder(ViewGroup viewGroup, int i) {
        return new ThumbnailViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_my_report_image_item, viewGroup, false));
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ThumbnailViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.img_pic);
        }
    }
}
