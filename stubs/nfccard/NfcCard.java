/*
 * Stand-in for an NFC card held to the device's reader (a device, not rebuilt): it hands the app the
 * android.nfc.Tag a reader would, and answers the reader's commands from its own memory. A MIFARE
 * Classic 1K card has 16 sectors of 4 blocks of 16 bytes; each sector's last block keeps key A
 * (bytes 0-5) and key B (bytes 10-15), both FF FF FF FF FF FF when new. Blocks of a sector are read
 * after that sector was authenticated with one of its keys. A card that is not MIFARE Classic offers
 * only NFC-A.
 */
package nfccard;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Arrays;

public class NfcCard implements INfcTag {
    private static final int NFC_A = 1;
    private static final int MIFARE_CLASSIC = 8;

    private final byte[] uid;
    private final boolean mifareClassic;
    private final byte[][] blocks = new byte[64][16];
    private int authenticatedSector = -1;

    public NfcCard(byte[] uid, boolean mifareClassic) {
        this.uid = uid;
        this.mifareClassic = mifareClassic;
        for (int sector = 0; sector < 16; sector++) {
            Arrays.fill(blocks[sector * 4 + 3], (byte) 0xFF);
        }
    }

    /** Writes data at the start of a block (absolute block number). */
    public void write(int block, byte[] data) {
        System.arraycopy(data, 0, blocks[block], 0, data.length);
    }

    /** The tag the reader hands the app for this card. */
    public Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) (mifareClassic ? 0x08 : 0x00));
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        int[] techs = mifareClassic ? new int[]{NFC_A, MIFARE_CLASSIC} : new int[]{NFC_A};
        Bundle[] extras = mifareClassic ? new Bundle[]{nfcA, new Bundle()} : new Bundle[]{nfcA};
        Tag tag = new Tag(uid, techs, extras, 1, 0, this);
        // The host's connect() only flags the technology object, so the tag is marked as the reader
        // marks it when it connects.
        tag.setConnectedTechnology(techs[techs.length - 1]);
        return tag;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] cmd, boolean raw) {
        int command = cmd[0] & 0xFF;
        int block = cmd[1] & 0xFF;
        if ((command == 0x60 || command == 0x61) && block < 64) {
            byte[] trailer = blocks[block / 4 * 4 + 3];
            byte[] key = Arrays.copyOfRange(cmd, cmd.length - 6, cmd.length);
            byte[] expected = Arrays.copyOfRange(trailer, command == 0x60 ? 0 : 10, command == 0x60 ? 6 : 16);
            authenticatedSector = Arrays.equals(key, expected) ? block / 4 : -1;
            return new TransceiveResult(authenticatedSector >= 0 ? TransceiveResult.RESULT_SUCCESS : TransceiveResult.RESULT_FAILURE, new byte[0]);
        }
        if (command == 0x30 && block < 64 && block / 4 == authenticatedSector) {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, blocks[block].clone());
        }
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }

    @Override
    public int connect(int handle, int technology) {
        return technology == NFC_A || mifareClassic && technology == MIFARE_CLASSIC ? 0 : -21;
    }

    @Override
    public int reconnect(int handle) {
        authenticatedSector = -1;
        return 0;
    }

    @Override
    public int[] getTechList(int handle) {
        return mifareClassic ? new int[]{NFC_A, MIFARE_CLASSIC} : new int[]{NFC_A};
    }

    @Override
    public boolean isNdef(int handle) {
        return false;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return null;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        return -1;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        return -1;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return false;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        return -1;
    }

    @Override
    public Tag rediscover(int handle) {
        return tag();
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return 0;
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
