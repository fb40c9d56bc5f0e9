package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.mo.EPCInfo;

/**
 * One inventory round of the RFID reader: the tags it read.
 */
public class EPCInfoEvent {
    public final List<EPCInfo> epcInfoList;

    public EPCInfoEvent(List<EPCInfo> epcInfoList) {
        this.epcInfoList = epcInfoList;
    }
}
