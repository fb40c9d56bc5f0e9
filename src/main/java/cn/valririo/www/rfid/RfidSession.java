package cn.valririo.www.rfid;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.EPCInfoEvent;
import uhfreader.UhfReader;

/**
 * The RFID reader's inventory: while the session is active each round's tags go on the bus as an
 * EPCInfoEvent.
 */
public class RfidSession {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            UhfReader.startInventory(tags -> {
                List<EPCInfo> epcInfos = new ArrayList<>();
                for (UhfReader.Tag tag : tags) {
                    epcInfos.add(new EPCInfo(tag.epc, tag.rssi, tag.count));
                }
                BusProvider.getInstance().post(new EPCInfoEvent(epcInfos));
            });
        } else {
            UhfReader.stopInventory();
        }
    }
}
