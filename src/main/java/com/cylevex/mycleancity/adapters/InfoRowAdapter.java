/*
 * Fills a list view with one inflated row per Category. A holder kept in each row view's tag lets
 * a recycled row skip the four child lookups, which then happen only when a row is first inflated.
 */
package com.cylevex.mycleancity.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.Category;

import java.util.ArrayList;

/**
 * Each Category is one row: its colour is the background, its icon a drawable id, then its title
 * and count.
 */
public class InfoRowAdapter extends ArrayAdapter<Category> {

    private Context context;

    private int layoutResId;
    /**
     * This is the same list handed to the superclass, and getView reads rows from it directly by
     * position.
     */
    private ArrayList<Category> rows;

    public InfoRowAdapter(Context context, int layoutResId, ArrayList<Category> rows) {
        super(context, layoutResId, rows);
        this.context = context;
        this.layoutResId = layoutResId;
        this.rows = rows;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoRowHolder holder;
        if(convertView == null){
            holder = new InfoRowHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId,null);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.rel_bg);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.value = (TextView) convertView.findViewById(R.id.tv_value);
            // Stores the holder on the view so that later passes skip findViewById. The else
            // branch relies on every recycled view from this adapter carrying such a tag.
            convertView.setTag(holder);
        }else {
            holder = (InfoRowHolder) convertView.getTag();
        }

        // Each field is reassigned on every bind because a recycled row still shows the previous
        // category's values. Color.parseColor throws IllegalArgumentException for a colour string
        // it cannot parse; a string such as "#2E7D32" parses.
        holder.background.setBackgroundColor(Color.parseColor(rows.get(position).getColor()));
        holder.icon.setImageResource(rows.get(position).getIcon());
        holder.title.setText(rows.get(position).getTitle());
        // Appending an empty string turns the count into text. Passing a bare int to setText would
        // be taken as a string resource id instead.
        holder.value.setText(rows.get(position).getCount()+"");

        return convertView;
    }

    class InfoRowHolder {
        RelativeLayout background;
        ImageView icon;
        TextView title;
        TextView value;
    }

}
