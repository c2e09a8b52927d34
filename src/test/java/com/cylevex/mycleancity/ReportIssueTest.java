/*
 * Robolectric tests of the three-page report wizard: details, location and photos, held in
 * ReportIssueActivity's ViewPager. `open` signs in, builds the activity through a kept
 * ActivityController so a test can recreate it, waits for the type spinner and sets the title.
 * `next` presses Next and returns the page index afterwards, so an unchanged index means the page
 * refused to advance. A location is chosen by tapping the embedded map, and photos come from
 * answering the Intent each photo source starts for a result.
 */
package com.cylevex.mycleancity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.ui.activity.ConfirmationActivity;
import com.cylevex.mycleancity.ui.activity.MapActivity;
import com.cylevex.mycleancity.ui.activity.ReportIssueActivity;
import com.cylevex.mycleancity.ui.fragment.LocationFragment;
import com.cylevex.mycleancity.ui.fragment.PicsFragment;
import com.cylevex.mycleancity.util.ApiUrls;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReportIssueTest extends ScreenTestBase {

    /**
     * The controller is kept so that `recreate` can rebuild the activity, which simulates a screen
     * turn.
     */
    private ActivityController<ReportIssueActivity> controller;
    private ReportIssueActivity activity;

    private void open(String title) throws Exception {
        signIn("9000000001");
        controller = Robolectric.buildActivity(ReportIssueActivity.class).setup();
        activity = controller.get();
        idleUntil(() -> ((Spinner) activity.findViewById(R.id.sp_type)).getAdapter() != null);
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
    }

    private int next() {
        activity.findViewById(R.id.btn_next).performClick();
        // Reading the index right after the click shows whether the current page accepted its
        // input.
        return ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private <T extends android.support.v4.app.Fragment> T page(Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    /** Taps the location page's map that many pixels right of its centre (the camera target). */
    private void tapMap(float dx) {
        // The map fragment is nested in LocationFragment's child FragmentManager, not in the
        // activity's.
        View map = fragment(page(LocationFragment.class).getChildFragmentManager(), SupportMapFragment.class).getView();
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a photo source and answers it as the camera or gallery app does. */
    private void answer(int source, Intent data) {
        activity.findViewById(source).performClick();
        // Feeds back RESULT_OK with `data` as the result of whatever the click started for a
        // result. If nothing was started, `getNextStartedActivityForResult` gives null and this
        // line throws.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, data);
    }

    /** A gallery answer picking that many images the content resolver can read. */
    private Intent gallery(int count) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A single 8×8 PNG is encoded once. Each Uri gets a supplier that returns a fresh stream,
        // so a picture can be read more than once.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            Uri uri = Uri.parse("content://gallery/images/" + i);
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
                    () -> new ByteArrayInputStream(png.toByteArray()));
            // The first Uri creates the ClipData and later ones are added to it. A count of 0
            // leaves the clip null.
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    @Test
    public void reportGoesThroughThreePagesToConfirmationAndTheMap() throws Exception {
        open("Broken bin");
        ((EditText) activity.findViewById(R.id.et_description)).setText("Near the market");
        ((Spinner) activity.findViewById(R.id.sp_type)).setSelection(1);
        next();
        tapMap(0);
        idleUntil(() -> page(LocationFragment.class).getLatitude() != 0);
        next();
        answer(R.id.ll_gallery, gallery(3));
        RecyclerView thumbs = page(PicsFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> thumbs.getChildCount() == 3);
        // Removing the second of three thumbnails leaves two photos, so the stored `pics` value
        // splits into two.
        thumbs.getChildAt(1).findViewById(R.id.img_close).performClick();
        next();
        idleUntil(() -> activity.isFinishing());
        Intent started = nextStarted(activity);
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, started).setup().get();
        assertEquals(AppStrings.issueSubmittedText, ((TextView) confirmation.findViewById(R.id.tvInfo)).getText().toString());
        confirmation.findViewById(R.id.btn_ok).performClick();
        assertTrue(confirmation.isFinishing());
        // The stored list is a JSON array. Stripping its brackets turns a one-report list into a
        // single object that can be parsed.
        JSONObject mine = new JSONObject(post(ApiUrls.getAllMyReportsUrl, "user_id", "1").replaceAll("^\\[|\\]$", ""));
        assertEquals("Near the market", mine.getString("description"));
        assertEquals(2, mine.getInt("type"));
        assertEquals(2, mine.getString("pics").split(",").length);

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        fragment(map.getSupportFragmentManager(), SupportMapFragment.class).getMapAsync(google::set);
        LatLng point = new LatLng(mine.getDouble("lat"), mine.getDouble("lng"));
        // The camera is moved to the report on every poll, so the check holds once the map is
        // ready and its marker has loaded.
        idleUntil(() -> {
            google.get().moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
            return !google.get().getMarkers().isEmpty();
        });
        assertEquals(point.latitude, google.get().getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void eachPageKeepsTheWizardUntilItIsFilled() throws Exception {
        open("");
        // Turning the screen recreates the wizard with its restored pages.
        activity = controller.recreate().get();
        // Each page's check keeps working after the wizard is recreated. An empty title keeps page
        // 0, and a missing location keeps page 1.
        assertEquals(0, next());
        assertEquals(AppStrings.enterIssueTitleText, ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_title)).setText("Pothole");
        assertEquals(1, next());
        assertEquals(1, next());
        assertEquals(AppStrings.invalidLocationText, ShadowToast.getTextOfLatestToast());
        // A tap 20000 px left of centre lands outside the region. It brings up the out-of-region
        // dialog and leaves the latitude at 0.
        tapMap(-20000);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && AppStrings.outsideRegionText.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertEquals(0.0, page(LocationFragment.class).getLatitude(), 0);
        tapMap(0);
        idleUntil(() -> page(LocationFragment.class).getLatitude() != 0);
        assertEquals(2, next());
        next();
        // With no photos, submitting is refused: the wizard stays open and the server holds no
        // reports.
        assertEquals(AppStrings.selectAtLeastOnePicText, ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(activity.isFinishing());
        assertEquals("[]", post(ApiUrls.getAllReportsUrl));
    }

    @Test
    public void aFourthPhotoIsRefused() throws Exception {
        open("Dark street");
        // Robolectric cannot draw a camera shot's file Uri in the strip, so no layout runs after these.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // A shot that cannot be saved, here because a file stands where the photo folder would be, is not added.
        File folder = new File(Environment.getExternalStorageDirectory(), "potholes");
        // `createNewFile` returns true only if nothing existed at that path, so the failing save
        // really has a file blocking the folder.
        assertTrue(folder.createNewFile());
        answer(R.id.ll_camera, shot);
        assertEquals(AppStrings.errorOccurredText, ShadowToast.getTextOfLatestToast());
        // The failed shot adds no photo. Once the file is deleted, two shots succeed.
        assertEquals(0, page(PicsFragment.class).getPhotos().size());
        assertTrue(folder.delete());
        answer(R.id.ll_camera, shot);
        answer(R.id.ll_camera, shot);
        // Two gallery pictures on top of two photos would make four. Only one fits, so the
        // too-many toast appears and the list holds three.
        answer(R.id.ll_gallery, gallery(2));
        assertEquals(AppStrings.onlyThreePicsText, ShadowToast.getTextOfLatestToast());
        assertEquals(3, page(PicsFragment.class).getPhotos().size());
        // A saved camera shot is stored as a `.jpg` file. Once three photos are held, the camera
        // source is disabled.
        assertTrue(page(PicsFragment.class).getPhotos().get(0).getPath().endsWith(".jpg"));
        assertFalse(activity.findViewById(R.id.ll_camera).isEnabled());
    }

    @Test
    public void aRefusedSubmitKeepsTheWizardOpen() throws Exception {
        open("Dark street");
        next();
        tapMap(0);
        idleUntil(() -> page(LocationFragment.class).getLatitude() != 0);
        next();
        answer(R.id.ll_gallery, gallery(1));
        // With the server reset just before submit, the submit fails. The error toast shows, the
        // wizard stays open and Next becomes enabled again.
        server.reset();
        next();
        idleUntil(() -> AppStrings.errorOccurredText.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.btn_next).isEnabled());
    }
}
