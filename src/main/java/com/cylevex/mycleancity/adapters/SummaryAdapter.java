/*
 * RecyclerView adapter that shows JobSummary entries as cards with a label, three counts (total,
 * pending, completed) and a caption for each count. The captions are read on every bind from the
 * application's resources through AppController.appContext, so they follow that context's locale
 * rather than the card's own context. Holder creation and binding delegate to createHolder and
 * bindView.
 */
package com.cylevex.mycleancity.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.JobSummary;

import java.util.ArrayList;

public class SummaryAdapter extends RecyclerView.Adapter {
    private ArrayList<JobSummary> items;

    public SummaryAdapter(ArrayList<JobSummary> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The list is stored by reference, and its current size is the number of cards.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindView((SummaryViewHolder) holder, i);
    }

    public void bindView(SummaryViewHolder viewHolder, int i) {
        JobSummary summary = this.items.get(i);
        viewHolder.title.setText(summary.getLabel());
        // Prefixing "" turns the count into text; passing the int alone would make setText treat
        // it as a string resource id.
        viewHolder.totalJobs.setText("" + summary.getTotal());
        viewHolder.pendingJobs.setText("" + summary.getPending());
        viewHolder.completedJobs.setText("" + summary.getCompleted());
        // Reading through appContext requires AppController.onCreate to have run; every card gets
        // the same captions.
        viewHolder.totalJobsLabel.setText(AppController.appContext.getResources().getString(R.string.total_job_assigned));
        viewHolder.completedJobsLabel.setText(AppController.appContext.getResources().getString(R.string.completed_jobs));
        viewHolder.pendingJobsLabel.setText(AppController.appContext.getResources().getString(R.string.pending_jobs));
    }

    public SummaryViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so RecyclerView adds the card
        // itself.
        return new SummaryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_full_summary_item, viewGroup, false));
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView completedJobs;
        TextView completedJobsLabel;
        TextView pendingJobs;
        TextView pendingJobsLabel;
        TextView title;
        TextView totalJobs;
        TextView totalJobsLabel;

        public SummaryViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tvTitle);
            this.totalJobs = (TextView) view.findViewById(R.id.tvTotalJobs);
            this.completedJobs = (TextView) view.findViewById(R.id.tvCompletedJobs);
            this.pendingJobs = (TextView) view.findViewById(R.id.tvPendingJobs);
            this.totalJobsLabel = (TextView) view.findViewById(R.id.tvTotalJobsLabel);
            this.completedJobsLabel = (TextView) view.findViewById(R.id.tvCompletedJobsLabel);
            this.pendingJobsLabel = (TextView) view.findViewById(R.id.tvPendingJobsLabel);
        }
    }
}
