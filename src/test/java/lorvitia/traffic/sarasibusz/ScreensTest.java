/*
 * Drives the search and results screens under Robolectric through clicks, spinner selections and
 * menu choices, then checks the widgets, dialogs, toasts and started intents. launch starts
 * whatever activity the launcher intent names and expects a MainActivity. search fills the form in
 * a fixed order and returns the intent the search button started, which later tests hand to
 * ResultsActivity. After each action, idle runs the main looper so queued callbacks finish before
 * the views are read.
 */
package lorvitia.traffic.sarasibusz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the two screens, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void idle() {
        // Runs every task queued on the main looper, so listener callbacks such as spinner
        // selections have finished before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the start activity from the manifest's launcher entry instead of naming a
        // class.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume; the cast throws if the
            // launcher activity is not a MainActivity.
            return (MainActivity) Robolectric.buildActivity(launched, launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void choose(Activity activity, int itemId) {
        // A PopupMenu supplies an empty menu for the activity to inflate its options into, so
        // items can be selected without opening any menu on screen.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        // A false return means the activity did not handle the item, which fails the test.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
        idle();
    }

    private static void assertWarningShown(Activity activity) {
        // Reads the latest dialog Robolectric recorded; if none was shown this is null and the
        // next line throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.daytype_warning),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder();
        // Every item is followed by ';', so the expected strings end with one too.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            items.append(spinner.getAdapter().getItem(i)).append(';');
        return items.toString();
    }

    private static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void select(Activity activity, int id, int position) {
        spinner(activity, id).setSelection(position);
        idle();
    }

    private static Intent search(MainActivity activity, int directionId, int from, int to, int day,
            String hours, String minutes) {
        // Direction comes first because it refills both lists, and the origin before the
        // destination because the origin narrows the destination list.
        activity.findViewById(directionId).performClick();
        idle();
        select(activity, R.id.spinner_from, from);
        select(activity, R.id.spinner_to, to);
        select(activity, R.id.spinner_day, day);
        ((EditText) activity.findViewById(R.id.et_hours)).setText(hours);
        ((EditText) activity.findViewById(R.id.et_minutes)).setText(minutes);
        activity.findViewById(R.id.ibutton_search).performClick();
        // Null when the search started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheSearchScreenAndTheWarningUntilItsOkIsPressed() {
        MainActivity activity = launch();
        for (int id : new int[]{R.id.radios_direction, R.id.spinner_from, R.id.spinner_to,
                R.id.spinner_day, R.id.et_hours, R.id.et_minutes, R.id.ibutton_search})
            assertTrue(activity.findViewById(id).isShown());
        assertWarningShown(activity);

        // Pressing OK, clearing the recorded dialogs and launching again shows that the dismissal
        // outlasts the activity: the second launch records no dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mainMenuShowsTheWarning() {
        MainActivity activity = launch();
        // Clears the dialog from launch, so the check below sees the one the menu opened.
        ShadowAlertDialog.reset();
        choose(activity, R.id.menuitem_warning1);
        assertWarningShown(activity);
    }

    @Test
    public void directionAndOriginListTheDestinations() {
        MainActivity activity = launch();
        activity.findViewById(R.id.radio_toSaras).performClick();
        idle();
        // Towards Saras the origins omit the last stop and the destinations omit the first.
        assertEquals("Város, Autóbusz-állomás;Városhatár;Kavicsbánya;Malomdűlő;Saras, Iskola;",
                items(spinner(activity, R.id.spinner_from)));
        assertEquals("Városhatár;Kavicsbánya;Malomdűlő;Saras, Iskola;Saras, Fő tér;",
                items(spinner(activity, R.id.spinner_to)));

        activity.findViewById(R.id.radio_toCity).performClick();
        idle();
        assertEquals("Saras, Iskola;Malomdűlő;Kavicsbánya;Városhatár;Város, Autóbusz-állomás;",
                items(spinner(activity, R.id.spinner_to)));
        // Origin position 2, Kavicsbánya, leaves only the stops after it in that direction.
        select(activity, R.id.spinner_from, 2);
        assertEquals("Kavicsbánya;Városhatár;Város, Autóbusz-állomás;",
                items(spinner(activity, R.id.spinner_to)));
    }

    @Test
    public void dayAndTimeStartAtNowAndAreKeptInRange() {
        MainActivity activity = launch();
        Moment now = activity.now;
        assertEquals(Moment.dayType(java.util.Calendar.getInstance()), now.getType());
        // Day types 1 to 4 map to spinner positions 0 to 3.
        assertEquals(now.getType() - 1, spinner(activity, R.id.spinner_day).getSelectedItemPosition());
        EditText hours = activity.findViewById(R.id.et_hours);
        EditText minutes = activity.findViewById(R.id.et_minutes);
        assertEquals(Integer.toString(now.getHours()), hours.getHint().toString());
        assertEquals(now.getMinutesFormat(), minutes.getHint().toString());

        // Empty fields fall back to the starting moment; minutes are written unpadded, and no
        // error toast appears.
        search(activity, R.id.radio_toCity, 0, 0, 0, "", "");
        assertEquals(Integer.toString(now.getHours()), hours.getText().toString());
        assertEquals(Integer.toString(now.getMinutes()), minutes.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // Out-of-range values clamp to 23 and 59 with an error toast, and the search still runs
        // with the clamped time.
        Intent results = search(activity, R.id.radio_toCity, 0, 0, 0, "30", "75");
        assertEquals("23", hours.getText().toString());
        assertEquals("59", minutes.getText().toString());
        assertEquals(activity.getString(R.string.error_invalidtime), ShadowToast.getTextOfLatestToast());
        assertEquals("23:59", results.getStringExtra("moment"));
    }

    @Test
    public void searchOpensTheResultsWhichFoldAndUnfold() {
        // Day position 0 is a school day; the intent carries the previous departure, the chosen
        // time and the arrival.
        Intent intent = search(launch(), R.id.radio_toCity, 1, 2, 0, "7", "00");
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6:48", intent.getStringExtra("previous"));
        assertEquals("7:00", intent.getStringExtra("moment"));
        assertEquals("7:33", intent.getStringExtra("arrival"));

        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        TextView options = results.findViewById(R.id.tv_options);
        View more = results.findViewById(R.id.ibutton_more);
        View less = results.findViewById(R.id.ibutton_less);
        assertEquals("6:48", ((TextView) results.findViewById(R.id.tv_prevoius)).getText().toString());
        // Only the first three options show while folded, with the more button visible.
        assertEquals("7:18\n7:53\n7:58", options.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.INVISIBLE, less.getVisibility());

        more.performClick();
        assertEquals("7:18\n7:53\n7:58\n8:34\n10:04\n12:34\n14:04\n15:34\n17:04\n19:04",
                options.getText().toString());
        assertEquals(View.INVISIBLE, more.getVisibility());
        less.performClick();
        assertEquals("7:18\n7:53\n7:58", options.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void resultsWithThreeOrFewerHaveNothingToExpand() {
        // Day position 3 is Sunday; its single option leaves nothing to unfold.
        Intent intent = search(launch(), R.id.radio_toCity, 0, 0, 3, "15", "00");
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        assertEquals("18:00", ((TextView) results.findViewById(R.id.tv_options)).getText().toString());
        assertEquals(View.INVISIBLE, results.findViewById(R.id.ibutton_more).getVisibility());
    }

    @Test
    public void resultsMenuGoesBackAndShowsTheWarning() {
        Intent intent = search(launch(), R.id.radio_toSaras, 0, 0, 2, "9", "00");
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        // The back item starts MainActivity rather than only finishing the results screen.
        choose(results, R.id.menuitem_back);
        assertEquals(MainActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        choose(results, R.id.menuitem_warning2);
        assertWarningShown(results);
    }
}
