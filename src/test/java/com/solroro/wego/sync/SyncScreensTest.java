package com.solroro.wego.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroro.wego.R;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.activity.SyncActivity;
import com.solroro.wego.manager.UserManager;
import com.solroro.wego.model.EBActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import io.realm.Realm;
import wearables.Relay;
import wearables.Spot;
import wearables.Wearable;

/**
 * The sync page and the main screen's toolbar sync, with a wearable stand-in on the air.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncScreensTest {

    private static final String ADDRESS = "C4:7C:8D:6A:11:02";

    /**
     * Built per test instance, so the settings it writes are in place before any activity is built
     * and read them.
     */
    private final UserManager mUser = new UserManager(RuntimeEnvironment.getApplication());

    /**
     * Yesterday at the given hour, with minutes, seconds and milliseconds zeroed; subtracting from
     * DAY_OF_MONTH rolls back across a month boundary, so on the 1st it gives the last day of the
     * month before.
     */
    private static Date yesterday(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Counts activities of every type, so a step day alone gives 1, and a step day plus a night
     * gives 2.
     */
    private static int storedActivities() {
        return Realm.getInstance(RuntimeEnvironment.getApplication()).where(EBActivity.class).findAll().size();
    }

    @Test
    public void theSyncPageShowsTheDeviceScansAndClosesAfterTheDialog() {
        // With device 5 selected, the page is expected to show the name "SPOT" and the Spot image.
        mUser.setSelectedDevice(5);
        // One day of Spot data for yesterday, which a full sync turns into the single stored
        // activity checked below.
        new Spot(ADDRESS).day(yesterday(0), 60, 0, 100, 200, 300);
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class).setup().get();

        assertEquals("SPOT", ((TextView) page.findViewById(R.id.deviceNameText)).getText().toString());
        assertEquals(R.drawable.eb_device_spot,
                shadowOf(((ImageView) page.findViewById(R.id.deviceImage)).getDrawable()).getCreatedFromResId());
        LinearLayout indicators = (LinearLayout) page.findViewById(R.id.pageIndicatorLayout);
        // Two instruction pages should give exactly two indicator dots, and the first one starts
        // pressed.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.instructionsPager)).getAdapter().getCount());
        assertEquals(2, indicators.getChildCount());
        assertTrue(indicators.getChildAt(0).isPressed());

        // The progress layout must be visible right after the click, before settle() lets the
        // exchange finish and hide it again.
        page.findViewById(R.id.syncButton).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.syncLayout).getVisibility());
        Wearable.settle();

        assertEquals(ADDRESS, mUser.getDeviceAddress());
        assertEquals(1, storedActivities());
        assertEquals(View.GONE, page.findViewById(R.id.syncLayout).getVisibility());
        // The dialog shown once the sync ends must be dismissed through its positive button before
        // the page finishes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.sync_from_anywhere_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper; without it isFinishing() would
        // still be false.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withBluetoothOffSyncAsksToTurnItOnAndSyncsOnlyOnceItIs() {
        mUser.setSelectedDevice(5);
        new Spot(ADDRESS).day(yesterday(0), 60, 0, 100, 200, 300);
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // With the adapter off, the sync button has to ask for Bluetooth through
        // ACTION_REQUEST_ENABLE instead of scanning.
        bluetooth.setEnabled(false);
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class).setup().get();

        page.findViewById(R.id.syncButton).performClick();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // A cancelled request must start no sync: nothing is stored and the progress stays hidden.
        shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
        Wearable.settle();
        assertEquals(0, storedActivities());
        assertEquals(View.GONE, page.findViewById(R.id.syncLayout).getVisibility());

        page.findViewById(R.id.syncButton).performClick();
        // The adapter is switched on before RESULT_OK is delivered, so the scan started by the
        // result finds Bluetooth enabled.
        bluetooth.setEnabled(true);
        request = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, null);
        Wearable.settle();
        assertEquals(ADDRESS, mUser.getDeviceAddress());
        assertEquals(1, storedActivities());
    }

    @Test
    public void aFailedSyncHidesTheProgress() {
        mUser.setSelectedDevice(0);
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class).setup().get();
        page.findViewById(R.id.syncButton).performClick();

        broadcast(1, 0);

        assertEquals(View.GONE, page.findViewById(R.id.syncLayout).getVisibility());
    }

    @Test
    public void aDeviceWithoutTheProfileFailsTheSync() {
        mUser.setSelectedDevice(1);
        new Wearable("9439", ADDRESS, "0000FED0-494C-4F47-4943-544543480000", "0000FED2-494C-4F47-4943-544543480000",
                "0000FED1-494C-4F47-4943-544543480000") {
            @Override
            protected void onWrite(UUID characteristic, byte[] value) {
            }
        };
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class).setup().get();

        page.findViewById(R.id.syncButton).performClick();
        Wearable.settle();

        assertEquals(View.GONE, page.findViewById(R.id.syncLayout).getVisibility());
    }

    @Test
    public void theToolbarSyncsAKnownDeviceWithoutTheSyncPage() {
        mUser.setSelectedDevice(0);
        // A stored address and a created account mark the device as known, which lets the toolbar
        // sync go straight to the device.
        mUser.setDeviceAddress(ADDRESS);
        mUser.setAccountCreated(true);
        // 96 slots of 15 minutes cover a day; slots 40 and 41 are the 10:00 and 10:15 quarters.
        int[] slots = new int[96];
        slots[40] = 500;
        slots[41] = 700;
        // A step day and a night, which together give the two activities asserted after the sync.
        new Relay(ADDRESS).day(yesterday(0), 30, 0, slots).sleep(yesterday(1), 2, 2, 3, 3, 3, 3, 1, 2, 2, 2, 3, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen finish setting up its toolbar menu before the sync item is looked
        // up.
        ShadowLooper.idleMainLooper();
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sync) != null);

        shadowOf(main).clickMenuItem(R.id.action_sync);
        // Status 3 with progress 40 should make the toolbar show "40%".
        broadcast(3, 40);
        TextView progress = (TextView) main.findViewById(R.id.actionbarSyncProgressText);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("40%", progress.getText().toString());
        Wearable.settle();

        assertEquals(2, storedActivities());
        assertEquals(View.GONE, progress.getVisibility());
        Intent next;
        // Drains every activity the main screen started; none of them may be the sync page.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(!SyncActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Idles the main looper after sending, so receivers run before the caller asserts on the
     * views.
     */
    private static void broadcast(int status, int progress) {
        Intent intent = new Intent("ACTION_SYNC_STATE");
        intent.putExtra("EXTRA_SYNC_STATUS", status);
        intent.putExtra("EXTRA_SYNC_PROGRESS", progress);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }
}
