/*
 * Fetches one summary object from the server and shows three counts as rows of an InfoRowAdapter
 * list. loadSummary reads the first object of the reply and derives the counts into four fields.
 * populateList then turns three of them into Category rows with fixed ids, icons, colors and
 * titles. Any failure to fetch or parse shows a toast and closes the screen.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.InfoRowAdapter;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.Category;
import com.cylevex.mycleancity.util.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;

public class SummaryActivity extends AppCompatActivity {

    private ListView listView;

    private ArrayList<Category> summaryItems;
    private InfoRowAdapter adapter;

    /**
     * Set only by loadSummary and read by populateList, so populateList has to run after all four
     * are assigned.
     */
    private Integer openCount;
    private Integer closedCount;
    private Integer inProgressCount;
    private Integer unassignedCount;

    private ProgressDialog progressDialog;

    /**
     * The keys read from the reply are the AppStrings values totalText, removedText and
     * completedText, not literal names.
     */
    private void loadSummary() {
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, ApiUrls.getSummaryReportUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Removed entries are excluded from the total; pending is what remains after completed
                            openCount = jsonArray.getJSONObject(0).getInt(AppStrings.totalText);
                            closedCount = jsonArray.getJSONObject(0).getInt(AppStrings.removedText);
                            openCount -= closedCount;
                            inProgressCount = jsonArray.getJSONObject(0).getInt(AppStrings.completedText);
                            // For total 10, removed 2 and completed 3, openCount becomes 8 and
                            // unassignedCount 5, so the rows show 8, 5 and 3.
                            unassignedCount = openCount - inProgressCount;
                            populateList();
                        } catch (Exception e) {
                            Toast.makeText(SummaryActivity.this, AppStrings.unableToFetchText, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(SummaryActivity.this, AppStrings.unableToFetchText, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
        ) ;
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Appends to summaryItems, which onCreate creates once, so it relies on loadSummary running
     * only once per screen. Rows come in id order 1 to 3: the total-jobs title shows openCount,
     * the pending title shows unassignedCount and the completed title shows inProgressCount.
     */
    private void populateList() {
        Category totalComplaints = new Category();
        totalComplaints.setId(1);
        totalComplaints.setIcon(AppStrings.locationIcon);
        totalComplaints.setColor("#2c72b1");
        totalComplaints.setTitle(AppStrings.totalJobsAssignedText);
        totalComplaints.setCount(openCount);
        summaryItems.add(totalComplaints);

        Category closedComplaints = new Category();
        closedComplaints.setId(2);
        closedComplaints.setIcon(AppStrings.lockClosedIcon);
        closedComplaints.setColor("#56b234");
        closedComplaints.setTitle(AppStrings.pendingJobsText);
        closedComplaints.setCount(unassignedCount);
        summaryItems.add(closedComplaints);

        Category openComplaints = new Category();
        openComplaints.setId(3);
        openComplaints.setIcon(AppStrings.lockOpenIcon);
        openComplaints.setColor("#a72116");
        openComplaints.setTitle(AppStrings.completedJobsText);
        openComplaints.setCount(inProgressCount);
        summaryItems.add(openComplaints);

        adapter = new InfoRowAdapter(this, R.layout.custom_summary_item, summaryItems);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        getSupportActionBar().setTitle(AppStrings.overviewText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(AppStrings.fetchingSummaryText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Created before loadSummary so that the list exists when the reply arrives.
        summaryItems = new ArrayList<>();
        loadSummary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int i = item.getItemId();
        // The up arrow finishes the screen, and the item still goes on to super.
        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
