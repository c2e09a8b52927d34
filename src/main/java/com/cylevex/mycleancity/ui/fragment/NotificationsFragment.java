/*
 * Lists the logged-in user's notifications fetched from the server. onCreateView sets up the
 * dialog, the database helper and a vertical list with dividers, then calls loadNotifications,
 * which posts the stored user id. The success callback maps each JSON element to a
 * ComplaintSummary, shows or hides the no-contents layout and then calls setupAdapter, while the
 * error callback only hides the dialog. The session field has to be assigned before the request is
 * queued, because getParams reads the login from it.
 */
package com.cylevex.mycleancity.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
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
import com.cylevex.mycleancity.adapters.NotificationAdapter;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.ComplaintSummary;
import com.cylevex.mycleancity.util.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class NotificationsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Rebuilt on each successful response; setupAdapter reads this field, so the field must be
     * assigned before that call.
     */
    private ArrayList<ComplaintSummary> notifications;
    private AppDatabaseHelper session;
    private ProgressDialog progressDialog;
    private RelativeLayout noContentsLayout;
    private TextView infoText;

    /**
     * Wraps the current notifications list in a new adapter each time instead of updating the old
     * adapter; it is called only from the success callback.
     */
    private void setupAdapter() {
        NotificationAdapter adapter = new NotificationAdapter(notifications);
        recyclerView.setAdapter(adapter);
    }

    private void loadNotifications() {
        progressDialog.show();

        //Creating a string request
        StringRequest notificationsRequest = new StringRequest(Request.Method.POST, ApiUrls.getAllMyNotificationsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // A fresh list per response means a reload replaces the earlier
                            // notifications rather than appending to them.
                            notifications = new ArrayList<>();

                            //converting response to json array object
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {

                                //getting notification object from json array
                                ComplaintSummary notification = new ComplaintSummary();
                                // A missing key or a wrong type makes getInt or getString throw,
                                // which jumps to the catch and leaves only the items read so far.
                                notification.setId(array.getJSONObject(i).getInt("id"));
                                // The server's heading fills the title, and datetime_added is
                                // stored through setStatus, so the status slot carries the time
                                // the notification was added.
                                notification.setTitle(array.getJSONObject(i).getString("heading"));
                                notification.setDescription(array.getJSONObject(i).getString("description"));
                                notification.setStatus(array.getJSONObject(i).getString("datetime_added"));

                                notifications.add(notification);
                            }
                            // An empty array shows the no-contents layout, as an exception does.
                            noContentsLayout.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            noContentsLayout.setVisibility(View.VISIBLE);
                        }

                        // Reached from both the try and the catch, so the list is always rebuilt
                        // after a response, even one that failed to parse.
                        setupAdapter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the dialog is hidden on error; the list and the no-contents layout
                        // keep their previous state.
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The empty-string concatenation turns the stored user id into the String value
                // for the form field.
                params.put("user_id", "" + session.loadLogin().getUserId());
                return params;
            }
        };

        //adding our string request to queue
        AppController.getInstance().addToRequestQueue(notificationsRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        session = new AppDatabaseHelper(getContext());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(AppStrings.processingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        noContentsLayout = (RelativeLayout) rootView.findViewById(R.id.rlNoContents);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // false keeps normal, non-reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // divider between the list items
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        infoText = (TextView) rootView.findViewById(R.id.tvInfo);
        infoText.setText(AppController.appContext.getResources().getString(R.string.no_notifications));

        // Requested every time the view is created, so the notifications are fetched again
        // whenever the view is rebuilt.
        loadNotifications();

        return rootView;
    }
}
