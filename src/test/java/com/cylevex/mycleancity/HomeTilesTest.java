/*
 * Robolectric tests that drive each home tile end to end. `open` builds MainActivity, clicks the
 * grid item whose photo URL equals the tile key, and takes the Intent that MainActivity started
 * for the expected screen class. It then builds that screen from this Intent, so the screen gets
 * the extras the grid supplies. Each test first stores its data through `signIn`, `submit` and
 * `post`, then polls the screen's lists, maps and dialogs with `idleUntil` before asserting.
 * `geocodeTo` writes a static field of GeocoderShadow and must run before the map screen is
 * opened. Most tests end with `upCloses`.
 */
package com.cylevex.mycleancity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylevex.mycleancity.adapters.PicassoImageAdapter;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.ReportDetails;
import com.cylevex.mycleancity.ui.activity.AboutActivity;
import com.cylevex.mycleancity.ui.activity.CityInfoActivity;
import com.cylevex.mycleancity.ui.activity.DetailedSummaryActivity;
import com.cylevex.mycleancity.ui.activity.DynamicActivity;
import com.cylevex.mycleancity.ui.activity.KeyContactsActivity;
import com.cylevex.mycleancity.ui.activity.MainActivity;
import com.cylevex.mycleancity.ui.activity.MapActivity;
import com.cylevex.mycleancity.ui.activity.StandingCommitteeActivity;
import com.cylevex.mycleancity.ui.activity.SummaryActivity;
import com.cylevex.mycleancity.ui.activity.TextActivity;
import com.cylevex.mycleancity.ui.activity.ToiletLocatorActivity;
import com.cylevex.mycleancity.ui.activity.YourCouncillorActivity;
import com.cylevex.mycleancity.ui.activity.ZoneOfficesActivity;
import com.cylevex.mycleancity.util.ApiUrls;
import com.cylevex.mycleancity.util.LanguageManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tiles' screens, each started with the Intent the home grid sends for its tile.
 */
public class HomeTilesTest extends ScreenTestBase {

    /**
     * The tests expect a camera at zoom 15 on one of these points to leave the other out of view.
     * They are about 0.04 degrees apart in latitude and 0.047 in longitude.
     */
    private static final LatLng START = new LatLng(12.308766, 76.653096), AWAY = new LatLng(12.35, 76.70);

