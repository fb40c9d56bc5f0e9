package cn.valririo.www.otto;

/**
 * Input from a device: type 0 is a scanned code in data.
 */
public class InputEvent {
    public int type;
    public String data;
    public int resultType;

    @Override
    public String toString() {
        return "InputEvent{type=" + type + ", data=" + data + ", resultType=" + resultType + "}";
    }
}
