/*
 * Keeps two text timestamps per user, the model file time and the code time, and builds display
 * text from them for the logged-in user. save writes or merges a row, and queryRods reads rows
 * back. The two getters look up the current user's row through RamStatic.sdkUser, which must be
 * set before they are called.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.RamStatic;
import cn.valririo.www.config.feature.FeatureFlags;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.ai.AiCalculateRods;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AiCalculateRodsDao {

    private SQLiteDatabase database;
    private static AiCalculateRodsDao instance;

    public static synchronized AiCalculateRodsDao getInstance() {
        if (instance == null) {
            instance = new AiCalculateRodsDao();
        }
        return instance;
    }

    private AiCalculateRodsDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // userId is UNIQUE, so the table holds at most one row per user; save relies on this by
        // updating the existing row in place.
        database.execSQL("CREATE TABLE IF NOT EXISTS tableAiCalculateRods (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "rknnLastModifiedTime TEXT," +
                "codeLastModifiedTime TEXT," +
                "UNIQUE(userId));");

        return true;
    }

    /**
     * Update-or-insert keyed on userId. On update, only timestamps that pass
     * StringUtils.isStringNotNull are written, so a missing value leaves the stored one untouched.
     * On insert, both are written as given.
     */
    public synchronized void save(AiCalculateRods aiCalculateRods) {
        String whereClause = "userId=?";
        String[] whereArgs = {aiCalculateRods.getUserId() + ""};
        List<AiCalculateRods> list = queryRods(whereClause, whereArgs);
        if (ListUtil.isNotEmpty(list)) {
            ContentValues values = new ContentValues();
            if (StringUtils.isStringNotNull(aiCalculateRods.getRknnLastModifiedTime()))
                values.put("rknnLastModifiedTime", aiCalculateRods.getRknnLastModifiedTime());
            if (StringUtils.isStringNotNull(aiCalculateRods.getCodeLastModifiedTime()))
                values.put("codeLastModifiedTime", aiCalculateRods.getCodeLastModifiedTime());
            database.update("tableAiCalculateRods", values, whereClause, whereArgs);
        } else {
            ContentValues values = new ContentValues();
            values.put("userId", aiCalculateRods.getUserId());
            values.put("rknnLastModifiedTime", aiCalculateRods.getRknnLastModifiedTime());
            values.put("codeLastModifiedTime", aiCalculateRods.getCodeLastModifiedTime());
            database.insert("tableAiCalculateRods", null, values);
        }
    }

    /**
     * Maps rows by position, skipping id at index 0. The local id is therefore not carried into
     * the returned objects, and rows come back in no defined order.
     */
    public List<AiCalculateRods> queryRods(String searchKeywords, String[] values) {
        List<AiCalculateRods> list = new ArrayList<AiCalculateRods>();
        Cursor cursor = database.query("tableAiCalculateRods", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    int userId = cursor.getInt(1);
                    String rknnLastModifiedTime = cursor.getString(2);
                    String codeLastModifiedTime = cursor.getString(3);

                    AiCalculateRods aiCalculateRods = new AiCalculateRods();
                    aiCalculateRods.setUserId(userId);
                    aiCalculateRods.setRknnLastModifiedTime(rknnLastModifiedTime);
                    aiCalculateRods.setCodeLastModifiedTime(codeLastModifiedTime);

                    list.add(aiCalculateRods);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the current user's model timestamp, or the empty string when there is no row or the
     * stored value is null.
     */
    public String getRknnModifiedTime() {
        String rknnModifiedTime = "";
        List<AiCalculateRods> items = queryRods("userId=?", new String[]{RamStatic.sdkUser.getUserId() + ""});
        if (ListUtil.isNotEmpty(items)) {
            if (items.get(0).getRknnLastModifiedTime() != null)
                rknnModifiedTime = items.get(0).getRknnLastModifiedTime();
        }
        return rknnModifiedTime;
    }

    /**
     * Builds a label from the current user's row. With model time T and version display on, it
     * gives "(model@T) V" plus CardSettings.getAiVersion(), e.g. "(model@T) V3" for version 3.
     * Without a row the text is "(model@Not updated)" and the feature flag is not consulted. A
     * null time is concatenated as the word null.
     */
    public String getModelInfo() {
        String modelNameVersion = "";
        List<AiCalculateRods> items = queryRods("userId=?", new String[]{RamStatic.sdkUser.getUserId() + ""});
        if (ListUtil.isNotEmpty(items)) {
            String vendor = "";
            if (FeatureFlags.isVersionShown()) {
                vendor = " V" + CardSettings.getAiVersion();
            }
            modelNameVersion = "(model@" + items.get(0).getRknnLastModifiedTime()+")" + vendor;
        } else {
            modelNameVersion = "(model@" + "Not updated" + ")";
        }
        return modelNameVersion;
    }
}
