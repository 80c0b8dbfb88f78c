/*
 * Stand-in for the Spot wearable (advertised as "Cracker", service 1500; the app writes 1530 and
 * the device notifies on 1520, in 20-byte frames whose byte 18 is the packet number and byte 19
 * the type). "SET" (time and body) and the link EE EE are answered with an empty frame. "DAILY"
 * gives each day as packet 0 (date, steps, kcal) and one packet per hour with steps (hour, steps),
 * type FA; "SLEEP" gives each night as packet 0 (start, end), packet 1 (raw) and packets of 16
 * five-minute stages (deep 0, light 1, awake 2), type FC. Both end with FF FF; "END" is answered only
 * when answersEnd is set, with an empty frame ahead of the write's answer.
 */
package wearables;

import java.util.UUID;

public class Spot extends Wearable {

    public boolean answersEnd;

    public Spot(String address) {
        super("Cracker", address, "00001500-0000-1000-8000-00805f9b34fb",
                "00001530-0000-1000-8000-00805f9b34fb", "00001520-0000-1000-8000-00805f9b34fb");
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        String command = text(value, 0);
        if (command.startsWith("DAILY")) {
            for (Day day : days) {
                byte[] frame = packet(0, 0xFA);
                date(frame, 0, day.date);
                le(frame, 3, day.steps(), 3);
                le(frame, 9, day.kcal, 3);
                send(frame);
                int number = 0;
                for (int hour = 0; hour < day.slots.length; hour++) {
                    if (day.slots[hour] > 0) {
                        frame = packet(++number, 0xFA);
                        le(frame, 0, hour, 2);
                        le(frame, 9, day.slots[hour], 2);
                        send(frame);
                    }
                }
            }
            send(packet(0xFF, 0xFF));
        } else if (command.startsWith("SLEEP")) {
            for (Sleep sleep : sleeps) {
                byte[] frame = packet(0, 0xFC);
                time(frame, 0, sleep.start);
                time(frame, 5, sleep.end(5));
                send(frame);
                send(packet(1, 0xFC));
                for (int i = 0; i < sleep.stages.length; i += 16) {
                    frame = packet(2 + i / 16, 0xFC);
                    for (int j = 0; j < 16; j++) {
                        int stage = i + j < sleep.stages.length ? sleep.stages[i + j] : 0;
                        frame[j] = (byte) (stage == 0 ? 0xFF : 3 - stage);
                    }
                    send(frame);
                }
            }
            send(packet(0xFF, 0xFF));
        } else if (!command.startsWith("END")) {
            send(new byte[20]);
        } else if (answersEnd) {
            sendFirst(new byte[20]);
        }
    }

    private static byte[] packet(int number, int type) {
        byte[] frame = new byte[20];
        frame[18] = (byte) number;
        frame[19] = (byte) type;
        return frame;
    }
}
