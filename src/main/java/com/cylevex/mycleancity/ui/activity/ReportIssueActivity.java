/*
 * Runs a three-page report wizard in a ViewPager: issue details, then location, then photos. The
 * Next button asks the current page's fragment to validate its input and then moves forward. On
 * the last page it calls submitIssue instead, which checks all three pages again and posts
 * everything to the submit URL. The pager adapter keeps the three fragment fields pointing at the
 * live pages. A page-change listener keeps the title and the progress dots in step, while the
 * button handlers set the button visibility. On a reply starting with "1" the confirmation screen
 * opens and this one closes.
 */
package com.cylevex.mycleancity.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.ui.fragment.IssueDetailsFragment;
import com.cylevex.mycleancity.ui.fragment.LocationFragment;
import com.cylevex.mycleancity.ui.fragment.PicsFragment;
import com.cylevex.mycleancity.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class ReportIssueActivity extends AppCompatActivity {
    private IssueDetailsFragment issueFragment;
    private LocationFragment locationFragment;
    private PicsFragment photosFragment;
    private Button prevButton, nextButton;

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt from scratch on every call to updateDots, one view per page.
     */
    private TextView[] dots;
    /**
     * Read when the request body is built, to supply the logged-in user's id.
     */
    private AppDatabaseHelper session;
    private ProgressDialog progressDialog;
    /**
     * Fires for every page change, whether swiped or set by the buttons, and updates only the
     * title and dots.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            updateTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * On index 0 Prev is hidden. Next is always visible, and its label becomes Submit from index 2
     * on. The Next handler also passes 3 here after calling submitIssue, so the label stays
     * Submit.
     */
    private void updateNavButtons(int index) {
        if (index == 0) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        if (index >= 2) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(AppController.appContext.getResources().getString(R.string.submit));
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(AppController.appContext.getResources().getString(R.string.next));
        }
    }

    private void updateTitle(int position) {
        if(position == 0){
            getSupportActionBar().setTitle(AppStrings.issueDetailsText);
        }else if(position == 1){
            getSupportActionBar().setTitle(AppStrings.selectLocationText);
        }else if(position == 2){
            getSupportActionBar().setTitle(AppStrings.clickPicturesText);
        }
    }

    /**
     * Rebuilds all three bullet views in the inactive colour, then recolours the one at position.
     * Both colours come from index 2 of their resource arrays.
     */
    private void updateDots(int position) {
        dots = new TextView[3];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[2]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[2]);
    }

    /**
     * Offsets from the current page. The callers check the range themselves: -1 for Prev and 3 for
     * Next mean "before the first" and "past the last".
     */
    private int relativePage(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Checks run in order: a non-empty title, at least one photo, then a latitude other than 0,
     * which is the location page's "no location" value. Only the first failure is reported, and
     * the request is queued only when all pass.
     */
    public void submitIssue() {
        String prompt = "";

        // The dialog title is set on every attempt. Its message was set once in onCreate.
        progressDialog.setTitle(AppController.appContext.getResources().getString(R.string.submitting));

        if (issueFragment.getTitleInput().getText().toString().equals("")) {
            prompt = AppStrings.fillIssueDetailsText;
            Toast.makeText(ReportIssueActivity.this, prompt, Toast.LENGTH_SHORT).show();
        } else if (photosFragment.getPhotos().size() != 0) {
            if(locationFragment.getLatitude() != 0) {



                // Both buttons are disabled while the request is pending so it cannot be sent
                // twice. Each failure path below turns them back on.
                nextButton.setEnabled(false);
                prevButton.setEnabled(false);

                progressDialog.show();
                // POST request
                StringRequest submitRequest = new StringRequest(
                        Request.Method.POST,
                        ApiUrls.submitIssueUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                // The reply is trimmed and then only needs to start with "1". For
                                // example, "1\n" and "15" are both taken as success, and "0" is
                                // not.
                                if(response.trim().equals("1") || response.trim().startsWith("1")){
                                    Toast.makeText(ReportIssueActivity.this,
                                            AppStrings.issueSubmittedText, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ReportIssueActivity.this, ConfirmationActivity.class);
                                    startActivity(intent);
                                    finish();

                                }else{
                                    Toast.makeText(ReportIssueActivity.this,
                                            AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                                    nextButton.setEnabled(true);
                                    prevButton.setEnabled(true);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(ReportIssueActivity.this,
                                        AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                                nextButton.setEnabled(true);
                                prevButton.setEnabled(true);
                                progressDialog.dismiss();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Each photo URI is decoded into a full bitmap and sent Base64-encoded as
                        // pics[0], pics[1] and so on. If any decode throws, the remaining photos
                        // are skipped, but the request still goes out with the other fields.
                        params.put("user_id", session.loadLogin().getUserId() + "");
                        try {
                            for (int i = 0; i < photosFragment.getPhotos().size(); i++) {
                                Bitmap originalImage = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                        photosFragment.getPhotos().get(i));
                                params.put("pics[" + i + "]", AppController.toBase64(originalImage));
                            }
                        } catch (Exception ex) {

                        }
                        params.put("lat", "" + locationFragment.getLatitude());
                        params.put("lng", "" + locationFragment.getLongitude());
                        params.put("issue", "" + issueFragment.getTitleInput().getText().toString());
                        params.put("description", "" + issueFragment.getDescriptionInput().getText().toString());
                        // Sends the id of the issue type at the spinner's selected position,
                        // looked up in the fragment's list of issue types.
                        params.put("type", "" + issueFragment.getIssueTypes().get(issueFragment.getTypeSpinner().getSelectedItemPosition()).getId());
                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(submitRequest);

            }else{
                prompt = AppStrings.invalidLocationText;
                Toast.makeText(ReportIssueActivity.this, prompt, Toast.LENGTH_SHORT).show();
            }

        } else {
            prompt = AppStrings.clickPicsText;
            Toast.makeText(ReportIssueActivity.this, prompt, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each page is also kept in an activity field. Those fields stay null until the pager creates
     * that page, or finds it again in the fragment manager after the activity is recreated.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {


        public ReportPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);

        }

        /**
         * Positions 0 and 1 map to their own pages, and any other position returns the photos
         * page. getCount keeps the position within 0 to 2.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                issueFragment = IssueDetailsFragment.newInstance();
                return issueFragment;
            } else if (position == 1) {
                locationFragment = LocationFragment.newInstance();
                return locationFragment;
            } else {
                photosFragment = PicsFragment.newInstance();
                return photosFragment;
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated activity gets its restored pages here, without getItem being called.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                issueFragment = (IssueDetailsFragment) page;
            } else if (position == 1) {
                locationFragment = (LocationFragment) page;
            } else {
                photosFragment = (PicsFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            // Matches the three dots and the Next handler's bound of 3.
            return 3;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs before the pager is built, so its effect comes before any page is shown.
        AppController.checkLocationEnabled(ReportIssueActivity.this);
        session = new AppDatabaseHelper(ReportIssueActivity.this);
        progressDialog = new ProgressDialog(ReportIssueActivity.this);
        progressDialog.setMessage(AppStrings.pleaseWaitText);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 keeps every page of this three-page pager alive. All three fragments, and
        // their fields here, exist once the adapter is set, and typed input survives page changes.
        viewPager.setOffscreenPageLimit(3);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        prevButton = (Button) findViewById(R.id.btn_prev);
        nextButton = (Button) findViewById(R.id.btn_next);

        // The first page's title and dots are set by hand, because the listener is attached later
        // and only reacts to page changes.
        updateTitle(0);
        updateDots(0);

        viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(pageListener);
        prevButton.setVisibility(View.GONE);
        prevButton.setText(AppController.appContext.getResources().getString(R.string.prev));

        nextButton.setText(AppController.appContext.getResources().getString(R.string.next));
        prevButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // On page 0 this yields -1, so the page stays put. The Prev button is hidden there
                // anyway.
                int current = relativePage(-1);
                if (current > -1) {
                    viewPager.setCurrentItem(current);

                }
                updateNavButtons(current);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Each page decides for itself through its fragment's check: title for page 0,
                // location for page 1, photos for page 2. A failed check leaves the wizard where
                // it is.
                boolean canContinue = true;
                if (viewPager.getCurrentItem() == 0) {

                    if (issueFragment.validateTitle()) {
                        canContinue = true;
                    } else {
                        canContinue = false;
                    }
                } else if (viewPager.getCurrentItem() == 1) {

                    if (locationFragment.hasValidLocation()) {
                        canContinue = true;
                    } else {
                        canContinue = false;
                    }
                } else if (viewPager.getCurrentItem() == 2) {

                    if (photosFragment.hasPhotos()) {
                        canContinue = true;
                    } else {
                        canContinue = false;
                    }
                }

                if (canContinue) {

                    // From pages 0 and 1 this moves one page on. From page 2 it yields 3, which
                    // calls submitIssue instead, so the final click runs the full checks and the
                    // request.
                    int current = relativePage(1);
                    if (current < 3) {
                        viewPager.setCurrentItem(current);
                    } else {
                        submitIssue();
                    }
                    updateNavButtons(current);
                }
            }


        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up in the action bar closes the wizard. The switch has no break, so the super
                // call still runs.
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
