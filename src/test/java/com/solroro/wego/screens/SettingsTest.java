/*
 * Tests of the settings fragment, reached through drawer entry 1. Choosing a device stores it with
 * an empty address and updates the drawer header. Alarm, units and goal changes are stored, and
 * the "device settings changed" alert shows only once per visit to the screen. The notification
 * and goal rows show or hide by device. choose opens a row's list dialog and picks an item;
 * alertsTitled counts the alerts shown so far by title.
 */
package com.solroro.wego.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.ListView;

import com.solroro.wego.R;
import com.solroro.wego.activity.MainActivity;
import com.solroro.wego.util.DeviceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends Screens {

    static View openSettings(MainActivity main) {
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 1, 1);
        idle();
        return MainScreenTest.content(main).getView();
    }

    /**
     * Clicking the row opens a list dialog, and clickOnItem picks an entry in the dialog shown
     * last. The final idle lets the fragment apply the choice.
     */
    static void choose(View root, int row, int item) {
        click(root, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * String.valueOf turns a missing title into "null" rather than throwing, so a title-less
     * dialog simply fails to match.
     */
    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void aNewDeviceIsStoredWithoutAddressTheDrawerUpdatedAndTheSyncPageAlertShown() {
        // An address is stored first so the test can show that choosing another device clears it.
        mUser.setDeviceAddress("C4:7C:8D:6A:11:02");
        MainActivity main = MainScreenTest.openMain();
        View root = openSettings(main);
        assertEquals("RELAY HR", text(root, R.id.deviceNameText));

        // positionForDeviceId maps device id 4 to its position in the device list.
        choose(root, R.id.deviceLayout, DeviceUtil.positionForDeviceId(4));
        assertEquals(4, mUser.getSelectedDevice());
        assertEquals("", mUser.getDeviceAddress());
        assertEquals("CLIP", text(root, R.id.deviceNameText));
        // The drawer header outside the fragment reflects the new device too.
        assertEquals("CLIP", text(main.getWindow().getDecorView(), R.id.drawerDeviceText));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.new_device_selected), title(alert));
        assertEquals(mApp.getString(R.string.please_sync_from_sync_page), alertMessage());
        // A CLIP has neither goal settings nor notifications.
        assertEquals(View.GONE, root.findViewById(R.id.goalLayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.notificationsLayout).getVisibility());

        // The same device again changes nothing.
        choose(root, R.id.deviceLayout, DeviceUtil.positionForDeviceId(4));
        // Choosing the same device again opened no second "new device" alert.
        assertEquals(1, alertsTitled(R.string.new_device_selected));
    }

    @Test
    public void alarmUnitsAndGoalAreStoredAndTheMustSyncAlertShowsOncePerVisit() {
        MainActivity main = MainScreenTest.openMain();
        View root = openSettings(main);
        // The default alarm is 8:00, shown in 12-hour form while units are not metric.
        assertEquals("8:00am", text(root, R.id.alarmTimeText));

        click(root, R.id.alarmEnabledSwitch);
        assertTrue(mUser.isAlarmSet());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.device_settings_changed), title(alert));
        assertEquals(mApp.getString(R.string.please_sync_with_your_device), alertMessage());
        // Dismissing the alert lets the time picker become the latest dialog. The dismissed alert
        // still counts in alertsTitled later.
        alert.dismiss();

        click(root, R.id.alarmTimeLayout);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:05 is stored as hour 19 and minute 5 and shown as "7:05pm". After the switch to
        // metric below, the same time reads "19:05".
        picker.updateTime(19, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(19, mUser.getAlarmHour());
        assertEquals(5, mUser.getAlarmMinute());
        assertEquals("7:05pm", text(root, R.id.alarmTimeText));

        // Item 0 of the units list is Metric.
        choose(root, R.id.unitsLayout, 0);
        assertTrue(mUser.isMetric());
        assertEquals("Metric", text(root, R.id.unitsText));
        assertEquals("19:05", text(root, R.id.alarmTimeText));

        choose(root, R.id.goalLayout, 2);
        assertEquals(2, mUser.getSelectedGoal());
        assertEquals("Distance", text(root, R.id.goalText));
        // Once a visit: none of these changes showed the alert again.
        assertEquals(1, alertsTitled(R.string.device_settings_changed));

        // The next visit shows it again.
        ((ListView) main.findViewById(R.id.drawerList)).performItemClick(null, 0, 0);
        idle();
        // Going to the dashboard and back starts a new visit. The switch now turns the alarm off,
        // and this change shows the alert a second time.
        click(openSettings(main), R.id.alarmEnabledSwitch);
        assertFalse(mUser.isAlarmSet());
        assertEquals(2, alertsTitled(R.string.device_settings_changed));
    }

    /**
     * Every dialog the shadow recorded as shown is checked, dismissed ones included, so earlier
     * alerts still count.
     */
    private int alertsTitled(int title) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && mApp.getString(title).equals(title((AlertDialog) dialog))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void callerIdAndSmsSwitchesAreOfferedForRelayAndRelayHrAndStored() {
        // Device ids 0 through 6 are each tried in turn, and each pass opens a fresh main activity
        // so settings are built for the device just stored. Only 0 and 6 are expected to show the
        // notification rows.
        for (int device = 0; device < 7; device++) {
            mUser.setSelectedDevice(device);
            View root = openSettings(MainScreenTest.openMain());
            boolean notifies = device == 0 || device == 6;
            assertEquals(notifies ? View.VISIBLE : View.GONE,
                    root.findViewById(R.id.notificationsLayout).getVisibility());
            assertEquals(DeviceUtil.doesDeviceHaveGoalSettings(device) ? View.VISIBLE : View.GONE,
                    root.findViewById(R.id.goalLayout).getVisibility());
            if (notifies) {
                click(root, R.id.callerIdSwitch);
                click(root, R.id.smsSwitch);
                assertTrue(mUser.callerIdEnabled() && mUser.smsEnabled());
                click(root, R.id.smsSwitch);
                assertFalse(mUser.smsEnabled());
                // Each click toggles the stored flag. Caller ID is reset so the next notifying
                // device starts from off. SMS is already off after the second click.
                mUser.setCallerIdEnabled(false);
            }
        }
    }
}
