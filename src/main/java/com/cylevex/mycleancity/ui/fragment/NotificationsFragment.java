package com.cylevex.mycleancity.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.al;
import android.support.v7.widget.am;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.l;
import com.a.a.o;
import com.a.a.t;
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

/**
 * Shows notifications for the signed-in user, fetched from the server on each view creation.
 */
public class NotificationsFragment extends g {

    private RecyclerView recyclerView;
    private ArrayList<ComplaintSummary> notifications;
    private AppDatabaseHelper session;
    private ProgressDialog progressDialog;
    private RelativeLayout noContentsLayout;
    private TextView infoText;

    /**
     * A new adapter is built over the current list on every call, replacing any earlier one.
     */
    private void setupAdapter() {
        NotificationAdapter adapter = new NotificationAdapter(notifications);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the current user's id. The dialog stays up until a response or an error callback.
     */
    private void loadNotifications() {
        progressDialog.show();

        //Creating a string request
        l notificationsRequest = new l(1, ApiUrls.getAllMyNotificationsUrl,
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        // Closed first so a parse failure cannot leave the dialog showing.
                        progressDialog.dismiss();
                        try {
                            // Reset before parsing. On a bad row, earlier rows remain and are
                            // still displayed.
                            notifications = new ArrayList<>();

                            //converting response to json array object
                            JSONArray array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {

                                //getting notification object from json array
                                ComplaintSummary notification = new ComplaintSummary();
                                notification.setId(array.getJSONObject(i).getInt("id"));
                                notification.setTitle(array.getJSONObject(i).getString("heading"));
                                notification.setDescription(array.getJSONObject(i).getString("description"));
                                notification.setStatus(array.getJSONObject(i).getString("datetime_added"));

                                notifications.add(notification);
                            }
                            // An empty array also lands here, hiding the no-contents layout. Only
                            // a thrown exception shows it.
                            noContentsLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            noContentsLayout.setVisibility(View.VISIBLE);
                        }

                        // Runs on both the parsed and the failed path, so the list always reflects
                        // the latest response.
                        setupAdapter();
                    }
                },
                new o.a_2() {
                    @Override
                    public void a(t error) {
                        // Errors only close the dialog; the list and the empty-state view are left
                        // as they were.
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<String, String>();
                // The numeric id is concatenated into a string form parameter.
                params.put("user_id", "" + session.getUser().getId());
                return params;
            }
        };

        //adding our string request to queue
        AppController.getInstance().addToRequestQueue(notificationsRequest);
    }

    /**
     * Fields are assigned before loadNotifications() because its callbacks use them.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        session = new AppDatabaseHelper(m());
        progressDialog = new ProgressDialog(m());
        progressDialog.setTitle(AppStrings.processingText);
        progressDialog.setMessage(AppStrings.pleaseWaitText);
        noContentsLayout = (RelativeLayout) rootView.findViewById(R.id.rlNoContents);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // 1 is LinearLayoutManager.VERTICAL; false keeps normal, non-reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(m(), 1, false));
        // divider between the list items
        recyclerView.a(new am(recyclerView.getContext(), 1));
        recyclerView.setItemAnimator(new al());

        infoText = (TextView) rootView.findViewById(R.id.tvInfo);
        infoText.setText(AppController.appContext.getResources().getString(R.string.no_notifications));

        loadNotifications();

        return rootView;
    }
}
