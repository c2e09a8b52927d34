/*
 * Previews local image Uris in a RecyclerView using the same item layout as the server-image
 * adapter, but leaves the close button active. Tapping it hands the Uri back to the owning
 * PicsFragment through removePhoto; the adapter itself never changes its list.
 */
package com.cylevex.mycleancity.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.ui.fragment.PicsFragment;

import java.util.List;

public class UriImageAdapter extends RecyclerView.Adapter<UriImageAdapter.UriImageHolder> {

    /**
     * Kept by reference, not copied. After the fragment changes the list, the RecyclerView redraws
     * only once a notify call reaches this adapter.
     */
    private List<Uri> imageUris;
    private PicsFragment listener;

    public UriImageAdapter(PicsFragment listener, List<Uri> imageUris){
        this.imageUris = imageUris;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return imageUris.size();
    }

    @Override
    public UriImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UriImageHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(UriImageHolder holder, final int position){
        Uri imageUri = imageUris.get(position);
        holder.picture.setImageURI(imageUri);
        // The click looks the Uri up again using the position captured at bind time. The Uri
        // passed to removePhoto is therefore whichever element sits at that index when the tap
        // happens.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removePhoto(imageUris.get(position));
            }
        });
    }

    public UriImageHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_image_item,parent,false);
        UriImageHolder holder = new UriImageHolder(view);
        return holder;
    }


    public class UriImageHolder extends RecyclerView.ViewHolder{

        public ImageView picture,closeButton;

        public UriImageHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.img_pic);
            closeButton = (ImageView) itemView.findViewById(R.id.img_close);


        }
    }

}
