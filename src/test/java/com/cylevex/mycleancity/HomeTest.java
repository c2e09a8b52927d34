/*
 * Robolectric tests of the signed-in home screen that build MainActivity and use ScreenTestBase
 * helpers such as signIn, nextStarted, awaitStarted, idleUntil and open. They check the server's
 * grid of tiles and where the tiles lead, and the location-settings prompt. They also check
 * relabelling after a language change, the schedule of the rating prompt and logout. Each test
 * reads started intents and shown dialogs in the order they occur.
 */
package com.cylevex.mycleancity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.ui.activity.AboutActivity;
import com.cylevex.mycleancity.ui.activity.ChangeLanguageActivity;
import com.cylevex.mycleancity.ui.activity.MainActivity;
import com.cylevex.mycleancity.ui.activity.ReportIssueActivity;
import com.cylevex.mycleancity.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ScreenTestBase {

    /** Opens home and drops the permission request it starts. */
    private static ActivityController<MainActivity> home() {
        // setup drives the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Taking this intent here keeps it from being read as a launch that a test expects.
        nextStarted(controller.get());
        return controller;
    }

    private static GridView grid(MainActivity home) {
        GridView grid = home.findViewById(R.id.grid1);
        // The tiles arrive from the server asynchronously, so the grid is returned only once its
        // adapter is set.
        idleUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    private static String tile(GridView grid, int position) {
        // Builds the tile view straight from the adapter without a recycled view and returns its
        // title text.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_title)).getText().toString();
    }

    /** The alert dialogs shown so far with that title. */
    private static List<AlertDialog> alerts(String title) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matches on the alertTitle view, so only alert dialogs with exactly that title count,
            // kept in the order they were shown.
            if (dialog instanceof AlertDialog
                    && title.equals(((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString())) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    @Test
    public void homeShowsTheServersTilesAndOpensTheirScreens() throws Exception {
        signIn("9000000001");
        // Location mode is turned off before home opens so that home shows the GPS-disabled alert
        // checked at the end.
        Settings.Secure.putInt(AppController.appContext.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        MainActivity home = home().get();
        GridView grid = grid(home);
        // Thirteen tiles: position 0 is Map and position 12, the last, is About.
        assertEquals(13, grid.getCount());
        assertEquals("Map", tile(grid, 0));
        assertEquals("About", tile(grid, 12));
        // performItemClick takes view, position and id: position 1 opens the report screen and
        // position 12 opens the about screen.
        grid.performItemClick(null, 1, 2);
        assertEquals(ReportIssueActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        grid.performItemClick(null, 12, 13);
        assertEquals(AboutActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        AlertDialog location = alerts(AppStrings.gpsDisabledText).get(0);
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the settings intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", nextStarted(home).getAction());
    }

    @Test
    public void aLanguageChosenFromTheMenuRelabelsHome() throws Exception {
        signIn("9000000001");
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        assertEquals("Map", tile(grid(home), 0));
        shadowOf(home).clickMenuItem(R.id.action_change_language);
        ChangeLanguageActivity language = (ChangeLanguageActivity) open(awaitStarted(home, ChangeLanguageActivity.class));
        // Home is paused and stopped as it would be behind the language screen. It is restarted
        // after the choice so that it relabels on return.
        controller.pause().stop();
        // Row 1 is the second language in the list. Choosing it finishes the language screen
        // without starting another.
        shadowOf((ListView) language.findViewById(R.id.list1)).performItemClick(1);
        assertTrue(language.isFinishing());
        assertNull(nextStarted(language));
        controller.restart().resume();
        // Both the first tile and the menu item's title must now be in the chosen language.
        assertEquals("ನಕ್ಷೆ", tile(grid(home), 0));
        assertEquals("ಭಾಷೆ ಆಯ್ಕೆಮಾಡಿ", shadowOf(home).getOptionsMenu().findItem(R.id.action_change_language).getTitle());
    }

    @Test
    public void theThirdStartAsksForARatingUntilRated() {
        String title = AppController.appContext.getString(R.string.like_d_us);
        // Seven starts of home in one test. The expected number of rating alerts so far is 0 for
        // starts 1 and 2, 1 for starts 3 and 4, and 2 for start 5 onward.
        for (int start = 1; start <= 7; start++) {
            MainActivity home = home().get();
            List<AlertDialog> shown = alerts(title);
            assertEquals("start " + start, start < 3 ? 0 : start < 5 ? 1 : 2, shown.size());
            if (start == 3 || start == 5) {
                // The latest alert is declined on start 3 and accepted on start 5. The counts show
                // that a decline brings the prompt back two starts later and that accepting stops
                // it.
                shown.get(shown.size() - 1).getButton(start == 3 ? DialogInterface.BUTTON_NEGATIVE
                        : DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (start == 5) {
                assertTrue(nextStarted(home).getData().toString().startsWith("market://"));
            }
        }
    }

    @Test
    public void logoutClearsTheLoginAndWelcomes() throws Exception {
        signIn("9000000001");
        MainActivity home = home().get();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        awaitStarted(home, WelcomeActivity.class);
        assertTrue(home.isFinishing());
        // After logout the stored login's id reads null.
        assertNull(new AppDatabaseHelper(home).loadLogin().getId());
    }
}
