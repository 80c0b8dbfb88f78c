/*
 * Stand-in for the Hybrid Plus wearable (advertised as "9439", service 5301, the app writes 5302
 * and the device notifies on 5303). Each setting (31 time, 33 body, 34 goal, 35 alarm, 36 units,
 * 39 time format, 32 clear memory) is acknowledged with 91. Requests 41 type index record:
 * type 0 memory status (81), 1 day totals (82), 3 a day's 15-minute steps (85 date, then records
 * 1..24 of four slots each, 86), 2 a night (83 header, then fragments from 1 of 2-bit stages per
 * 5 minutes, 84). The Relay and the Relay HR speak the same. Only the first daySums days have a
 * total (82).
 */
package wearables;

import java.util.UUID;

public class HybridPlus extends Wearable {

    public int daySums = Integer.MAX_VALUE;

    public HybridPlus(String address) {
        this("9439", address);
    }

    protected HybridPlus(String name, String address) {
        super(name, address, "00005301-0000-0041-4C50-574953450000",
                "00005302-0000-0041-4C50-574953450000", "00005303-0000-0041-4C50-574953450000");
    }

    protected int ack() {
        return 0x91;
    }

    protected byte[] memoryStatus() {
        return frame(6, 0x81, Math.min(daySums, days.size()), sleeps.size(), days.size(), 0, 100);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if ((value[0] & 0xFF) == 0x41) {
            send(request(value[1], value[2] & 0xFF, value[3] & 0xFF));
        } else {
            send(frame(0, ack()));
        }
    }

    protected byte[] request(int type, int index, int record) {
        switch (type) {
            case 0:
                return memoryStatus();
            case 1:
                return daySum(index);
            case 2:
                return record == 0 ? sleepHeader(0x83, index, 5) : sleepFragment(0x84, index, record);
            default:
                Day day = days.get(index);
                if (record == 0) {
                    byte[] frame = frame(5, 0x85, index);
                    date(frame, 2, day.date);
                    return frame;
                }
                byte[] frame = frame(19, 0x86, index, record);
                for (int i = 0; i < 4; i++) {
                    int slot = (record - 1) * 4 + i;
                    int steps = day.slots[slot];
                    frame[3 + 4 * i] = (byte) steps;
                    frame[4 + 4 * i] = (byte) ((steps >> 8 & 0x0F) | day.minutesAt(slot, 15) << 4);
                }
                return frame;
        }
    }
}
