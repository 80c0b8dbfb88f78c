/*
 * Stand-in for a Bluetooth LE wearable, standing on Robolectric's Bluetooth shadows: the base that
 * the seven device stand-ins share. A device goes on the air under its name and address, answers
 * the app's scan, offers its GATT service, keeps every value the app writes and answers it as its
 * protocol says, from the records it is given. Its GATT callbacks reach the app later on the main
 * looper, as a phone's Bluetooth stack delivers them. settle() plays the phone around the app.
 */
package wearables;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public abstract class Wearable {

    /** Steps of one day: its date, active minutes, kcal and the steps of each slot (of the device's length). */
    public static class Day {
        public final Date date;
        public final int minutes;
        public final int kcal;
        public final int[] slots;

        public Day(Date date, int minutes, int kcal, int[] slots) {
            this.date = date;
            this.minutes = minutes;
            this.kcal = kcal;
            this.slots = slots;
        }

        public int steps() {
            int steps = 0;
            for (int slotSteps : slots) {
                steps += slotSteps;
            }
            return steps;
        }

        /** The day's minutes given out in order to the slots with steps, at most max each. */
        int minutesAt(int slot, int max) {
            int left = minutes;
            for (int i = 0; i < slot; i++) {
                left -= slots[i] > 0 ? Math.min(max, left) : 0;
            }
            return slots[slot] > 0 ? Math.min(max, left) : 0;
        }
    }

    /** A night: its start and one stage per slot (0 not asleep, 1 awake, 2 light, 3 deep). */
    public static class Sleep {
        public final Date start;
        public final int[] stages;

        public Sleep(Date start, int[] stages) {
            this.start = start;
            this.stages = stages;
        }

        public Date end(int slotMinutes) {
            return new Date(start.getTime() + stages.length * slotMinutes * 60000L);
        }
    }

    private static Application sApplication;
    private static final List<Wearable> sOnAir = new ArrayList<>();
    private static final Map<String, ServiceController<?>> sServices = new HashMap<>();
    private static int sStartId;

    public final List<Day> days = new ArrayList<>();
    public final List<Sleep> sleeps = new ArrayList<>();
    /** Every value the app wrote to the device, in order. */
    public final List<byte[]> writes = new ArrayList<>();
    /** Connection attempts the device lets pass unanswered, as when it is out of reach. */
    public int missedConnections;

    protected final BluetoothGattCharacteristic mNotify;
    private final BluetoothGattService mService;
    private final BluetoothDevice mDevice;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mApp;

    protected Wearable(String name, String address, String service, String write, String notify) {
        int properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        mService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writable = new BluetoothGattCharacteristic(UUID.fromString(write), properties,
                permissions);
        mNotify = new BluetoothGattCharacteristic(UUID.fromString(notify), properties, permissions);
        mNotify.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), permissions));
        mService.addCharacteristic(writable);
        mService.addCharacteristic(mNotify);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        mDevice = adapter.getRemoteDevice(address);
        shadowOf(mDevice).setName(name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onConnect);
        onAir().add(this);
    }

    public Wearable day(Date date, int minutes, int kcal, int... slots) {
        days.add(new Day(date, minutes, kcal, slots));
        return this;
    }

    public Wearable sleep(Date start, int... stages) {
        sleeps.add(new Sleep(start, stages));
        return this;
    }

    /** The last value the app wrote that starts with this byte, or null. */
    public byte[] written(int header) {
        byte[] found = null;
        for (byte[] value : writes) {
            if (value.length > 0 && (value[0] & 0xFF) == header) {
                found = value;
            }
        }
        return found;
    }

    /**
     * Lets the phone run until it has nothing left to do: the wearables on the air answer the scans
     * running, the app's queued work runs (AsyncTasks, and timers too, on Robolectric's clock, which
     * moves on to each next timer for up to five minutes, past the syncs' own timeouts), and the
     * services the app starts are started, one instance per class as Android keeps them.
     */
    public static void settle() {
        ShadowLooper main = ShadowLooper.shadowMainLooper();
        long until = SystemClock.uptimeMillis() + 5 * 60000L;
        for (int i = 0; i < 100000; i++) {
            for (Wearable wearable : onAir()) {
                wearable.advertise();
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            finishBackgroundTasks();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null) {
                start(intent);
            } else if (main.getNextScheduledTaskTime().isZero()
                    || main.getNextScheduledTaskTime().toMillis() > until) {
                return;
            } else {
                main.runOneTask();
            }
        }
        throw new IllegalStateException("the phone never settles");
    }

    /** The wearables of this test's phone (a new Application each test), with its services. */
    private static List<Wearable> onAir() {
        if (sApplication != RuntimeEnvironment.getApplication()) {
            sApplication = RuntimeEnvironment.getApplication();
            sOnAir.clear();
            sServices.clear();
        }
        return sOnAir;
    }

    /** Waits for the AsyncTasks queued so far, which run one after another on their own thread. */
    private static void finishBackgroundTasks() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController service = sServices.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            sServices.put(name, service);
        } else {
            service.withIntent(intent);
        }
        service.startCommand(0, ++sStartId);
    }

    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(mDevice, -60, new byte[0]);
        }
    }

    private void onConnect(final BluetoothGatt gatt) {
        if (missedConnections > 0) {
            missedConnections--;
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(mService);
        shadow.allowCharacteristicNotification(mNotify);
        mApp = shadow.getGattCallback();
        mGatt = gatt;
        shadow.setGattCallback(new Radio());
        mHandler.post(gatt::connect);
    }

    /** Takes a value the app wrote to one of the device's characteristics. */
    protected abstract void onWrite(UUID characteristic, byte[] value);

    /** The value the app reads from a characteristic; null keeps the one it holds. */
    protected byte[] onRead(UUID characteristic) {
        return null;
    }

    /** Notifies the app of a frame on the notify characteristic, after what is already on its way. */
    protected void send(final byte[] frame) {
        final BluetoothGatt gatt = mGatt;
        mHandler.post(() -> {
            if (gatt == mGatt && shadowOf(gatt).isConnected()) {
                mNotify.setValue(frame);
                mApp.onCharacteristicChanged(gatt, mNotify);
            }
        });
    }

    /** Notifies the app of a frame ahead of what is on its way, as a reply may overtake the answer to a write. */
    protected void sendFirst(final byte[] frame) {
        final BluetoothGatt gatt = mGatt;
        mHandler.postAtFrontOfQueue(() -> {
            mNotify.setValue(frame);
            mApp.onCharacteristicChanged(gatt, mNotify);
        });
    }

    protected static byte[] frame(int length, int... head) {
        byte[] frame = new byte[Math.max(length, head.length)];
        for (int i = 0; i < head.length; i++) {
            frame[i] = (byte) head[i];
        }
        return frame;
    }

    /** Puts value at offset, n bytes, low byte first. */
    protected static void le(byte[] frame, int offset, int value, int n) {
        for (int i = 0; i < n; i++) {
            frame[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** Puts day, month (1-12) and year - 2000 at offset. */
    protected static void date(byte[] frame, int offset, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        frame[offset] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        frame[offset + 1] = (byte) (calendar.get(Calendar.MONTH) + 1);
        frame[offset + 2] = (byte) (calendar.get(Calendar.YEAR) - 2000);
    }

    /** Puts minute, hour, day, month and year - 2000 at offset. */
    protected static void time(byte[] frame, int offset, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        frame[offset] = (byte) calendar.get(Calendar.MINUTE);
        frame[offset + 1] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        date(frame, offset + 2, date);
    }

    /** The characters from offset up to the first zero byte. */
    protected static String text(byte[] value, int offset) {
        int end = offset;
        while (end < value.length && value[end] != 0) {
            end++;
        }
        return new String(value, offset, end - offset, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The stages as 2-bit codes (awake 0, light 1, deep 2, none 3), four to a byte, first in the low bits. */
    protected static byte[] codes(int[] stages) {
        byte[] codes = new byte[(stages.length + 3) / 4];
        for (int i = 0; i < codes.length * 4; i++) {
            int code = i < stages.length && stages[i] != 0 ? stages[i] - 1 : 3;
            codes[i / 4] |= code << (2 * (i % 4));
        }
        return codes;
    }

    /** The header of sleep record index: start and end, then the count of code bytes. */
    protected byte[] sleepHeader(int header, int index, int slotMinutes) {
        Sleep sleep = sleeps.get(index);
        byte[] frame = frame(14, header, index);
        time(frame, 2, sleep.start);
        time(frame, 7, sleep.end(slotMinutes));
        le(frame, 12, codes(sleep.stages).length, 2);
        return frame;
    }

    /** Fragment number fragment (from 1) of sleep record index: up to 16 code bytes after a 4-byte head. */
    protected byte[] sleepFragment(int header, int index, int fragment) {
        byte[] codes = codes(sleeps.get(index).stages);
        int from = Math.min(codes.length, (fragment - 1) * 16);
        int to = Math.min(codes.length, from + 16);
        byte[] frame = frame(4 + to - from, header, index, (codes.length + 15) / 16, fragment);
        System.arraycopy(codes, from, frame, 4, to - from);
        return frame;
    }

    /** Day index's totals: date, active minutes, steps and kcal. */
    protected byte[] daySum(int index) {
        Day day = days.get(index);
        byte[] frame = frame(13, 0x82, index);
        date(frame, 2, day.date);
        le(frame, 5, day.minutes, 2);
        le(frame, 7, day.steps(), 4);
        le(frame, 11, day.kcal, 2);
        return frame;
    }

    /** Passes each GATT event on to the app's callback, later, and lets the device see what it writes and reads. */
    private class Radio extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> mApp.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> mApp.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> mApp.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            writes.add(value);
            mHandler.post(() -> mApp.onCharacteristicWrite(gatt, characteristic, status));
            onWrite(characteristic.getUuid(), value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            byte[] answer = onRead(characteristic.getUuid());
            if (answer != null) {
                characteristic.setValue(answer);
            }
            mHandler.post(() -> mApp.onCharacteristicRead(gatt, characteristic, status));
        }
    }
}
