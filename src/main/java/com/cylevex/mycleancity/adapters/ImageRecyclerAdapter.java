/*
 * RecyclerView adapter that shows IdentifiedName entries as images, one per item. Each image is
 * loaded with Picasso from ApiUrls.apiBase followed by the entry's name. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindView. bindView casts to ImageViewHolder, the
 * only holder type createHolder returns.
 */
package com.cylevex.mycleancity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.IdentifiedName;
import com.cylevex.mycleancity.util.ApiUrls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageRecyclerAdapter extends RecyclerView.Adapter {
    private ArrayList<IdentifiedName> images;

    /**
     * The list is stored by reference, so the caller's later changes show here once the adapter is
     * notified.
     */
    public ImageRecyclerAdapter(ArrayList<IdentifiedName> images) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindView((ImageViewHolder) holder, i);
    }

    public void bindView(ImageViewHolder viewHolder, int i) {
        Picasso.get().load(ApiUrls.apiBase + images.get(i).getName()).into(viewHolder.image);
    }

    public ImageViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false keeps the row's layout params without adding
        // the row; RecyclerView adds it itself.
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_image_item, viewGroup, false));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView closeButton;
        public ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.img_pic);
            this.closeButton = (ImageView) view.findViewById(R.id.img_close);
            // No remove action is wired in this adapter, so the close button is
            // hidden.
            this.closeButton.setVisibility(View.GONE);
        }
    }
}
