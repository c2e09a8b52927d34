package com.cylevex.mycleancity.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.SummaryAdapter;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.JobSummary;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Job counts per issue type; the overview action opens the totals in SummaryActivity.
 */
public class DetailedSummaryActivity extends AppCompatActivity {

    private static final int OVERVIEW_ID = 1;

    private RecyclerView recyclerView;

    private void loadSummary() {
        AppUtils.showProgress(this);
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getDetailedSummaryUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.hideProgress();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<JobSummary> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JobSummary row = new JobSummary();
                                row.setLabel(jsonArray.getJSONObject(i).getString("label"));
                                row.setTotal(jsonArray.getJSONObject(i).getInt("total"));
                                row.setPending(jsonArray.getJSONObject(i).getInt("pending"));
                                row.setCompleted(jsonArray.getJSONObject(i).getInt("completed"));
                                rows.add(row);
                            }
                            recyclerView.setAdapter(new SummaryAdapter(rows));
                        } catch (Exception e) {
                            Toast.makeText(DetailedSummaryActivity.this, AppStrings.unableToFetchText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.hideProgress();
                        Toast.makeText(DetailedSummaryActivity.this, AppStrings.unableToFetchText, Toast.LENGTH_SHORT).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_summary);
        getSupportActionBar().setTitle(getString(R.string.summary));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadSummary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, OVERVIEW_ID, Menu.NONE, AppStrings.overviewText)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == OVERVIEW_ID) {
            startActivity(new Intent(this, SummaryActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
