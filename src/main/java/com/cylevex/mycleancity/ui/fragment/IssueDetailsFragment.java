/*
 * Holds the first page of an issue report: a title field, a description field and a spinner of
 * issue types fetched from the server when the view is created. The hosting code calls
 * validateTitle before moving on and reads the inputs through the getters. The spinner's adapter
 * is built over issueTypes, so a spinner position indexes the same entry in that list. The view
 * getters return null until onCreateView has run.
 */
package com.cylevex.mycleancity.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapter.IconListAdapter;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.NamedItem;
import com.cylevex.mycleancity.util.ApiUrls;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * First page of the report wizard: title, description and the issue type from the server.
 */
public class IssueDetailsFragment extends Fragment {

    private EditText titleInput, descriptionInput;
    private Spinner typeSpinner;
    /**
     * Only the types response appends to this list, and nothing here clears it.
     */
    private ArrayList<NamedItem> issueTypes = new ArrayList<>();

    public static IssueDetailsFragment newInstance() {
        IssueDetailsFragment fragment = new IssueDetailsFragment();
        // An empty arguments bundle; the fragment takes no parameters.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void loadIssueTypes() {
        // A POST with no body parameters; the reply is read as a JSON array of objects with id,
        // name and code.
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getIssueTypesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Entries are added in the array's order, which becomes the spinner's
                            // order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                NamedItem type = new NamedItem();
                                type.setId(jsonArray.getJSONObject(i).getInt("id"));
                                type.setName(jsonArray.getJSONObject(i).getString("name"));
                                type.setCode(jsonArray.getJSONObject(i).getString("code"));
                                issueTypes.add(type);
                            }
                            // The adapter is set only after the whole array parses. A bad entry
                            // leaves the spinner without an adapter, while the entries before it
                            // stay in issueTypes.
                            typeSpinner.setAdapter(new IconListAdapter(getContext(), R.layout.custom_icon_spinner_item, issueTypes));
                        } catch (Exception e) {
                            // Any JSON error gives a general error toast; connection failures get
                            // their own message below.
                            Toast.makeText(getContext(), AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext(), AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_issue_details, container, false);
        titleInput = (EditText) rootView.findViewById(R.id.et_title);
        descriptionInput = (EditText) rootView.findViewById(R.id.et_description);
        typeSpinner = (Spinner) rootView.findViewById(R.id.sp_type);
        // Requested after the spinner is bound, because the response sets its adapter.
        loadIssueTypes();
        return rootView;
    }

    /**
     * Returns false and asks for a title while the title is empty.
     */
    public boolean validateTitle() {
        // A title of only spaces counts as empty; the description is not checked.
        if (titleInput.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), AppStrings.enterIssueTitleText, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public EditText getTitleInput() {
        return titleInput;
    }

    public EditText getDescriptionInput() {
        return descriptionInput;
    }

    public Spinner getTypeSpinner() {
        return typeSpinner;
    }

    /**
     * In the spinner's order.
     */
    public ArrayList<NamedItem> getIssueTypes() {
        return issueTypes;
    }
}
