/*
 * Stand-in for the Elite Plus wearable (advertised as "BT-005A", service 5301, the app writes 5302
 * and the device notifies on 5303). Each setting (35 units, 32 body and goal, 31 time, 36 time
 * format, 33 clear memory) is acknowledged with 85; an empty write asks for the memory status
 * (81 steps sleeps battery). Requests 34 type index [fragment]: type 1 gives a day's totals (82),
 * type 2 a night's header (83) or, from fragment 1 on, its 2-bit stages per 10 minutes (86).
 */
package wearables;

import java.util.UUID;

public class ElitePlus extends Wearable {

    public ElitePlus(String address) {
        this("BT-005A", address);
    }

    protected ElitePlus(String name, String address) {
        super(name, address, "00005301-0000-0041-4C50-574953450000",
                "00005302-0000-0041-4C50-574953450000", "00005303-0000-0041-4C50-574953450000");
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (value.length == 0) {
            send(frame(4, 0x81, days.size(), sleeps.size(), 100));
        } else if (value[0] == 0x34) {
            int index = value[2] & 0xFF;
            int fragment = value.length > 3 ? value[3] : 0;
            if (value[1] == 1) {
                send(daySum(index));
            } else {
                send(fragment == 0 ? sleepHeader(index) : sleepFragment(0x86, index, fragment));
            }
        } else {
            send(frame(0, 0x85));
        }
    }

    protected byte[] sleepHeader(int index) {
        return sleepHeader(0x83, index, 10);
    }
}
