/*
 * Builds the home screen: a grid of tiles whose list is fetched as JSON from the server, where
 * tapping a tile opens the screen named by its type. onCreate updates the rating-prompt counter in
 * the "MCC" preferences, requests permissions, then starts the fetch; the Volley callback fills
 * items and binds the adapter. Items stays null until a response parses, and onResume rebinds it
 * so tile labels follow a language picked on another screen. The options menu handles logout and
 * language change, and its language entry is retitled on resume.
 */
package com.cylevex.mycleancity.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.LocalizedListAdapter;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.ReportDetails;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.AppUtils;
import com.cylevex.mycleancity.util.LanguageManager;

import java.util.ArrayList;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

	private AppDatabaseHelper session;
	/**
	 * Tile list parsed from the server; it stays null until loadCityItems gets a response and is
	 * replaced on each successful fetch.
	 */
	private ArrayList<ReportDetails> items;
	private GridView gridView;
	private RequestQueue requestQueue;
	private LocalizedListAdapter adapter;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Kept from onCreateOptionsMenu so onResume can retitle the language item; it is null until
	 * the menu has been created.
	 */
	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		prefs = getSharedPreferences("MCC",MODE_PRIVATE);
		prefsEditor = prefs.edit();
		//setting the rate counter if not done
		if(!prefs.contains("rating_done")) {
			if (prefs.contains("rate_counter")) {
				int rateCounter = prefs.getInt("rate_counter", 0);
				if (rateCounter >= 2) {
					prefsEditor.putInt("rate_counter", 1);
					showRatingDialog();
				} else {
					prefsEditor.putInt("rate_counter", rateCounter + 1);
				}
			} else {
				prefsEditor.putInt("rate_counter", 1);
			}
			// One apply covers every branch above; when "rating_done" is present nothing is
			// written.
			prefsEditor.apply();
		}

		requestAppPermissions();

		AppController.checkLocationEnabled(this);

		getSupportActionBar().setTitle(AppStrings.mccText);

		session = new AppDatabaseHelper(this);

		requestQueue = Volley.newRequestQueue(this);

		gridView = (GridView) findViewById(R.id.grid1);
		// Clicks can only come from a bound adapter, and the adapter is only set after items is
		// filled, so items is non-null here.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

				Intent r = null;
				// The photoUrl field holds the JSON "type" value, and it is compared
				// case-insensitively against fixed keywords to pick the target screen.
				if(items.get(position).getPhotoUrl().equalsIgnoreCase("map")) {
					r = new Intent(MainActivity.this, MapActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("summary")){
					r = new Intent(MainActivity.this, DetailedSummaryActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("complaint")){
					r = new Intent(MainActivity.this, ReportIssueActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("profile")){
					r = new Intent(MainActivity.this, ProfileActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("about")){
					r = new Intent(MainActivity.this, AboutActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("key_contacts")){
					r = new Intent(MainActivity.this, KeyContactsActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("your_councillor")){
					r = new Intent(MainActivity.this, YourCouncillorActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("toilet_locator")){
					r = new Intent(MainActivity.this, ToiletLocatorActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("zone_office")){
					r = new Intent(MainActivity.this, ZoneOfficesActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("city_info")){
					r = new Intent(MainActivity.this, CityInfoActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("standing_committee")){
					r = new Intent(MainActivity.this, StandingCommitteeActivity.class);
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("web")){
					r = new Intent(MainActivity.this, DynamicActivity.class);
					String language = new LanguageManager(MainActivity.this).getLanguage();
					// For "en" the English fields are sent: status holds "details" and title holds
					// "name". For any other language the Kannada fields are sent: date holds
					// "details_kannada" and description holds "name_kannada".
					if(language.equalsIgnoreCase("en")) {
						r.putExtra("url", items.get(position).getStatus());
						r.putExtra("title", items.get(position).getTitle());
					}
					else{
						r.putExtra("url", items.get(position).getDate());
						r.putExtra("title", items.get(position).getDescription());
					}
				}
				else if(items.get(position).getPhotoUrl().equalsIgnoreCase("text")){
					r = new Intent(MainActivity.this, DynamicActivity.class);
					String language = new LanguageManager(MainActivity.this).getLanguage();
					if(language.equalsIgnoreCase("en")) {
						r.putExtra("text", items.get(position).getStatus());
						r.putExtra("title", items.get(position).getTitle());
					}
					else{
						r.putExtra("text", items.get(position).getDate());
						r.putExtra("title", items.get(position).getDescription());
					}
				}
				else{
					// An unrecognised type leaves r null, so the method returns before
					// startActivity and the tap does nothing.
					return;
				}

				startActivity(r);
			}
		});
		loadCityItems();
	}

	/**
	 * Only a positive answer stores "rating_done". Cancel leaves the counter running, so the
	 * prompt comes back two launches later.
	 */
	private void showRatingDialog(){
		AlertDialog.Builder alertDialogBuilder ;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alertDialogBuilder = new AlertDialog.Builder(
					MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
		}
		else{
			alertDialogBuilder = new AlertDialog.Builder(
					MainActivity.this);
		}
		alertDialogBuilder.setIcon(R.drawable.app_icon) ;
		alertDialogBuilder
				.setTitle(getApplicationContext().getResources().getString(R.string.like_d_us))
				.setMessage(getApplicationContext().getResources().getString(R.string.please_rate_our_app_on_play_store))
				.setPositiveButton(getApplicationContext().getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						final String appPackageName = getPackageName();
						// The market: URI fails with ActivityNotFoundException when no app handles
						// it, and the web store page is opened instead.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}

						prefsEditor.putString("rating_done","1");
						prefsEditor.apply();
					}
				})
				.setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						return ;
					}
				});

		alertDialogBuilder.show();
	}

	/**
	 * All permissions are sent in one request with request code 1. The platform only prompts for
	 * those not yet granted.
	 */
	private void requestAppPermissions() {
		ArrayList<String> permissions = new ArrayList<String>();

		permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(android.Manifest.permission.CAMERA);
		permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.CALL_PHONE);

		if (!permissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
		}
	}

	/**
	 * The progress dialog is hidden in both the success and error callbacks. An empty or null body
	 * leaves the grid as it was, with no message.
	 */
	private void loadCityItems(){

		AppUtils.showProgressDialog(this);
		StringRequest req = new StringRequest(Request.Method.GET,
				ApiUrls.getAllAppIconsUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				AppUtils.hideProgressDialog();
				if (response != null && !response.equals("")) {
					try {

						JSONArray jsonArray = new JSONArray(response);
						// Items is replaced before parsing, so if an entry fails, the entries read
						// before it stay in items. Then the toast shows and no adapter is bound,
						// but a later onResume binds that partial list.
						items = new ArrayList<>();

						for(int i=0;i<jsonArray.length();i++){
							ReportDetails icon = new ReportDetails();
							// JSON to field mapping: id to id, name to title, name_kannada to
							// description, details to status, details_kannada to date, icon_url to
							// address, type to photoUrl, pos to priority.
							icon.setId(jsonArray.getJSONObject(i).getInt("id"));
							icon.setTitle(jsonArray.getJSONObject(i).getString("name"));
							icon.setDescription(jsonArray.getJSONObject(i).getString("name_kannada"));
							icon.setStatus(jsonArray.getJSONObject(i).getString("details"));
							icon.setDate(jsonArray.getJSONObject(i).getString("details_kannada"));
							icon.setAddress(jsonArray.getJSONObject(i).getString("icon_url"));
							icon.setPhotoUrl(jsonArray.getJSONObject(i).getString("type"));
							icon.setPriority(jsonArray.getJSONObject(i).getInt("pos"));
							items.add(icon);
						}

						setupGridAdapter();

					} catch (Exception e) {
						Toast.makeText(MainActivity.this, AppStrings.unableToFetchText, Toast.LENGTH_SHORT).show();
					}
				}



			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or HTTP error only closes the progress dialog, and no message is
				// shown.
				AppUtils.hideProgressDialog();
			}
		});

		requestQueue.add(req);

	}

	/**
	 * A new adapter is built each time instead of refreshing the old one. onResume depends on this
	 * so the tiles take up the current language.
	 */
	private void setupGridAdapter(){
		adapter = new LocalizedListAdapter(MainActivity.this, R.layout.custom_icon, items);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_logout) {
			// After the stored login is cleared, finish removes this screen so that back does not
			// return to it from the welcome screen.
			session.clearLogin();
			startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
			finish();
		}
		else if(item.getItemId() == R.id.action_change_language){
			startActivity(new Intent(MainActivity.this, ChangeLanguageActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt so that the tiles follow a language chosen meanwhile.
		if (items != null) {
			setupGridAdapter();
		}
		if(menu!=null) {
			MenuItem item ;
			// Only "en" and "kn" change the title. Any other language keeps whatever title the
			// item already has.
			if(new LanguageManager(MainActivity.this).getLanguage().equals("en") ){
				item = menu.findItem(R.id.action_change_language);
				item.setTitle("Choose Language");
			}
			else if(new LanguageManager(MainActivity.this).getLanguage().equals("kn") ){
				item = menu.findItem(R.id.action_change_language);
				item.setTitle("ಭಾಷೆ ಆಯ್ಕೆಮಾಡಿ");
			}
		}
	}
}
