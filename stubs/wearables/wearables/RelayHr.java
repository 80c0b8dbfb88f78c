/*
 * Stand-in for the Relay HR wearable (advertised as "9461"): the Relay protocol, settings
 * acknowledged with B1, a memory status (81) that also counts exercises and heart-rate days, and
 * heart rate: request 41 04 day 00 gives the day's header (87 with its date and fragment count),
 * 41 04 day f (from 1) gives fragment f (89 index f end, then up to 16 bpm values, one per 5
 * minutes from 00:00; end is the frame's length).
 */
package wearables;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RelayHr extends Relay {

    /** Heart-rate days: the date and one bpm per 5-minute slot (minutes and kcal unused). */
    public final List<Day> heartRates = new ArrayList<>();

    public RelayHr(String address) {
        super("9461", address);
    }

    public RelayHr heartRate(Date day, int... bpm) {
        heartRates.add(new Day(day, 0, 0, bpm));
        return this;
    }

    @Override
    protected int ack() {
        return 0xB1;
    }

    @Override
    protected byte[] memoryStatus() {
        return frame(7, 0x81, Math.min(daySums, days.size()), sleeps.size(), days.size(), 0, heartRates.size(), 100);
    }

    @Override
    protected byte[] request(int type, int index, int record) {
        if (type != 4) {
            return super.request(type, index, record);
        }
        int[] bpm = heartRates.get(index).slots;
        if (record == 0) {
            byte[] frame = frame(9, 0x87, index);
            date(frame, 2, heartRates.get(index).date);
            frame[6] = (byte) bpm.length;
            frame[8] = (byte) ((bpm.length + 15) / 16);
            return frame;
        }
        int from = Math.min(bpm.length, (record - 1) * 16);
        int to = Math.min(bpm.length, from + 16);
        byte[] frame = frame(4 + to - from, 0x89, index, record, 4 + to - from);
        for (int i = from; i < to; i++) {
            frame[4 + i - from] = (byte) bpm[i];
        }
        return frame;
    }
}
