/*
 * Robolectric tests of the profile screen and its editor. `open` signs a user in, posts two
 * reports, builds ProfileActivity and waits until the name field and both tab lists have loaded.
 * Rows are usually read through `row`, which binds them through the adapter without layout. `menu`
 * instead lays the window out so that the report list has real children to click. `list` and
 * `menu` read the `profile` field, so each test must build the activity first.
 */
package com.cylevex.mycleancity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.ui.activity.EditProfileActivity;
import com.cylevex.mycleancity.ui.activity.ProfileActivity;
import com.cylevex.mycleancity.ui.fragment.MyReportsFragment;
import com.cylevex.mycleancity.ui.fragment.NotificationsFragment;
import com.cylevex.mycleancity.util.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ScreenTestBase {

    private ProfileActivity profile;

    /** Signs in, sends two reports as the wizard does and opens the profile from its tile. */
    private void open() throws Exception {
        // This user's reports are expected to be stored under user id 1, which the server queries
        // further down rely on.
        int user = signIn("9000000002");
        for (String issue : new String[] {"Pothole", "Garbage heap"}) {
            // This is the same request the report wizard sends. Both pics fields carry the same
            // string, so each report has two photos, and the differing issue names let the rows be
            // told apart.
            post(ApiUrls.submitIssueUrl, "user_id", "" + user, "lat", "12.3", "lng", "76.65", "issue", issue,
                    "description", issue + " here", "type", "1", "pics[0]", "AAAA", "pics[1]", "AAAA");
        }
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Three conditions must all hold: the name has been filled in, and both tab fragments have
        // set their adapters.
        idleUntil(() -> text(profile, R.id.tv_name).length() > 0 && list(NotificationsFragment.class).getAdapter() != null
                && list(MyReportsFragment.class).getAdapter() != null);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view also finds views inside the tab fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    private RecyclerView list(Class<? extends android.support.v4.app.Fragment> tab) {
        // Both tabs use the same `recycler_view` id, so the fragment class alone decides which
        // list is returned.
        return fragment(profile.getSupportFragmentManager(), tab).getView().findViewById(R.id.recycler_view);
    }

    /** Row i of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        // Raw types are used, hence the unchecked warning. A holder of view type 0 is created and
        // bound at position `i`, which works even when the RecyclerView has not laid out any
        // children.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Gives the screen room for the list, opens the first report's menu and picks item i. */
    private void menu(int i) {
        View decor = profile.getWindow().getDecorView();
        // Without a measure and layout pass the RecyclerView has no children, and `getChildAt(0)`
        // would be null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1200);
        // `img_options` opens a popup whose content is a ListView. In these tests item 0 leads to
        // the rating dialog and item 1 removes the report.
        list(MyReportsFragment.class).getChildAt(0).findViewById(R.id.img_options).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, i, i);
    }

    @Test
    public void profileShowsTheUserWithReportsAndNotificationsTabs() throws Exception {
        open();
        // A new user's name defaults to `"User "` followed by the phone number.
        assertEquals("User 9000000002", text(profile, R.id.tv_name));
        assertEquals("9000000002", text(profile, R.id.tv_contact));
        idleUntil(() -> ((ImageView) profile.findViewById(R.id.img_pic)).getDrawable() != null);
        TabLayout tabs = profile.findViewById(R.id.tabs);
        assertEquals(AppStrings.myReportsText, tabs.getTabAt(0).getText());
        assertEquals(AppStrings.notificationsText, tabs.getTabAt(1).getText());
        // The first report row is the first one submitted, and its two photos fill the inner photo
        // list.
        View report = row(list(MyReportsFragment.class), 0);
        assertEquals("Pothole", text(report, R.id.tv_issue));
        assertEquals("Pothole here", text(report, R.id.tv_description));
        assertEquals(AppStrings.statusText + ": Pending", text(report, R.id.tv_current_status));
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(2, list(NotificationsFragment.class).getAdapter().getItemCount());
        // The first notification row is expected to mention the later report.
        assertTrue(text(row(list(NotificationsFragment.class), 0), R.id.tvDescription).contains("Garbage heap"));
    }

    @Test
    public void aUserWithNothingYetSeesBothEmptyMessages() throws Exception {
        signIn("9000000002");
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // With no reports, the wait only needs both adapters to be set. Each tab then shows its
        // `rlNoContents` view.
        idleUntil(() -> list(NotificationsFragment.class).getAdapter() != null && list(MyReportsFragment.class).getAdapter() != null);
        for (Class<? extends android.support.v4.app.Fragment> tab : List.of(MyReportsFragment.class, NotificationsFragment.class)) {
            assertEquals(View.VISIBLE, fragment(profile.getSupportFragmentManager(), tab).getView().findViewById(R.id.rlNoContents).getVisibility());
        }
    }

    @Test
    public void reportMenuMarksResolvedAfterRatingAndRemoves() throws Exception {
        open();
        // The rating dialog needs 4 stars and OK before the report changes. The row then reads
        // Resolved.
        menu(0);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rb_1)).setRating(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> AppStrings.issueMarkedDoneText.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AppStrings.statusText + ": Resolved", text(row(list(MyReportsFragment.class), 0), R.id.tv_current_status));
        // Removing the first row, the resolved report, leaves only the later report, both in the
        // list and in the server's data, where it is still Pending.
        menu(1);
        idleUntil(() -> AppStrings.issueRemovedText.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(MyReportsFragment.class).getAdapter().getItemCount());
        assertEquals("Garbage heap", text(row(list(MyReportsFragment.class), 0), R.id.tv_issue));
        assertTrue(post(ApiUrls.getAllMyReportsUrl, "user_id", "1").contains("\"issue\":\"Garbage heap\",\"status_name\":\"Pending\""));
    }

    @Test
    public void editedProfileSticksAfterTheReload() throws Exception {
        open();
        profile.findViewById(R.id.tv_edit).performClick();
        // The editor is started for a result, and its Intent is kept so the result can be fed back
        // to the profile later.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        idleUntil(() -> text(editor, R.id.et_full_name).equals("User 9000000002"));
        ((EditText) editor.findViewById(R.id.et_full_name)).setText("Asha Rao");
        ((EditText) editor.findViewById(R.id.et_email)).setText("asha@example.org");
        ((EditText) editor.findViewById(R.id.et_ward)).setText("3");
        editor.findViewById(R.id.img_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery/images/1");
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        editor.findViewById(R.id.btn_save).performClick();
        // Saving first shows a ProgressDialog with the saving title. When the save succeeds, the
        // editor finishes and shows the updated toast.
        assertEquals(AppStrings.savingText, shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle());
        idleUntil(() -> editor.isFinishing());
        assertEquals(AppStrings.profileUpdatedText, ShadowToast.getTextOfLatestToast());
        // The editor's result code is handed back to the profile, which then reloads and shows the
        // new name and email.
        shadowOf(profile).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        idleUntil(() -> text(profile, R.id.tv_name).equals("Asha Rao"));
        assertEquals("asha@example.org", text(profile, R.id.tv_email));
        String saved = post(ApiUrls.getProfileUrl, "user_id", "1");
        // The picture upload and the new ward are expected to be stored on the server.
        assertTrue(saved.contains("\"profile_pic_url\":\"uploads/profile_1_1.jpg\""));
        assertTrue(saved.contains("\"ward\":\"3\""));
    }

    @Test
    public void editProfileSaysWhenItCannotSaveOrUseTheCamera() throws Exception {
        signIn("9000000003");
        // After `server.reset` the save is expected to fail.
        server.reset();
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        editor.findViewById(R.id.img_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing the camera without permission only shows a toast and starts no activity.
        assertEquals(AppStrings.cameraPermissionErrorText, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.findViewById(R.id.btn_save).performClick();
        idleUntil(() -> AppStrings.unableToUpdateProfileText.equals(ShadowToast.getTextOfLatestToast()));
        // A failed save leaves the editor open.
        assertFalse(editor.isFinishing());
    }
}
