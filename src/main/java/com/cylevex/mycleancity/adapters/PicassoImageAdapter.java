/*
 * Shows server-hosted images in a RecyclerView. Each stored path is joined to the API base and
 * loaded by Picasso into a reused item layout whose close button is hidden, so the user cannot
 * remove any image from this list.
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

public class PicassoImageAdapter extends RecyclerView.Adapter<PicassoImageAdapter.UrlImageHolder> {

    private ArrayList<String> imageUrls;

    public PicassoImageAdapter(ArrayList<String> imageUrls){
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public UrlImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UrlImageHolder holder, int position) {
            bindHolder(holder,position);
    }

    public void bindHolder(UrlImageHolder holder, final int position){
        // Paths are joined with no separator added here. For example, a stored "a.jpg" becomes
        // apiBase immediately followed by "a.jpg", so either the base or the path has to carry the
        // slash.
        String imageUrl = ApiUrls.apiBase + imageUrls.get(position);
        Picasso picasso = Picasso.get();
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled holder
        // ends up showing the new position's image rather than the old one.
        picasso.load(imageUrl).into(holder.picture);
    }

    /**
     * Shares custom_image_item with UriImageAdapter, which is why a close view exists here and has
     * to be hidden in the holder.
     */
    public UrlImageHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_image_item,parent,false);
        UrlImageHolder holder = new UrlImageHolder(view);
        return holder;
    }


    public class UrlImageHolder extends RecyclerView.ViewHolder{

        public ImageView picture,closeButton;

        public UrlImageHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.img_pic);
            closeButton = (ImageView) itemView.findViewById(R.id.img_close);
            // Do not allow to close
            closeButton.setVisibility(View.GONE);
        }
    }

}
