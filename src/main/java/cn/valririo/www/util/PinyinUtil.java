package cn.valririo.www.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text spelt in pinyin, for searching names by their spelling.
 */
public class PinyinUtil {
    /** Each Chinese character as its pinyin without tone, other characters as they are: "饮料a" gives "yinliaoa". */
    public static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is a valid combination.
            }
            sb.append(spellings == null || spellings.length == 0 ? String.valueOf(c) : spellings[0]);
        }
        return sb.toString();
    }
}
