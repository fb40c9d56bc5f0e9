/*
 * Reads the paymentswitch table, which has one row per pay method code, into SdkCustomerPayMethod
 * objects. queryCustomerPayMethods fills in display names for three known codes from app string
 * resources when no showName was stored, and it returns the list in ascending id order. The
 * singleton keeps the database handle taken at construction and taken again by createTable.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.resource.ResourceIds;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

public class PaymentSwitchDao {
    private SQLiteDatabase database;
    private static volatile PaymentSwitchDao dao;

    /**
     * Creates the instance once under the class lock, checking again inside so that racing first
     * calls don't both build one.
     */
    public static PaymentSwitchDao getInstance() {
        if (dao == null) {
            synchronized (PaymentSwitchDao.class) {
                if (dao == null) {
                    dao = new PaymentSwitchDao();
                }
            }
        }
        return dao;
    }

    private PaymentSwitchDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS paymentswitch (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "payMethod TEXT," +
                "payMethodCode INTEGER DEFAULT 0," +
                "enable INTEGER DEFAULT 1," +
                "showName VARCHAR(256) DEFAULT NULL," +
                "payChannel VARCHAR(64) DEFAULT NULL," +
                "UNIQUE(payMethodCode));";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SdkCustomerPayMethod> queryCustomerPayMethods(String selection, String[] selectionArgs) {
        ArrayList<SdkCustomerPayMethod> results = new ArrayList<SdkCustomerPayMethod>();
        // select col_name from table_name group by col_name order by id desc;
        Cursor cursor = database.query("paymentswitch", null, selection, selectionArgs, "payMethodCode", null, "id DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    int payMethodCode = cursor.getInt(2);
                    int enable = cursor.getInt(3);
                    String showName = null;
                    // showName and payChannel are looked up by name and stay null when the cursor
                    // lacks the column.
                    int showNameIndex = cursor.getColumnIndex("showName");
                    if (showNameIndex > -1) {
                        showName = cursor.getString(showNameIndex);
                    }

                    String payChannel = null;
                    int payChannelIndex = cursor.getColumnIndex("payChannel");
                    if (payChannelIndex > -1) {
                        payChannel = cursor.getString(payChannelIndex);
                    }

                    SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
                    payMethod.setName(name);
                    payMethod.setCode(payMethodCode);
                    payMethod.setEnable(enable);
                    // 11: Alipay, 13: WeChat Pay, 12: JD Pay
                    if (payMethodCode == 11) {
                        payMethod.setDisplayNameId(ResourceIds.string.alipay);
                    } else if (payMethodCode == 13) {
                        payMethod.setDisplayNameId(ResourceIds.string.wxpay);
                    } else if (payMethodCode == 12) {
                        payMethod.setDisplayNameId(ResourceIds.string.jdpay);
                    }
                    // The resource name is used only for these three codes, and only when nothing
                    // was stored. For example, code 13 with a NULL showName gets the wxpay string,
                    // while code 11 with stored text keeps that text. Other codes keep whatever
                    // was stored, which may be null.
                    if ((payMethodCode == 11
                            || payMethodCode == 13
                            || payMethodCode == 12)
                            && showName == null && payMethod.getDisplayNameId() != 0) {
                        showName = ManagerApp.getInstance().getString(payMethod.getDisplayNameId());
                    }
                    payMethod.setShowName(showName);
                    payMethod.setPayChannel(payChannel);
                    results.add(payMethod);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Undoes the id DESC order: rows fetched with ids 3, 2, 1 come back as 1, 2, 3.
        Collections.reverse(results);

        return results;
    }
}
