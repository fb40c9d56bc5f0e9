/*
 * Keeps each ticket's payments in the local payment table, keyed by the ticket serial number sn
 * together with the pay method code. Writes are synchronized on the singleton, so inserts, updates
 * and deletes from different threads run one at a time; query is not synchronized. insertPayment
 * stores every field, while updatePayment rewrites only some of them. query rebuilds
 * SdkTicketPayment objects and fills a missing display name from the in-memory customer pay
 * methods.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.RamStatic;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 收款方式的数据操作类(本地数据)
 */
public class PaymentDao extends BaseDao {
    //静态工厂方法
    private static volatile PaymentDao dao;

    /**
     * Checks, then locks the class and checks again, so only one instance is built even when
     * threads race on the first call.
     */
    public static PaymentDao getInstance() {
        if (dao == null) {
            synchronized (PaymentDao.class) {
                if (dao == null) {
                    dao = new PaymentDao();
                }
            }
        }

        return dao;
    }

    private PaymentDao() {
        database = DatabaseHolder.getDatabase();
        tableName = "payment";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // UNIQUE(sn, payMethodCode) allows one row per pay method per ticket, so inserting the
        // same pair twice conflicts.
        String sql = "CREATE TABLE IF NOT EXISTS payment (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "payMethod TEXT," +//支付方式
                "amount DECIMAL(10,9)," +//支付总额
                "sn TEXT," + //流水号
                "payMethodCode INT," + //支付方式码
                "payName TEXT," + //支付名字
                "couponFee DECIMAL(10,5)," +
                "localOrderNo VARCHAR(64)," +   //本地订单号
                "externalOrderNo VARCHAR(64)," +    //外部订单号
                "paySellingPrice DECIMAL(10,9)," +
                "paymentId INTEGER," +
                "UNIQUE(sn, payMethodCode));";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insertPayment(SdkTicketPayment payment, String sn) {
        ContentValues values = new ContentValues();
        values.put("payMethod", payment.getPayMethod());
        // toPlainString avoids exponent notation, so an amount such as 1E+2 is stored as "100".
        values.put("amount", payment.getAmount().toPlainString());
        values.put("sn", sn);
        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("payName", payment.getName());

        values.put("couponFee", DecimalUtil.toText(payment.getCouponFee()));

        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());
        values.put("paySellingPrice", DecimalUtil.toText(payment.getPaySellingPrice()));
        values.put("paymentId", payment.getPaymentId());

        database.insert(tableName, null, values);
    }

    public synchronized void deletePayment(SdkTicketPayment payment, String sn) {
        // Matches on the payMethod text, not the code, so every row of this ticket that has that
        // text is removed.
        database.delete(tableName, "sn=? AND payMethod=?", new String[]{sn, payment.getPayMethod()});
    }

    public synchronized void deleteBySn(String sn) {
        database.delete(tableName, "sn=?", new String[]{sn});
    }

    public ArrayList<SdkTicketPayment> query(String selection, String[] selectionArgs) {
        ArrayList<SdkTicketPayment> results = new ArrayList<SdkTicketPayment>();

        AppLogger.log("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + selection + ", values = " + selectionArgs);

        // Ordered by id ascending, so payments come back in insertion order. Columns are read by
        // position, and index 3 (sn) is not read.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, "id asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String payMethod = cursor.getString(1);
                    BigDecimal amount = DecimalUtil.toBigDecimal(cursor.getString(2));
                    int payMethodCode = cursor.getInt(4);
                    String payName = cursor.getString(5);
                    BigDecimal couponFee = DecimalUtil.toBigDecimal(cursor.getString(6));
                    String localOrderNo = cursor.getString(7);
                    String externalOrderNo = cursor.getString(8);
                    String paySellingPrice = cursor.getString(9);
                    long paymentId = cursor.getLong(10);

                    // A row saved without a name takes the name of the first
                    // RamStatic.customerPayMethods entry with the same code; if nothing matches,
                    // the name stays null.
                    if (payName == null) {
                        for (SdkCustomerPayMethod cpm : RamStatic.customerPayMethods) {
                            if (cpm.getCode().equals(payMethodCode)) {
                                payName = cpm.getName();
                                break;
                            }
                        }
                    }

                    SdkTicketPayment payment = new SdkTicketPayment();
                    payment.setPayMethod(payMethod);
                    payment.setAmount(amount);
                    payment.setPayMethodCode(payMethodCode);
                    payment.setName(payName);

                    payment.setCouponFee(couponFee);
                    payment.setLocalOrderNo(localOrderNo);
                    payment.setExternalOrderNo(externalOrderNo);

                    // When the stored text is reported missing, the price is left unset and the
                    // payment keeps its own default.
                    if (StringUtils.isStringNotNull(paySellingPrice)) {
                        payment.setPaySellingPrice(DecimalUtil.toBigDecimal(paySellingPrice));
                    }
                    payment.setPaymentId(paymentId);
                    results.add(payment);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return results;
    }

    /**
     * Finds the row by sn and code and rewrites only the coupon fee and the two order numbers. sn
     * and code are written back with the same values, and amount, payMethod, name, paySellingPrice
     * and paymentId stay as stored. If no row matches, nothing changes.
     */
    public synchronized void updatePayment(SdkTicketPayment payment, String sn) {
        ContentValues values = new ContentValues();
        values.put("sn", sn);
        values.put("payMethodCode", payment.getPayMethodCode());
        values.put("couponFee", DecimalUtil.toText(payment.getCouponFee()));
        values.put("localOrderNo", payment.getLocalOrderNo());
        values.put("externalOrderNo", payment.getExternalOrderNo());

        database.update(tableName, values, "sn=? AND payMethodCode=?", new String[]{sn, payment.getPayMethodCode() + ""});
    }
}
