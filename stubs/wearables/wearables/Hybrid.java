/*
 * Stand-in for the Hybrid wearable (advertised as "PR102", service FED0; the app writes settings
 * (16 bytes) and requests to FED1, where the device also notifies, and the alarm to FED2). Reading
 * FED2 gives today: steps, active minutes, the count of earlier days and of 10-minute sleep slots.
 * Request [i] gives the steps and minutes of the day i + 1 days back; request
 * [idx | 0x80, idx >> 7] gives 18 sleep values, the last one for the 10 minutes before the current
 * 10-minute mark minus idx slots, the first 17 slots earlier (below 16 deep, below 32 light,
 * below 255 awake, 255 not asleep).
 */
package wearables;

import java.util.Calendar;
import java.util.UUID;

public class Hybrid extends Wearable {

    private static final long SLOT = 10 * 60000L;

    public Hybrid(String address) {
        super("PR102", address, "0000FED0-494C-4F47-4943-544543480000",
                "0000FED2-494C-4F47-4943-544543480000", "0000FED1-494C-4F47-4943-544543480000");
    }

    @Override
    protected byte[] onRead(UUID characteristic) {
        byte[] frame = new byte[11];
        Day today = dayAgo(0);
        int daysBack = 0;
        for (Day day : days) {
            daysBack = Math.max(daysBack, daysAgo(day));
        }
        le(frame, 0, today == null ? 0 : today.steps(), 3);
        le(frame, 3, today == null ? 0 : today.minutes, 2);
        frame[5] = (byte) daysBack;
        le(frame, 6, 1008, 2);
        frame[10] = (byte) (today == null ? 0 : today.kcal);
        return frame;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!characteristic.equals(mNotify.getUuid())) {
            return;
        }
        if (value.length == 1) {
            Day day = dayAgo(value[0] + 1);
            byte[] frame = frame(6, value[0]);
            le(frame, 1, day == null ? 0 : day.steps(), 3);
            le(frame, 4, day == null ? 0 : day.minutes, 2);
            send(frame);
        } else if (value.length == 2) {
            int index = (value[0] & 0x7F) | (value[1] & 0xFF) << 7;
            Calendar mark = Calendar.getInstance();
            mark.set(Calendar.MINUTE, mark.get(Calendar.MINUTE) / 10 * 10);
            mark.set(Calendar.SECOND, 0);
            mark.set(Calendar.MILLISECOND, 0);
            byte[] frame = frame(20, value[0], value[1]);
            for (int m = 0; m < 18; m++) {
                frame[2 + m] = (byte) sleepValue(mark.getTimeInMillis() - (index + 18 - m) * SLOT);
            }
            send(frame);
        }
    }

    private int sleepValue(long slotStart) {
        for (Sleep sleep : sleeps) {
            long slot = (slotStart - sleep.start.getTime()) / SLOT;
            if (slotStart >= sleep.start.getTime() && slot < sleep.stages.length) {
                return new int[] {255, 100, 24, 8}[sleep.stages[(int) slot]];
            }
        }
        return 255;
    }

    private Day dayAgo(int n) {
        for (Day day : days) {
            if (daysAgo(day) == n) {
                return day;
            }
        }
        return null;
    }

    private static int daysAgo(Day day) {
        Calendar then = Calendar.getInstance();
        then.setTime(day.date);
        Calendar now = Calendar.getInstance();
        int n = 0;
        while (n < 400 && (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))) {
            then.add(Calendar.DAY_OF_YEAR, 1);
            n++;
        }
        return n;
    }
}
