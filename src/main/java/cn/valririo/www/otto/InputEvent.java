package cn.valririo.www.otto;

/**
 * Input from a device: type 0 is a scanned code in data; type 9 an RFID tag, its EPC in data (a
 * screen may send how near the tag is in extra).
 */
public class InputEvent {
    public int type;
    public String data;
    public String extra;
    public int resultType;

    @Override
    public String toString() {
        return "InputEvent{type=" + type + ", data=" + data + ", resultType=" + resultType + "}";
    }
}