    /**
     * The grid items are ReportDetails, and the tile key is read from `getPhotoUrl`. Every
     * matching position is clicked, because the loop does not stop at the first match. If nothing
     * matches, no click is made. The cast throws on an item of another type, and `equals` throws
     * on a null photo URL.
     */
    private static <T extends Activity> T open(Class<T> screen, String type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid1);
        idleUntil(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ReportDetails) grid.getItemAtPosition(i)).getPhotoUrl().equals(type)) grid.performItemClick(null, i, i);
        }
        // `awaitStarted` is given the expected screen class, and the Intent it returns is the one
        // the click produced.
        Intent intent = awaitStarted(main, screen);
        shadowOf(main).clearNextStartedActivities();
        // Robolectric only records `startActivity` calls and does not launch them, so the target
        // screen is built here from the recorded Intent and taken through its full lifecycle.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // `findViewById` that produced it found nothing.
        return ((TextView) view).getText().toString();
    }

    /**
     * The list screens share the id `list1`. Their adapter is only set once loading ends, so the
     * helper waits for it before returning.
     */
    private static ListView loaded(Activity activity) {
        ListView list = activity.findViewById(R.id.list1);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static void upCloses(AppCompatActivity activity) {
        // `android.R.id.home` is the action-bar Up arrow. The assertion passes only if the screen
        // calls `finish` in response.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /** Submits a report with two photos; its description names its latitude. */
    private static void submit(int user, LatLng at, int type) throws Exception {
        // Every report carries a 4×4 bitmap run through `AppController.toBase64`. The same string
        // is sent twice, which gives each report two photos, and the map dialog test counts them.
        String pic = AppController.toBase64(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Numbers are turned into strings by concatenating with `""`. The description `"At " +
        // latitude` lets a test tell which report a dialog shows, e.g. `"At 12.308766"` for START.
        post(ApiUrls.submitIssueUrl, "user_id", "" + user, "lat", "" + at.latitude, "lng", "" + at.longitude,
                "issue", "Issue", "type", "" + type, "description", "At " + at.latitude, "pics[0]", pic, "pics[1]", pic);
    }

    private static GoogleMap map(FragmentActivity activity) {
        // The callback writes into a one-element array. The method returns `map[0]` right after
        // `getMapAsync`, so the result is non-null only if the callback ran before that call
        // returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static List<Double> latitudes(GoogleMap map) {
        List<Double> latitudes = new ArrayList<>();
        // Latitudes are kept in `getMarkers` order, and the tests compare them with `List.of`, so
        // both order and count count.
        for (Marker marker : map.getMarkers()) latitudes.add(marker.getPosition().latitude);
        return latitudes;
    }

    /** Taps the map that many pixels right of its centre. */
    private static void tap(FragmentActivity activity, float right) {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // A DOWN followed by an UP at the same point, both with zero event times, forms a single
        // tap. With `right` 0 the tap lands on the view's centre, which the tests treat as the
        // camera target.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f + right, view.getHeight() / 2f, 0));
        }
    }

    private static void geocodeTo(String road) {
        // The marker titles the tests expect join the address lines, each followed by a comma.
        // Lines "Ring Road" and "Mysuru" give "Ring Road,Mysuru,".
        Address address = new Address(Locale.ENGLISH);
        address.setThoroughfare(road);
        address.setAddressLine(0, road);
        address.setAddressLine(1, "Mysuru");
        // The field is static, so this single address answers every geocoding lookup the shadow
        // serves from then on.
        GeocoderShadow.addresses = List.of(address);
    }

    @Test
    public void mapShowsReportsInViewAndTheContractorOfATappedRoad() throws Exception {
        // Two reports from one user: type 1 at START and type 2 at AWAY. After `settle`, only the
        // START marker is expected to remain in the opening camera view.
        int user = signIn("9000000001");
        submit(user, START, 1);
        submit(user, AWAY, 2);
        geocodeTo("Sayyaji Rao Road");
        MapActivity activity = open(MapActivity.class, "map");
        GoogleMap map = map(activity);
        idleUntil(() -> !map.getMarkers().isEmpty());
        settle();
        assertEquals(List.of(START.latitude), latitudes(map));

        // The centre tap hits the START marker. It opens that report's dialog, whose photo strip
        // holds the two photos from `submit`. The wait ends once the first photo's ImageView has a
        // drawable, meaning the image loaded.
        tap(activity, 0);
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals("At " + START.latitude, text(report.findViewById(R.id.tv_description)));
        RecyclerView photos = report.findViewById(R.id.recycler_view);
        assertTrue(photos.getAdapter() instanceof PicassoImageAdapter);
        assertEquals(2, photos.getAdapter().getItemCount());
        idleUntil(() -> photos.getChildCount() > 0
                && ((ImageView) photos.getChildAt(0).findViewById(R.id.img_pic)).getDrawable() != null);

        // Tapping 100 px right of centre misses the marker and picks a road point instead. A
        // second dialog with the geocoded road's contractor replaces the report dialog, and the
        // wait is for the latest dialog to change.
        tap(activity, 100);
        idleUntil(() -> ShadowDialog.getLatestDialog() != report);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Sri Ganesh Constructions", text(info.findViewById(R.id.tv_contractor_name)));
        assertEquals("9000000501", text(info.findViewById(R.id.tv_contractor_contact)));
        // The road's marker is added after the report marker, so it sits at index 1.
        assertEquals("Sayyaji Rao Road,Mysuru,", map.getMarkers().get(1).getTitle());
        // The geocoding lookup is expected to run off the main thread.
        assertFalse(GeocoderShadow.calledOnMainThread);
        upCloses(activity);
    }

    @Test
    public void mapKeepsMarkersOfTheVisibleRegionOnly() throws Exception {
        int user = signIn("9000000001");
        submit(user, START, 1);
        submit(user, AWAY, 2);
        MapActivity activity = open(MapActivity.class, "map");
        GoogleMap map = map(activity);
        idleUntil(() -> !map.getMarkers().isEmpty());
        // AWAY is visited first. After settling there the list must be exactly `[12.35]`, which
        // shows the START marker was dropped. Moving back to START must then give `[12.308766]`
        // alone.
        for (LatLng target : new LatLng[] {AWAY, START}) {
            // The camera settles twice before the marker's icon has arrived.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 15));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 15));
            idleUntil(() -> latitudes(map).contains(target.latitude));
            settle();
            assertEquals(List.of(target.latitude), latitudes(map));
        }
    }

    @Test
    public void mapSaysNoInfoWhereTheServerHasNoRoadInTheChosenLanguage() {
        geocodeTo("Ring Road");
        // The language is set before the screen opens. The `close` string check confirms the
        // resources were switched to Kannada.
        new LanguageManager(RuntimeEnvironment.getApplication()).setLanguage("kn");
        MapActivity activity = open(MapActivity.class, "map");
        assertEquals("ಮುಚ್ಚಿ", activity.getString(R.string.close));
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(AWAY, 15));
        // No reports exist in this test, so the centre tap picks a road point. The server has no
        // entry for that road in Kannada, so only the no-info toast appears. The ProgressDialog
        // stays the latest dialog because no info dialog opens.
        tap(activity, 0);
        idleUntil(() -> AppStrings.noInfoAvailableText.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("Ring Road,Mysuru,", map(activity).getMarkers().get(0).getTitle());
    }

    @Test
    public void summaryShowsCountsPerIssueTypeAndOpensTheOverview() throws Exception {
        // Reports 1 and 2 are type 1 and report 3 is type 2. Marking id 2 done splits type 1 into
        // 1 pending and 1 completed, while the single type 2 report stays pending. This gives the
        // expected rows 2/1/1 and 1/1/0.
        int user = signIn("9000000001");
        submit(user, START, 1);
        submit(user, START, 1);
        submit(user, START, 2);
        post(ApiUrls.markReportDoneUrl, "id", "2", "rating", "4");
        DetailedSummaryActivity activity = open(DetailedSummaryActivity.class, "summary");
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() == 3);
        String[][] expected = {{"Pothole", "2", "1", "1"}, {"Garbage", "1", "1", "0"}};
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], text(row.findViewById(R.id.tvTitle)));
            assertEquals(expected[i][1], text(row.findViewById(R.id.tvTotalJobs)));
            assertEquals(expected[i][2], text(row.findViewById(R.id.tvPendingJobs)));
            assertEquals(expected[i][3], text(row.findViewById(R.id.tvCompletedJobs)));
        }
        // The first options item is the overview, and selecting it starts SummaryActivity.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(AppStrings.overviewText, menu.getItem(0).getTitle());
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(SummaryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        upCloses(activity);
    }

    @Test
    public void overviewLeavesRemovedReportsOutOfTheCounts() throws Exception {
        // Of four type 1 reports, id 1 is done and id 2 is removed. The removed report is left
        // out, giving a total of 3, pending 2 (ids 3 and 4) and completed 1.
        int user = signIn("9000000001");
        for (int i = 0; i < 4; i++) submit(user, START, 1);
        post(ApiUrls.markReportDoneUrl, "id", "1", "rating", "5");
        post(ApiUrls.removeReportUrl, "id", "2");
        // The overview is built directly rather than through a tile. Its rows are taken with
        // `getView(i, null, list)`, so no layout pass is needed.
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        ListView list = loaded(activity);
        String[][] expected = {{AppStrings.totalJobsAssignedText, "3"}, {AppStrings.pendingJobsText, "2"},
                {AppStrings.completedJobsText, "1"}};
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], text(row.findViewById(R.id.tv_title)));
            assertEquals(expected[i][1], text(row.findViewById(R.id.tv_value)));
        }
        upCloses(activity);
    }

    @Test
    public void standingCommitteeShowsMembersInKannadaAndDialsATappedNumber() {
        // Here the language is set by writing `AppController.language` directly, not through
        // LanguageManager.
        AppController.language = "kn";
        StandingCommitteeActivity activity = open(StandingCommitteeActivity.class, "standing_committee");
        ListView list = loaded(activity);
        assertEquals(3, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("ರವಿ ಕುಮಾರ್", text(first.findViewById(R.id.tv_name)));
        assertEquals("ಅಧ್ಯಕ್ಷರು", text(first.findViewById(R.id.tv_department)));
        assertEquals("9000000101", text(first.findViewById(R.id.tv_contact)));
        // Tapping the contact text starts an `ACTION_DIAL` Intent whose data is `tel:` plus the
        // shown number.
        first.findViewById(R.id.tv_contact).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000101", dial.getDataString());
        upCloses(activity);
    }

    @Test
    public void keyContactsAndZoneOfficesListTheServersEntries() {
        String[][] expected = {{"Meena Rao", "Engineering Department", "9000000202"},
                {"Zone Office 2", "Kuvempunagar", "9000000302"}};
        // Both screens are opened before either list is read. Row 1, the second entry of each
        // three-entry list, is checked against its expected name, department and number.
        Activity[] screens = {open(KeyContactsActivity.class, "key_contacts"), open(ZoneOfficesActivity.class, "zone_office")};
        for (int i = 0; i < 2; i++) {
            ListView list = loaded(screens[i]);
            assertEquals(3, list.getCount());
            View row = list.getAdapter().getView(1, null, list);
            assertEquals(expected[i][0], text(row.findViewById(R.id.tv_name)));
            assertEquals(expected[i][1], text(row.findViewById(R.id.tv_department)));
            assertEquals(expected[i][2], text(row.findViewById(R.id.tv_contact)));
        }
        assertEquals(AppStrings.zoneOfficesText, ((AppCompatActivity) screens[1]).getSupportActionBar().getTitle());
        upCloses((AppCompatActivity) screens[0]);
    }

    @Test
    public void yourCouncillorShowsTheWardsCouncillor() {
        YourCouncillorActivity activity = open(YourCouncillorActivity.class, "your_councillor");
        EditText ward = activity.findViewById(R.id.et_ward);
        Button view = activity.findViewById(R.id.btn_view);
        TextView details = activity.findViewById(R.id.tv_details);
        assertEquals(AppStrings.viewCouncillorText, text(view));
        // A ward that is not a number gives the invalid-ward toast. The digit `"2"` then loads the
        // councillor, whose details appear as one text joined by newlines: name, ward, email,
        // phone and office.
        ward.setText("two");
        view.performClick();
        assertEquals(AppStrings.invalidWardText, ShadowToast.getTextOfLatestToast());
        ward.setText("2");
        view.performClick();
        idleUntil(() -> details.length() > 0);
        assertEquals("Kavitha R\n2\nward2@example.org\n9000000402\nWard 2 office, Devaraja Mohalla", text(details));
        upCloses(activity);
    }

    @Test
    public void toiletLocatorMarksEveryToilet() {
        ToiletLocatorActivity activity = open(ToiletLocatorActivity.class, "toilet_locator");
        GoogleMap map = map(activity);
        // Five toilets are expected. Their latitudes keep the server's order, the fifth longitude
        // must match exactly (delta 0), and the first marker's title is the tile text.
        idleUntil(() -> map.getMarkers().size() == 5);
        assertEquals(List.of(12.3081, 12.3095, 12.3070, 12.3102, 12.3064), latitudes(map));
        assertEquals(76.6512, map.getMarkers().get(4).getPosition().longitude, 0);
        assertEquals(AppStrings.toiletLocatorText, map.getMarkers().get(0).getTitle());
        upCloses(activity);
    }

    @Test
    public void cityInfoOpensTheTappedEntry() {
        CityInfoActivity activity = open(CityInfoActivity.class, "city_info");
        ListView list = loaded(activity);
        assertEquals(3, list.getCount());
        // The list items are plain strings. Clicking item 1 starts TextActivity with that entry as
        // its title and its text as the body.
        assertEquals("Helpline", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        TextActivity page = Robolectric.buildActivity(TextActivity.class, nextStarted(activity)).setup().get();
        assertEquals("Helpline", page.getSupportActionBar().getTitle());
        assertEquals("Report civic issues in this app; the ward office follows them up.", text(page.findViewById(R.id.tvText)));
        upCloses(page);
        upCloses(activity);
    }

    @Test
    public void aboutShowsTheAboutText() {
        AboutActivity activity = open(AboutActivity.class, "about");
        assertEquals(AppStrings.aboutText, text(activity.findViewById(R.id.tvText)));
        upCloses(activity);
    }

    @Test
    public void webAndTextTilesShowTheirPages() {
        // Both keys open DynamicActivity. `"web"` loads a URL into the WebView, while `"text"`
        // loads inline data through `loadDataWithBaseURL`, whose content must start with the tip
        // text.
        DynamicActivity web = open(DynamicActivity.class, "web");
        assertEquals("City website", web.getSupportActionBar().getTitle());
        assertEquals("https://en.wikipedia.org/wiki/Mysore", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        DynamicActivity text = open(DynamicActivity.class, "text");
        assertEquals("Clean city tips", text.getSupportActionBar().getTitle());
        assertTrue(shadowOf((WebView) text.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.startsWith("Keep the city clean."));
        upCloses(text);
    }
}
