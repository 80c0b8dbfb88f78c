/*
 * Stand-in for the Clip wearable (advertised as "BT-005"): the Elite Plus protocol without
 * fragments; a night's header (83) ends with the times woken (the runs of awake slots) in place
 * of the stage count.
 */
package wearables;

public class Clip extends ElitePlus {

    public Clip(String address) {
        super("BT-005", address);
    }

    @Override
    protected byte[] sleepHeader(int index) {
        byte[] frame = super.sleepHeader(index);
        int[] stages = sleeps.get(index).stages;
        int woken = 0;
        for (int i = 1; i < stages.length; i++) {
            woken += stages[i] == 1 && stages[i - 1] != 1 ? 1 : 0;
        }
        le(frame, 12, woken, 2);
        return frame;
    }
}
