/*
 * Reads a card identifier from a MIFARE Classic NFC tag and turns it into a display string using
 * card settings. readCardString is the entry point: it either formats the tag's UID, or
 * authenticates one sector with a hex key and reads one block through readTagBlock. The bytes then
 * go through formatCardHex, which chooses a decoding by the card's data type. It also cuts the
 * text to a configured character range, rejects text with disallowed characters, and wraps the
 * rest in configured start and end symbols. Decoding rules come from a cached M1Card built by
 * getCard.
 */
package cn.valririo.www.util;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;
import android.text.TextUtils;
import android.util.Base64;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.M1Card;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.setting.CardSettings;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M1CardUtils {

    /**
     * Cached settings snapshot shared by getCard and readCardString; stays null until the first
     * getCard call.
     */
    public static M1Card card = null;

    /**
     * Returns the cached card unless force is true or nothing is cached yet; otherwise it rebuilds
     * the card from the current CardSettings values and caches it, so a settings change is only
     * seen after getCard(true).
     */
    public static M1Card getCard(boolean force) {
        if (!force && card != null) {
            return card;
        }
        int sector = CardSettings.getCardSector();
        int block = CardSettings.getCardBlock();
        String password = CardSettings.getCardPassword();
        int dataType = CardSettings.getCardDataType();
        int keyType = CardSettings.getCardKeyType();
        int startPo = CardSettings.getIcCardStart();
        int endPo = CardSettings.getIcCardEnd();

        String dataStartSymbel = CardSettings.getIcCardStartSymbol();
        String dataEndSymbel = CardSettings.getIcCardEndSymbol();
        return card = new M1Card(sector, block, password, dataType, keyType, startPo, endPo, dataStartSymbel, dataEndSymbel);
    }


    /**
     * Connects to the tag, authenticates the given sector and returns the 16-byte content of one
     * block, or null on any failure; the finally block closes the connection even after the early
     * returns inside try.
     */
    public static byte[] readTagBlock(Tag tag, int sector, int block, String key) {
        MifareClassic mfc = MifareClassic.get(tag);
        try {
            mfc.connect();
            int type = mfc.getType();
            int sectorCount = mfc.getSectorCount();
            String typeS = "";
            switch (type) {
                case MifareClassic.TYPE_CLASSIC:
                    typeS = "TYPE_CLASSIC";
                    break;
                case MifareClassic.TYPE_PLUS:
                    typeS = "TYPE_PLUS";
                    break;
                case MifareClassic.TYPE_PRO:
                    typeS = "TYPE_PRO";
                    break;
                case MifareClassic.TYPE_UNKNOWN:
                    typeS = "TYPE_UNKNOWN";
                    break;
                default:
                    break;
            }

            String metaInfo = "卡片类型：" + typeS + "\n共" + sectorCount
                    + "个扇区\n共" + mfc.getBlockCount()
                    + "个块\n存储空间: " + mfc.getSize() + "B\n";
            AppLogger.log("chl","metaInfo == "+metaInfo);
            // Sector numbers are zero-based, so a sector equal to the count is already out of
            // range.
            if (sector >= sectorCount) {
                AppLogger.log("chl", "xxxxxx---->curSector = " + sector + " 大于sectorCount，sectorCount = " + sectorCount);
                return null;
            }
            // An empty or null key falls back to the factory default key; otherwise the key is
            // parsed from hex text.
            byte[] dataKey = MifareClassic.KEY_DEFAULT;
            if (StringUtils.isStringNotNull(key)) {
                dataKey = StringUtils.hexStringToBytes(key);
            }
            if (authenticateSector(mfc, sector, dataKey)) {
                String metaInfo1 = "Sector " + sector
                        + ":验证成功\n";

                // 读取扇区中的块
                int blockCount = mfc.getBlockCountInSector(sector);
                int bIndex = mfc.sectorToBlock(sector);

                // block is relative to the sector, and sector sizes vary, so it is checked against
                // this sector's own block count.
                if (block >= blockCount) {
                    AppLogger.log("chl", "xxxxxx---->curBlock = " + block + " 大于blockCount，blockCount = " + blockCount);
                    return null;
                }

                // The absolute block index is the sector's first block plus the offset, e.g.
                // sector 1 starting at block 4 with block 2 reads block 6.
                byte[] data = mfc.readBlock(bIndex + block); // 读取块
                metaInfo1 += "BlockIndex " + bIndex
                        + " : " + data + "\n";

                AppLogger.log("chl",metaInfo1);
                return data;

            } else { // Authentication failed
                AppLogger.log("chl","Sector " + sector + ":验证失败\n");
                ManagerApp.getInstance().showToast(R.string.password_error);
            }
        } catch (TagLostException e) {
            // Tag removal mid-read gets its own message; every other failure shows the exception
            // text and falls through to return null.
            ManagerApp.getInstance().showToast(R.string.do_not_remove_the_card);
        } catch (Exception e) {
            ManagerApp.getInstance().showToast(e.toString());
        } finally {
            if (mfc != null) {
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Perform authentication with the given key on the given sector.
     *
     * @param mfc the {@link MifareClassic} object representing the tag which has been
     *                read
     * @param sector    the sector to authenticate
     * @param key       the key tried as key A, then as key B
     *
     * @return true if authentication was successful, false otherwise
     */
    public static boolean authenticateSector(MifareClassic mfc, int sector,
                                             byte[] key) throws IOException {
        boolean result;
        if (mfc.authenticateSectorWithKeyA(sector, key)) {
            result = true;
        } else if (mfc.authenticateSectorWithKeyB(sector, key)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }



    /**
     * Returns null rather than an empty string for null or empty input.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The byte is widened to int with sign extension before shifting, so the 0x0F mask is
            // needed. For example, 0xAB becomes high nibble 'a' and low nibble 'b'; the digits
            // come out lowercase.
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    //16进制转ascll
    private static String hexToAsciiString(String str) {
        StringBuilder asciiString = new StringBuilder();
        StringBuilder asciiNum = new StringBuilder();
        String tmp = "";
        for (int i = 0; i < str.length()-1; i=i+2){
            tmp = str.substring(i, i + 2);
            if(tmp.equals("00")){
                break;
            }
            int num = Integer.parseInt(tmp, 16);
            asciiString.append((char) num);
            asciiNum.append(num);
        }
        return asciiString.toString();
    }


    /**
     * M1卡卡号
     */
    public static String readCardString(Tag tag) {
        // In tag-ID mode, the tag UID is used instead of block data, and no authentication is
        // done.
        if (CardSettings.useTagId()) {
            return formatCardHex(getCard(false), tag.getId());
        }

        // Block reading needs the MIFARE Classic system feature; without it, the user is told and
        // null is returned.
        boolean devCat = ManagerApp.getInstance().getPackageManager().hasSystemFeature("com.nxp.mifare");
        if (!devCat) {
            ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.no_support_mi));
        } else {
            // The sector, block and key are read from settings directly, while decoding uses the
            // cached card from getCard(false).
            byte[] bytes = readTagBlock(tag, CardSettings.getCardSector(), CardSettings.getCardBlock(), CardSettings.getCardPassword());
            return formatCardHex(getCard(false), bytes);
        }
        return null;
    }


    /**
     * Returns true when the text is empty after removing whitespace and punctuation. It also
     * returns true if any remaining character is not a letter, digit or character in the given Han
     * range. Symbols such as '+', '=' or '$' therefore count as invalid. Any exception during the
     * check gives false.
     */
    private static boolean hasInvalidChars(String content) {

        try {
            Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
            Matcher m = p.matcher(content);
            String after = m.replaceAll("");
            String regEx = "\\p{P}";
            Pattern p2 = Pattern.compile(regEx);
            Matcher m2 = p2.matcher(after);
            content = m2.replaceAll("").trim();// 去除后的字符串

            char[] chr = content == null ? null : content.toCharArray();
            // A string made only of whitespace and punctuation counts as invalid.
            if (chr != null && chr.length == 0) {
                return true;
            }

            int num = chr == null ? 0 : chr.length;

            for (int i = 0; i < num; i++) {
                if (!Character.isLetterOrDigit(chr[i])
                        && !("" + chr[i]).matches("[\u4E00-\u9fa5]+")) {// 如果不是英文字母、数字和汉字
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * Data types: 0 is hex text; 1 is hex decoded to ASCII; 2 is Base64; 3 is decoded by
     * ByteCodec; 4 is hex decoded by TextCodec. Any other type leaves the result null, so the
     * method returns null.
     */
    public static String formatCardHex(M1Card card, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String decodeStr = null;

        int dataType = card.getCardDataType();
        if (dataType == 0) {
            decodeStr = bytesToHexString(bytes);
            decodeStr = trimToCardRange(card, decodeStr);
        }
        //十六进制转ascii
        else if (dataType == 1) {
            decodeStr = bytesToHexString(bytes);
            decodeStr = hexToAsciiString(decodeStr);
            // The range is applied after the ASCII conversion, so the offsets count decoded
            // characters rather than hex digits.
            decodeStr = trimToCardRange(card, decodeStr);
        }
        //base64
        else if (dataType == 2) {
            // Base64.DEFAULT appends a line break and may add '=' padding. The check below strips
            // the whitespace before testing, but padding is a symbol and causes rejection. The
            // returned string keeps the line break.
            decodeStr = new String(Base64.encode(bytes, Base64.DEFAULT));
            decodeStr = trimToCardRange(card, decodeStr);
        }
        else if (dataType == 3) {
            decodeStr = ByteCodec.bytesToIntString(bytes);
            decodeStr = trimToCardRange(card, decodeStr);
        }
        else if (dataType == 4) {
            decodeStr = bytesToHexString(bytes);
            // For type 4, the range is cut from the hex text before decoding, so offsets count hex
            // digits.
            decodeStr = trimToCardRange(card, decodeStr);
            decodeStr = TextCodec.decodeHexText(decodeStr);
        }

        AppLogger.log("chl","dataString = "+decodeStr);

        // The character check runs only on non-empty text; empty or null results are caught by the
        // next test instead.
        boolean invalid = !TextUtils.isEmpty(decodeStr) && hasInvalidChars(decodeStr);
        if (invalid) {
            return null;
        }

        if (StringUtils.isNullOrEmpty(decodeStr)) {
            return null;
        }
        // The start and end symbols are added only after validation, so they are not subject to
        // the character check.
        String subDataString = card.getIcCardStartSymbel() + decodeStr + card.getIcCardEndSymbel();
        AppLogger.log("chl","sub  dataString = "+subDataString);
        return subDataString;
    }

    /**
     * Cuts the text only when it is long enough to hold the end index and start is below end;
     * otherwise the text is returned unchanged. For example, start 2 and end 6 turn "0a1b2c3d"
     * into "1b2c".
     */
    private static String trimToCardRange(M1Card card, String source) {
        String result;

        if (StringUtils.isStringNotNull(source) && source.length() >= card.getIcCardEnd() && card.getIcCardStart() < card.getIcCardEnd()) {
            result = source.substring(card.getIcCardStart(), card.getIcCardEnd());
        } else {
            result = source;
        }

        return result;
    }

    /**
     * Same flow as formatCardHex, but it starts from the bytes read as text in the platform
     * default charset instead of hex digits. Type 1 therefore expects the bytes to already spell
     * hex characters, and type 0 returns the raw text.
     */
    public static String formatCardText(M1Card card, byte[] bytes){
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String decodeStr = null;

        int dataType = card.getCardDataType();
        if (dataType == 0) {
            decodeStr = new String(bytes);
            decodeStr = trimToCardRange(card, decodeStr);
        }
        //十六进制转ascii
        else if (dataType == 1) {
            decodeStr = new String(bytes);
            decodeStr = hexToAsciiString(decodeStr);
            decodeStr = trimToCardRange(card, decodeStr);
        }
        //base64
        else if (dataType == 2) {
            decodeStr = new String(Base64.encode(bytes, Base64.DEFAULT));
            decodeStr = trimToCardRange(card, decodeStr);
        }
        else if (dataType == 3) {
            decodeStr = ByteCodec.bytesToIntString(bytes);
            decodeStr = trimToCardRange(card, decodeStr);
        }
        else if (dataType == 4) {
            // As in formatCardHex, the range is cut before TextCodec decodes the text.
            decodeStr = new String(bytes);
            decodeStr = trimToCardRange(card, decodeStr);
            decodeStr = TextCodec.decodeHexText(decodeStr);
        }

        AppLogger.log("chl","dataString = "+decodeStr);

        boolean invalid = !TextUtils.isEmpty(decodeStr) && hasInvalidChars(decodeStr);
        if (invalid) {
            return null;
        }

        if (StringUtils.isNullOrEmpty(decodeStr)) {
            return null;
        }
        String subDataString = card.getIcCardStartSymbel() + decodeStr + card.getIcCardEndSymbel();
        AppLogger.log("chl","sub  dataString = "+subDataString);
        return subDataString;
    }

}
