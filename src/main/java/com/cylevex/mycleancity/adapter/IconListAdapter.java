/*
 * Spinner-style adapter that shows NamedItem entries as an icon and a name, using the same layout
 * for the closed view and the drop-down. getView and getDropDownView both delegate to buildView.
 * buildView reuses a recycled row through a view holder stored in the row's tag. Each icon is
 * loaded with Picasso from ApiUrls.apiBase followed by the item's code.
 */
package com.cylevex.mycleancity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.NamedItem;
import com.cylevex.mycleancity.util.ApiUrls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter<NamedItem> {
    private Context context;
    private int layoutResource;
    private ArrayList<NamedItem> items;

    public IconListAdapter(Context context, int layoutResource, ArrayList<NamedItem> data) {
        super(context, layoutResource, data);
        this.context = context;
        this.layoutResource = layoutResource;
        items = data;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    /**
     * A new row is inflated and its child views are looked up once; later binds read them back
     * from the tag.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        if (convertView == null) {
            holder = new IconViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutResource, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        // The URL is the plain concatenation apiBase + code with no separator added, so any slash
        // between them must come from one of the two strings.
        Picasso.get().load(ApiUrls.apiBase + items.get(position).getCode()).into(holder.icon);
        holder.name.setText(items.get(position).getName());
        return convertView;
    }

    class IconViewHolder {
        ImageView icon;
        TextView name;
    }
}
