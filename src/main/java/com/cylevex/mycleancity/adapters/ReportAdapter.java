/*
 * RecyclerView adapter for a user's reports. Each card shows the issue, description, status, a
 * main image, a horizontal thumbnail strip and an options menu. Mark-as-resolved opens a rating
 * dialog whose OK button calls updateReportStatus with type 1; delete calls it directly with type
 * 2 and rating -1. updateReportStatus shows a progress dialog and POSTs id, rating and type
 * through AppController's shared queue. On an empty reply it removes the report or sets its status
 * to Resolved, then refreshes the list.
 */
package com.cylevex.mycleancity.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.ReportDetails2;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.LanguageManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ReportDetails2> reports;
    /**
     * Each request replaces this field, and both of its listeners dismiss the dialog held here
     * when they run.
     */
    private ProgressDialog progressDialog;
    private String language;

    public ReportAdapter(Context context, ArrayList<ReportDetails2> reports) {
        this.reports = reports;
        this.context = context;
        language = new LanguageManager(context).getLanguage();
    }

    /**
     * Type 2 posts to removeReportUrl and removes the report on success; any other type posts to
     * markReportDoneUrl and marks the report Resolved.
     */
    private void updateReportStatus(final int reportId, final int position, final float rating, final int type) {
        // Kept so the reply changes this report even if an earlier reply has moved it.
        final ReportDetails2 report = reports.get(position);
        // A new dialog is made for each request and shown before the request is queued, so it
        // stays visible during the call.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle(AppStrings.loadingText);
        this.progressDialog.setMessage(AppStrings.pleaseWaitText);
        this.progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, type == 2 ? ApiUrls.removeReportUrl : ApiUrls.markReportDoneUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Toast toast;
                // An empty response means the server accepted the change.
                if (response.trim().equals("")) {
                    String message = type == 2 ? AppStrings.issueRemovedText : AppStrings.issueMarkedDoneText;
                    if (type == 2) {
                        reports.remove(report);
                    } else {
                        // Only the local copy changes; the list is not reloaded from the server.
                        report.setStatusName("Resolved");
                    }
                    // Rebinds every row, which also rebuilds each row's thumbnail adapter and menu
                    // listener with the current positions.
                    notifyDataSetChanged();
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                } else {
                    // Any non-empty reply counts as a failure, even one that reads as success.
                    toast = Toast.makeText(context, AppStrings.unableToProceedText, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(context, AppStrings.unableToProceedText, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these into the POST body; for id 42, a 4-star rating and
                // type 1 the fields are id=42, rating=4.0 and type=1, while a delete sends
                // rating=-1.0.
                HashMap hashMap = new HashMap();
                hashMap.put("id", reportId + "");
                hashMap.put("rating", rating + "");
                hashMap.put("type", type + "");
                return hashMap;
            }
        };
        // The shared queue gives this request a 300000 ms timeout and one retry, so the progress
        // dialog can stay up that long.
        AppController.getInstance().addToRequestQueue(request);
    }

    private void showRatingDialog(final int reportId, final int position, final int type) {
        final Dialog ratingDialog = new Dialog(this.context);
        // No title, so the dialog shows only the rating layout.
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.dialog_rating);
        final RatingBar ratingBar = (RatingBar) ratingDialog.findViewById(R.id.rb_1);
        ((TextView) ratingDialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is read when OK is pressed; closing the dialog any other way sends
                // nothing.
                updateReportStatus(reportId, position, ratingBar.getRating(), type);
                ratingDialog.dismiss();
            }
        });
        ratingDialog.show();
    }

    @Override
    public int getItemCount() {
        return this.reports.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindView((ReportViewHolder) holder, i);
    }

    public void bindView(ReportViewHolder viewHolder, final int position) {
        try {
            viewHolder.issue.setText(this.reports.get(position).getIssue());
            viewHolder.description.setText(this.reports.get(position).getDescription());
            viewHolder.currentStatus.setText(AppStrings.statusText + ": " + this.reports.get(position).getStatusName());
            // The pics hold comma-separated image paths. For "a.jpg,b.jpg", the main image
            // loads apiBase + "a.jpg" and both paths go to the thumbnail strip. split always
            // returns at least one entry, so index 0 exists.
            List<String> asList = Arrays.asList(this.reports.get(position).getPics().split(","));
            // Copied because Arrays.asList gives a fixed-size list; the thumbnail adapter holds
            // the copy.
            ArrayList<String> arrayList = new ArrayList<>(asList);
            Picasso.get().load(ApiUrls.apiBase + asList.get(0)).into(viewHolder.image);
            ImageUrlAdapter imageUrlAdapter = new ImageUrlAdapter(arrayList);
            // A new thumbnail adapter and layout manager are set on every bind, so a recycled card
            // does not keep the previous report's images.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppController.appContext, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            viewHolder.recyclerView.setAdapter(imageUrlAdapter);
            viewHolder.options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    popupMenu.getMenuInflater().inflate(R.menu.user_popup_menu, popupMenu.getMenu());
                    // The titles from the menu file are replaced with strings read from the
                    // application's resources each time the menu opens.
                    popupMenu.getMenu().getItem(0).setTitle(AppController.appContext.getResources().getString(R.string.mark_as_resolved));
                    popupMenu.getMenu().getItem(1).setTitle(AppController.appContext.getResources().getString(R.string.delete));
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Resolve asks for a rating first, while delete posts at once with no
                            // confirmation step.
                            if (item.getItemId() == R.id.resolved) {
                                showRatingDialog(reports.get(position).getId(), position, 1);
                            } else if (item.getItemId() == R.id.remove) {
                                updateReportStatus(reports.get(position).getId(), position, -1.0f, 2);
                            }
                            // Returning true marks the click as handled for both items and for any
                            // other item.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        } catch (Exception e) {
            // A row whose data cannot be bound is left as it is.
        }
    }

    public ReportViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so RecyclerView adds the card
        // itself.
        return new ReportViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_report_item, viewGroup, false));
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView issue;
        private TextView description;
        private TextView currentStatus;
        private ImageView image;
        private RecyclerView recyclerView;
        private ImageView options;
        private ReportViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_1);
            issue = (TextView) view.findViewById(R.id.tv_issue);
            description = (TextView) view.findViewById(R.id.tv_description);
            currentStatus = (TextView) view.findViewById(R.id.tv_current_status);
            options = (ImageView) view.findViewById(R.id.img_options);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }
}
