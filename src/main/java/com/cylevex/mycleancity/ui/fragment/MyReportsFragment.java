/*
 * Shows the logged-in user's reports in a vertical list fetched from the server. onCreateView
 * builds the progress dialog, the database helper and the list, then calls loadReports, which
 * posts the stored user id and expects a JSON array back. The success callback turns each array
 * element into a ReportDetails2, shows or hides the no-contents layout, and hands a new
 * ReportAdapter to the RecyclerView, while the error callback only hides the dialog. The session
 * field must be set before the request runs, because getParams reads the login from it when Volley
 * builds the request body.
 */
package com.cylevex.mycleancity.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.ReportAdapter;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.ReportDetails2;
import com.cylevex.mycleancity.util.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class MyReportsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ReportAdapter adapter;
    /**
     * Replaced by a new list on every successful response and stays null until the first one
     * arrives.
     */
    private ArrayList<ReportDetails2> reports;
    /**
     * Read in getParams to get the user id of the stored login.
     */
    private AppDatabaseHelper session;
    private ProgressDialog progressDialog;
    /**
     * Shown when the server returns no reports or the response can't be parsed; the error listener
     * leaves its visibility unchanged.
     */
    private RelativeLayout noContentsLayout;
    private TextView infoText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_reports, container, false);
        // Created before loadReports runs, so getParams can read the login when the request is
        // sent.
        session = new AppDatabaseHelper(getContext());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(AppStrings.processingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        noContentsLayout = (RelativeLayout) rootView.findViewById(R.id.rlNoContents);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Uses the application context, not getContext(), for the layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.appContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        infoText = (TextView) rootView.findViewById(R.id.tvInfo);
        infoText.setText(AppController.appContext.getResources().getString(R.string.no_reports));

        // The request starts on every view creation, so rebuilding the view fetches the list
        // again.
        loadReports();
        return rootView;
    }

    /**
     * Public so it can be called again to refresh; each call shows the dialog and queues a new
     * POST, and the response replaces the whole list instead of appending to it.
     */
    public void loadReports() {
        progressDialog.show();

        //Creating a string request
        StringRequest reportsRequest = new StringRequest(Request.Method.POST, ApiUrls.getAllMyReportsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            // A fresh list is started for each response, so a second load replaces
                            // the earlier results rather than adding to them.
                            reports = new ArrayList<>();
                            //converting response to json array object
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {
                                //getting report object from json array
                                ReportDetails2 report = new ReportDetails2();
                                // getInt and getString throw if a key is missing or has the wrong
                                // type, which jumps to the catch; reports parsed before that point
                                // stay in the list.
                                report.setId(array.getJSONObject(i).getInt("id"));
                                report.setStatusId(array.getJSONObject(i).getInt("status_id"));
                                report.setUserId(array.getJSONObject(i).getInt("user_id"));
                                report.setLat(array.getJSONObject(i).getString("lat"));
                                report.setDescription(array.getJSONObject(i).getString("description"));
                                report.setType(array.getJSONObject(i).getInt("type"));
                                report.setPics(array.getJSONObject(i).getString("pics"));
                                report.setIssue(array.getJSONObject(i).getString("issue"));
                                report.setStatusName(array.getJSONObject(i).getString("status_name"));
                                report.setRemarks(array.getJSONObject(i).getString("remarks"));
                                reports.add(report);
                            }
                            // An empty array shows the no-contents layout, as an exception does.
                            noContentsLayout.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            noContentsLayout.setVisibility(View.VISIBLE);
                        }

                        //showing the reports in the recyclerview
                        adapter = new ReportAdapter(getContext(), reports);
                        // This runs after both the try and the catch, so the adapter is rebuilt
                        // even when parsing failed, with whatever items were read before the
                        // failure.
                        recyclerView.setAdapter(adapter);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the dialog is hidden; the list and the
                        // no-contents layout keep whatever they showed before.
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Concatenating with an empty string turns the user id into the String value the
                // form field needs.
                params.put("user_id", "" + session.loadLogin().getUserId());
                return params;
            }
        };

        // Volley gives each attempt a 50000 ms timeout and retries once with a backoff multiplier
        // of 1.0, so the retry also gets 50000 ms, which makes about 100 seconds at most before
        // the error listener runs.
        reportsRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                50000,
                1,
                1.0F));
        //adding our string request to queue
        AppController.getInstance().addToRequestQueue(reportsRequest);
    }
}
