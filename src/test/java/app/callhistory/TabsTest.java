/*
 * Drives MainActivity's history, settings and news tabs under Robolectric. Each test gets its
 * fragment through open(), which builds a fresh activity on StandInNetwork, waits for start-up to
 * finish, drops the activity launches made at start-up and selects the tab. Tests then change the
 * shared "config" preferences, the held call-screening role, the overlay permission or the history
 * table, and check what the fragment shows and stores. MainActivity.dbManager and
 * MainActivity.tabLayout are static, so the tests read them from the class after setup.
 */
package app.callhistory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miravel.whocalled.MainActivity;
import com.miravel.whocalled.R;

import host.StandInNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * The permission is held as a plain string so it can be compared with the requestedPermissions
     * array and passed to grant and deny.
     */
    static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * This is the same private preferences file the fragments read, so values committed here take
     * effect in fragments opened afterwards.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);

    <T extends Fragment> T open(int tab, Class<T> type) throws Exception {
        StandInNetwork.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Start-up work runs in the background. The badge on tab 2 is the signal the test waits
        // for, so assertions don't race that work.
        StandInNetwork.await(() -> MainActivity.tabLayout.getTabAt(2).getBadge() != null);
        while (shadowOf(activity).getNextStartedActivityForResult() != null);
        MainActivity.tabLayout.getTabAt(tab).select();
        // Runs the queued main-looper work so the selected tab's fragment is attached before the
        // fragment list is searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Failing with the class name shows which fragment a wrong tab index failed to produce.
        throw new AssertionError(type);
    }

    void holdRole() {
        // Makes RoleManager report the call-screening role as held, which is what the settings
        // screen checks to turn on its anti-spam switch.
        shadowOf(activity.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
    }

    CompoundButton view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    long rows() {
        // Counts rows straight from the history table, so deletes are checked in storage and not
        // only in the adapter.
        return DatabaseUtils.queryNumEntries(MainActivity.dbManager.database, "history");
    }

    @Test
    public void historyListsLookupsAndDeletesARow() throws Exception {
        CallHistoryFragment history = open(0, CallHistoryFragment.class);
        // With an empty history table, the placeholder image is shown instead of the list.
        assertEquals(View.VISIBLE, history.emptyImage.getVisibility());
        String avatar = "http://127.0.0.1:" + StandInNetwork.server.port() + "/a.png";
        MainActivity.dbManager.insertHistory("79161234567", "спам", "Москва", "", 2, "МТС");
        MainActivity.dbManager.insertHistory("79031112233", "доставка", "Казань", avatar, 1, "Билайн");
        // insertHistory does not refresh the list. Pausing and resuming makes the fragment
        // requery, and idling runs that reload.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, history.emptyImage.getVisibility());
        ListView list = history.listView;
        // The row inserted second is at position 0, so the list shows the newest lookup first.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("79031112233", ((TextView) first.findViewById(R.id.hi_number)).getText());
        assertEquals("доставка", ((TextView) first.findViewById(R.id.hi_tags)).getText());
        assertEquals("Казань", ((TextView) first.findViewById(R.id.hi_region)).getText());
        assertEquals("Билайн", ((TextView) first.findViewById(R.id.hi_operator)).getText());
        // The older row has an empty avatar URL and level 2, and gets the ic_negative resource.
        // The newer row has a URL on the local server and gets a downloaded bitmap.
        ImageView icon = second.findViewById(R.id.hi_avatar), photo = first.findViewById(R.id.hi_avatar);
        assertEquals(R.drawable.ic_negative, shadowOf(icon.getDrawable()).getCreatedFromResId());
        StandInNetwork.await(() -> photo.getDrawable() instanceof BitmapDrawable);
        // -1 means the drawable was not built from a resource, so it is the downloaded image and
        // not a placeholder.
        assertEquals(-1, shadowOf(photo.getDrawable()).getCreatedFromResId());

        // While the activity is paused, the delete click removes nothing: the table still has 2
        // rows.
        controller.pause();
        second.findViewById(R.id.hi_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows());
        controller.resume();
        ShadowLooper.idleMainLooper();
        // After the resume the list is rebuilt, so the child is fetched again. Deleting position 1
        // removes the older row, and the adapter reloads with one row whose column 1 is the
        // remaining number.
        list.getChildAt(1).findViewById(R.id.hi_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows());
        assertEquals(1, history.adapter.getCount());
        assertEquals("79031112233", history.adapter.getCursor().getString(1));
    }

    @Test
    public void settingsShowSavedState() throws Exception {
        SettingsFragment s = open(1, SettingsFragment.class);
        // Defaults with empty preferences and no role: switch off, anti-spam panel hidden,
        // spam-only blocking, caller window off and journal on.
        assertFalse(view(s, R.id.fs_check_default).isChecked());
        assertEquals(View.GONE, s.antiSpamLayout.getVisibility());
        assertTrue(view(s, R.id.fs_type_spam).isChecked());
        assertFalse(view(s, R.id.fs_show_win).isChecked());
        assertTrue(view(s, R.id.fsSaveJournal).isChecked());

        // antiSpamState true alone does not check the switch; the switch follows the held role
        // (see the later open). typeblock 2 selects fs_type_all.
        prefs.edit().putBoolean("antiSpamState", true).putInt("typeblock", 2).putBoolean("save_journal", false).commit();
        // With overlay permission granted and no showCallID stored, the caller-window switch shows
        // as on.
        ShadowSettings.setCanDrawOverlays(true);
        s = open(1, SettingsFragment.class);
        assertFalse(view(s, R.id.fs_check_default).isChecked());
        assertTrue(view(s, R.id.fs_type_all).isChecked());
        assertTrue(view(s, R.id.fs_show_win).isChecked());
        assertFalse(view(s, R.id.fsSaveJournal).isChecked());

        holdRole();
        // An explicit showCallID of false keeps the caller window off even though overlay
        // permission is still granted.
        prefs.edit().putBoolean("showCallID", false).commit();
        s = open(1, SettingsFragment.class);
        assertTrue(view(s, R.id.fs_check_default).isChecked());
        assertEquals(View.VISIBLE, s.antiSpamLayout.getVisibility());
        assertFalse(view(s, R.id.fs_show_win).isChecked());
    }

    @Test
    public void antiSpamSwitchAsksForTheRole() throws Exception {
        SettingsFragment s = open(1, SettingsFragment.class);
        CompoundButton sw = view(s, R.id.fs_check_default);
        ShadowActivity shadow = shadowOf(activity);
        // Without the role, a click does not check the switch; it starts the role request instead.
        sw.performClick();
        assertFalse(sw.isChecked());
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        // A cancelled role request leaves the switch off and the panel hidden.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(sw.isChecked());
        assertEquals(View.GONE, s.antiSpamLayout.getVisibility());
        sw.performClick();
        request = shadow.getNextStartedActivityForResult().intent;
        // The role is added before RESULT_OK is delivered, so it is already held when the result
        // handler runs.
        holdRole();
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(sw.isChecked());
        assertEquals(View.VISIBLE, s.antiSpamLayout.getVisibility());
        assertTrue(prefs.getBoolean("antiSpamState", false));
        // With the role held, switching off saves false and hides the panel without a new role
        // request.
        sw.performClick();
        assertFalse(prefs.getBoolean("antiSpamState", true));
        assertEquals(View.GONE, s.antiSpamLayout.getVisibility());
        assertNull(shadow.getNextStartedActivityForResult());

        // Index i is the typeblock value each button saves: 0 disabled, 1 spam only, 2 all. Since
        // antiSpamState is false here, each choice also starts a new role request.
        int[] buttons = {R.id.as_type_disabled, R.id.fs_type_spam, R.id.fs_type_all};
        for (int i = 0; i < 3; i++) {
            view(s, buttons[i]).performClick();
            assertEquals(i, prefs.getInt("typeblock", -1));
            assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadow.getNextStartedActivityForResult().intent.getAction());
        }
    }

    @Test
    public void callerIdJournalAndNotificationSwitches() throws Exception {
        SettingsFragment s = open(1, SettingsFragment.class);
        CompoundButton callId = view(s, R.id.fs_show_win), journal = view(s, R.id.fsSaveJournal), notify = view(s, R.id.fsNotification);
        // Without overlay permission, the click leaves the switch off, stores nothing and opens
        // the system overlay-permission screen.
        callId.performClick();
        assertFalse(callId.isChecked());
        assertFalse(prefs.contains("showCallID"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        callId.performClick();
        assertTrue(prefs.getBoolean("showCallID", false));
        // The journal defaults to on, so one click stores false.
        journal.performClick();
        assertFalse(prefs.getBoolean("save_journal", true));

        assertFalse(notify.isChecked());
        // The first click only requests the permission. The switch turns on when the result
        // arrives with code 0, which is PERMISSION_GRANTED, and the permission is actually
        // granted.
        notify.performClick();
        assertFalse(notify.isChecked());
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {NOTIFY}, ask.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {0});
        assertTrue(notify.isChecked());
        assertTrue(prefs.getBoolean("notification", false));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(NOTIFY);
        ShadowSettings.setCanDrawOverlays(false);
        // On resume, both switches are reset from the current permission state. Revoking either
        // permission turns its switch off, and granting the notification permission again turns
        // that switch back on.
        controller.pause().resume();
        assertFalse(notify.isChecked());
        assertFalse(callId.isChecked());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        controller.pause().resume();
        assertTrue(notify.isChecked());
    }

    @Test
    public void clearJournalAsksFirst() throws Exception {
        SettingsFragment s = open(1, SettingsFragment.class);
        MainActivity.dbManager.insertHistory("79161234567", "", "", "", 0, "");
        // The clear button opens a confirmation dialog first. Closing it keeps the row; only OK
        // empties the table.
        s.requireView().findViewById(R.id.fsbtnClear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cd_btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, rows());
        s.requireView().findViewById(R.id.fsbtnClear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_btn_ok).performClick();
        assertEquals(0, rows());
    }

    @Test
    public void newsListsStoredNewsAndReloadsOnResume() throws Exception {
        NewsFragment news = open(2, NewsFragment.class);
        // The two news rows were stored during start-up, before the tab was opened.
        assertEquals(2, news.recyclerView.getAdapter().getItemCount());
        // A news item with a higher id appears after pause and resume. It is at position 0 and the
        // oldest is at position 2, which confirms newest-first order.
        MainActivity.dbManager.insertNews(3, "15.12.2026", "Свежая", "Текст");
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        RecyclerView list = news.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        View top = list.getChildAt(0);
        assertEquals("15.12.2026", ((TextView) top.findViewById(R.id.ni_date)).getText());
        assertEquals("Свежая", ((TextView) top.findViewById(R.id.ni_title)).getText());
        assertEquals("Текст", ((TextView) top.findViewById(R.id.ni_text)).getText());
        assertEquals("01.12.2026", ((TextView) list.getChildAt(2).findViewById(R.id.ni_date)).getText());
    }
}
