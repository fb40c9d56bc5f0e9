/*
 * Stand-in for the handheld's UHF RFID reader (a device, not rebuilt). While an inventory runs, the
 * reader reports each round the tags its antenna read: each tag's EPC, its signal strength (RSSI in
 * dBm, -30 near, -90 far) and how many times the tag has been read since the inventory started.
 * The tags a round reads are handed to round(), as the radio would hear them.
 */
package uhfreader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UhfReader {
    public static class Tag {
        public final String epc;
        public final int rssi;
        public final int count;

        Tag(String epc, int rssi, int count) {
            this.epc = epc;
            this.rssi = rssi;
            this.count = count;
        }
    }

    public interface Listener {
        void onInventory(List<Tag> tags);
    }

    private static Listener listener;
    private static final Map<String, Integer> counts = new HashMap<>();

    public static synchronized void startInventory(Listener inventoryListener) {
        listener = inventoryListener;
        counts.clear();
    }

    public static synchronized void stopInventory() {
        listener = null;
    }

    /** One inventory round that read these tags (EPC to RSSI); reported only while an inventory runs. */
    public static synchronized void round(Map<String, Integer> rssiByEpc) {
        if (listener == null) {
            return;
        }
        List<Tag> tags = new ArrayList<>();
        for (Map.Entry<String, Integer> read : rssiByEpc.entrySet()) {
            int count = counts.merge(read.getKey(), 1, Integer::sum);
            tags.add(new Tag(read.getKey(), read.getValue(), count));
        }
        listener.onInventory(tags);
    }
}
