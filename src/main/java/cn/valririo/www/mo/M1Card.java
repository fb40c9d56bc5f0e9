package cn.valririo.www.mo;

/**
 * How an M1 card's number is read: the sector and block, the key, the data type, and the range cut
 * from the decoded value with the symbols put around it.
 */
public class M1Card {
    private final int sector;
    private final int block;
    private final String password;
    private final int cardDataType;
    private final int keyType;
    private final int icCardStart;
    private final int icCardEnd;
    private final String icCardStartSymbel;
    private final String icCardEndSymbel;

    public M1Card(int sector, int block, String password, int cardDataType, int keyType, int icCardStart, int icCardEnd,
                  String icCardStartSymbel, String icCardEndSymbel) {
        this.sector = sector;
        this.block = block;
        this.password = password;
        this.cardDataType = cardDataType;
        this.keyType = keyType;
        this.icCardStart = icCardStart;
        this.icCardEnd = icCardEnd;
        this.icCardStartSymbel = icCardStartSymbel;
        this.icCardEndSymbel = icCardEndSymbel;
    }

    public int getCardDataType() {
        return cardDataType;
    }

    public int getIcCardStart() {
        return icCardStart;
    }

    public int getIcCardEnd() {
        return icCardEnd;
    }

    public String getIcCardStartSymbel() {
        return icCardStartSymbel;
    }

    public String getIcCardEndSymbel() {
        return icCardEndSymbel;
    }
}
