/*
 * Stand-in for the Relay wearable (advertised as "9440"): the Hybrid Plus protocol, and call and
 * SMS alerts. A call is 70, 71 + name, 72 + number, each acknowledged with 92; an SMS is 73,
 * 74 + sender, 75 + chunk count, then 76 k + chunk of text for each chunk, each acknowledged with 93.
 * The last alert shown is kept in callerName, callerNumber, smsSender and smsText.
 */
package wearables;

import java.util.UUID;

public class Relay extends HybridPlus {

    public String callerName;
    public String callerNumber;
    public String smsSender;
    public String smsText;

    public Relay(String address) {
        this("9440", address);
    }

    protected Relay(String name, String address) {
        super(name, address);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        switch (value[0] & 0xFF) {
            case 0x71:
                callerName = text(value, 1);
                break;
            case 0x72:
                callerNumber = text(value, 1);
                break;
            case 0x73:
                smsText = "";
                break;
            case 0x74:
                smsSender = text(value, 1);
                break;
            case 0x76:
                smsText += text(value, 2);
                break;
        }
        int header = value[0] & 0xFF;
        if (header >= 0x70 && header <= 0x72) {
            send(frame(0, 0x92));
        } else if (header >= 0x73 && header <= 0x76) {
            send(frame(0, 0x93));
        } else {
            super.onWrite(characteristic, value);
        }
    }
}
