/*
 * List adapter for Councillor entries: each row shows three text fields, and tapping the contact
 * field opens the phone dialer. Rows are recycled through a view holder kept in the row's tag. The
 * language passed in decides which getters fill the other two fields: for "en" in any case,
 * getName and getEmail; otherwise getPhone and getOffice. The contact field shows getWard, which
 * is also the value dialed.
 */
package com.cylevex.mycleancity.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.Councillor;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter<Councillor> {
    private Context context;
    private int layoutResource;
    private ArrayList<Councillor> items;
    private String language;

    /**
     * The language is fixed here, so rows keep using it until a new adapter is built.
     */
    public ContactAdapter(Context context, int layoutResource, ArrayList<Councillor> items, String language) {
        super(context, layoutResource, items);
        this.context = context;
        this.layoutResource = layoutResource;
        this.items = items;
        this.language = language;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        TextView textView;
        String name;
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutResource, null);
            holder.contact = (TextView) convertView.findViewById(R.id.tv_contact);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.department = (TextView) convertView.findViewById(R.id.tv_department);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row dials the entry it currently shows.
        holder.contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read at tap time from the position this row was last bound to.
                // The dialer only shows the number, so no permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + items.get(position).getWard()));
                context.startActivity(intent);
            }
        });
        // Any case of "en" selects this branch; every other value takes the second one.
        if (language.equalsIgnoreCase("en")) {
            holder.department.setText(items.get(position).getName());
            textView = holder.name;
            name = items.get(position).getEmail();
        } else {
            holder.department.setText(items.get(position).getPhone());
            textView = holder.name;
            name = items.get(position).getOffice();
        }
        textView.setText(name);
        // Shows the same value the tap listener sends to the dialer, so the row displays the
        // number that will be dialed.
        holder.contact.setText(items.get(position).getWard());
        return convertView;
    }

    class ContactViewHolder {
        TextView contact;
        TextView department;
        TextView name;
    }
}
