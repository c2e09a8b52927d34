/*
 * List adapter for ReportDetails rows. Each row shows an icon, loaded with Picasso from
 * ApiUrls.apiBase plus getAddress, and a text label. The constructor reads the saved language once
 * through LanguageManager. getView shows getTitle when that language is exactly "en" and
 * getDescription otherwise. Recycled rows reuse the view holder stored in their tag.
 */
package com.cylevex.mycleancity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.ReportDetails;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.LanguageManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LocalizedListAdapter extends ArrayAdapter<ReportDetails> {
    private Context context;
    private int layoutResource;
    private ArrayList<ReportDetails> items;
    private String language;

    public LocalizedListAdapter(Context context, int layoutResource, ArrayList<ReportDetails> data) {
        super(context, layoutResource, data);
        this.context = context;
        this.layoutResource = layoutResource;
        items = data;
        // Read once here, so a language change made after construction does not reach this
        // adapter.
        language = new LanguageManager(context).getLanguage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalizedViewHolder holder;
        if (convertView == null) {
            holder = new LocalizedViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutResource, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (LocalizedViewHolder) convertView.getTag();
        }
        Picasso.get().load(ApiUrls.apiBase + items.get(position).getAddress()).into(holder.icon);
        // The check is case-sensitive, unlike ContactAdapter's, so "EN" takes the getDescription
        // branch.
        holder.name.setText(language.equals("en") ? items.get(position).getTitle() : items.get(position).getDescription());
        return convertView;
    }

    class LocalizedViewHolder {
        ImageView icon;
        TextView name;
    }
}
