package com.cylevex.mycleancity.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.TextEntry;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Lists the city information entries by title; a tap shows the entry in TextActivity.
 */
public class CityInfoActivity extends AppCompatActivity {

    private ListView listView;
    private ArrayList<TextEntry> entries = new ArrayList<>();

    private void loadEntries() {
        AppUtils.showProgress(this);
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getCityInfoUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.hideProgress();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<String> titles = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TextEntry entry = new TextEntry();
                                entry.setId(jsonArray.getJSONObject(i).getInt("id"));
                                entry.setTitle(jsonArray.getJSONObject(i).getString("title"));
                                entry.setBody(jsonArray.getJSONObject(i).getString("body"));
                                entries.add(entry);
                                titles.add(entry.getTitle());
                            }
                            listView.setAdapter(new ArrayAdapter<>(CityInfoActivity.this,
                                    android.R.layout.simple_list_item_1, titles));
                        } catch (Exception e) {
                            Toast.makeText(CityInfoActivity.this, AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.hideProgress();
                        Toast.makeText(CityInfoActivity.this, AppStrings.unableToConnectText, Toast.LENGTH_SHORT).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        getSupportActionBar().setTitle(AppStrings.cityInfoText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CityInfoActivity.this, TextActivity.class);
                intent.putExtra("title", entries.get(position).getTitle());
                intent.putExtra("text", entries.get(position).getBody());
                startActivity(intent);
            }
        });
        loadEntries();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
