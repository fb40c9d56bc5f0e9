/*
 * Stores parked ("hung") sale receipts in the hangOrder table and rebuilds them into HangReceipt
 * objects, with product lines kept by HangItemDao and customers by TicketCustomerDao, linked by
 * the receipt uid. Insert writes the receipt row first, then its items, then its customer;
 * queryReceipts reads all three back and also resolves table uids against TableDao and the
 * in-memory area list. reloadCache and refreshCache publish the type-0 receipts into RamStatic,
 * and reloadCache also builds a map from table uid to sameIds and a map from sameId to receipts.
 * Nested objects are stored as Gson JSON text and money as decimal strings.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.manager.CacheRefresher;
import cn.valririo.www.manager.ErrorReporter;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.promotion.ExpectedPromotion;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lazy singleton; every write method is synchronized on this one instance, so writes through it
 * are serialized, while the query and cache methods are not synchronized.
 */
public class HangReceiptDao extends BaseDao {
    /**
     * Created on first getInstance call and never replaced afterwards.
     */
    private static HangReceiptDao instance;
    /**
     * Taken once at construction; insertReceipt calls TicketCustomerDao.getInstance() directly
     * rather than using this field.
     */
    TicketCustomerDao ticketCustomerDao = TicketCustomerDao.getInstance();
    HangItemDao hangItemDao = HangItemDao.getInstance();

    /**
     * Only fixes the table name; the database handle used by the other methods is assigned in
     * createTable.
     */
    private HangReceiptDao() {
        this.tableName = "hangOrder";
    }

    public static synchronized HangReceiptDao getInstance() {
        if (instance == null) {
            instance = new HangReceiptDao();
        }
        return instance;
    }

    public boolean createTable() {
        this.database = DatabaseHolder.getDatabase();
        // queryReceipts reads the first 22 columns by position (uid at 1 through showName at 21),
        // so inserting or reordering columns before showName breaks reading; columns after it are
        // looked up by name. UNIQUE(uid) means a uid matches at most one row in the uid=? updates
        // and deletes.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS hangOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,datetime TEXT,markNO TEXT,customerUid INTEGER,tableUids TEXT default '',cnt INTEGER default 0,amount decimal(10,5) default 0,sameId INTEGER default 0,flag TINYINT(2) default 0,servingTime CHAR(19),cashierUid INTEGER DEFAULT 0,remark VARCHAR(256),CID VARCHAR(64) DEFAULT NULL,edition VARCHAR(64) DEFAULT NULL,expectedPromotionRuleMap TEXT DEFAULT NULL,sdkGuider TEXT,taxFee decimal(10,5) default 0,serviceFee decimal(10,5) default 0,expectedPromotions TEXT DEFAULT NULL,webOrderNo VARCHAR(64),showName TEXT,appointmentUid INTEGER,paymentInfo VARCHAR(256),payFlag INT DEFAULT 0,customerPromotionInfo TEXT,discount decimal(10,5) default 100,saleGuiderList TEXT DEFAULT NULL,originalOrderUid INTEGER,selfServiceOrderId INTEGER,expectedRule TEXT,type SMALLINT(2) DEFAULT 0,selfServiceOrderNo VARCHAR(64) DEFAULT NULL,UNIQUE(uid));");
        return true;
    }

    /**
     * Builds one ContentValues row from the receipt and inserts it; cashierUid is not put here, so
     * a new row takes the column default of 0 until updateReceipt writes it.
     */
    public synchronized void insertReceipt(HangReceipt hangReceipt) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", Long.valueOf(hangReceipt.getUid()));
        contentValues.put("datetime", hangReceipt.getDatetime());
        contentValues.put("markNO", hangReceipt.getMarkNO());
        SdkCustomer sdkCustomer = hangReceipt.getSdkCustomer();
        // A missing customer is stored as uid 0, which queryReceipts treats as no customer and so
        // skips the customer lookup.
        contentValues.put("customerUid", Long.valueOf(sdkCustomer == null ? 0L : sdkCustomer.getUid()));
        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        // Null or empty table list becomes the empty string, matching the column default, which
        // queryReceipts and reloadCache both check for.
        if (sdkRestaurantTables == null || sdkRestaurantTables.size() <= 0) {
            contentValues.put("tableUids", "");
        } else {
            StringBuffer stringBuffer = new StringBuffer(20);
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                stringBuffer.append(sdkRestaurantTable.getUid());
                stringBuffer.append(",");
            }
            // Removes the trailing comma left by the loop, e.g. tables 3 and 5 give "3,5," and
            // then "3,5"; the list is known to be non-empty here, so there is always a comma to
            // remove.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            contentValues.put("tableUids", stringBuffer.toString());
        }
        contentValues.put("cnt", Integer.valueOf(hangReceipt.getCnt()));
        contentValues.put("amount", DecimalUtil.toText(hangReceipt.getAmount()));
        contentValues.put("sameId", Long.valueOf(hangReceipt.getSameId()));
        contentValues.put("flag", hangReceipt.getFlag());
        contentValues.put("servingTime", hangReceipt.getServingTime());
        contentValues.put("remark", hangReceipt.getRemark());
        contentValues.put("CID", hangReceipt.getCID());
        contentValues.put("edition", hangReceipt.getEdition());
        // Always written as an empty string; queryReceipts reads this column and discards it.
        contentValues.put("expectedPromotionRuleMap", "");
        contentValues.put("sdkGuider", GsonUtil.getGson().toJson(hangReceipt.getSdkGuider()));
        contentValues.put("taxFee", DecimalUtil.toText(hangReceipt.getTaxFee()));
        contentValues.put("serviceFee", DecimalUtil.toText(hangReceipt.getServiceFee()));
        contentValues.put("expectedPromotions", GsonUtil.getGson().toJson(hangReceipt.getExpectPromotions()));
        contentValues.put("webOrderNo", hangReceipt.getWebOrderNo());
        contentValues.put("showName", hangReceipt.getShowName());
        contentValues.put("appointmentUid", Long.valueOf(hangReceipt.getAppointmentUid()));
        contentValues.put("paymentInfo", hangReceipt.getPaymentInfo());
        contentValues.put("payFlag", Integer.valueOf(hangReceipt.getPayFlag()));
        contentValues.put("customerPromotionInfo", GsonUtil.getGson().toJson(hangReceipt.getCustomerPromotionInfo()));
        contentValues.put("discount", DecimalUtil.toText(hangReceipt.getDiscount()));
        contentValues.put("saleGuiderList", GsonUtil.getGson().toJson(hangReceipt.getSaleGuiderList()));
        contentValues.put("originalOrderUid", Long.valueOf(hangReceipt.getOriginalOrderUid()));
        contentValues.put("selfServiceOrderId", Long.valueOf(hangReceipt.getSelfServiceOrderId()));
        contentValues.put("expectedRule", GsonUtil.getGson().toJson(hangReceipt.getExpectedRule()));
        contentValues.put("type", Integer.valueOf(hangReceipt.getType()));
        contentValues.put("selfServiceOrderNo", hangReceipt.getSelfOrderNo());
        // Throws on failure, including a duplicate uid under the UNIQUE constraint, before any
        // items or customer are written.
        this.database.insertOrThrow("hangOrder", null, contentValues);
        // Items are written only after the receipt row succeeded; HangItemDao links them by the
        // receipt uid, which queryReceipts later uses as hangReceiptUid.
        this.hangItemDao.insertItems(hangReceipt);
        // The customer row is keyed by the receipt uid as a string, which is the value
        // queryReceipts searches with "sn=?".
        if (sdkCustomer != null) {
            TicketCustomerDao.getInstance().insert(new TicketCustomer(sdkCustomer, hangReceipt.getUid() + ""));
        }
    }

    /**
     * Removes only the hangOrder row with this uid; the item and customer rows are left in their
     * own tables.
     */
    public synchronized void deleteReceipt(HangReceipt hangReceipt) {
        this.database.delete("hangOrder", "uid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * Removes the item rows of every receipt sharing this receipt's sameId, then those receipts,
     * then item rows whose hangReceiptUid equals this receipt's own uid.
     */
    public synchronized void deleteBySameId(HangReceipt hangReceipt) {
        this.database.delete("hangOrderItem", "hangReceiptUid IN (SELECT uid FROM hangOrder WHERE sameId=?)", new String[]{"" + hangReceipt.getSameId()});
        this.database.delete("hangOrder", "sameId=?", new String[]{"" + hangReceipt.getSameId()});
        this.database.delete("hangOrderItem", "hangReceiptUid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * Rewrites every column of the row matching the receipt uid, including cashierUid; item rows
     * are not touched, and a missing row is simply not updated.
     */
    public synchronized void updateReceipt(HangReceipt hangReceipt) {
        SdkCustomer sdkCustomer = hangReceipt.getSdkCustomer();
        // Saves the customer before the receipt row; when the receipt has no customer the old
        // customer row stays, but customerUid 0 below stops queryReceipts from looking it up.
        if (sdkCustomer != null) {
            this.ticketCustomerDao.save(new TicketCustomer(sdkCustomer, hangReceipt.getUid() + ""));
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", Long.valueOf(hangReceipt.getUid()));
        contentValues.put("datetime", hangReceipt.getDatetime());
        contentValues.put("markNO", hangReceipt.getMarkNO());
        contentValues.put("customerUid", Long.valueOf(sdkCustomer == null ? 0L : sdkCustomer.getUid()));
        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        if (sdkRestaurantTables == null || sdkRestaurantTables.size() <= 0) {
            contentValues.put("tableUids", "");
        } else {
            // Same comma-joined encoding as insertReceipt, e.g. [3, 5] becomes "3,5".
            StringBuffer stringBuffer = new StringBuffer(20);
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                stringBuffer.append(sdkRestaurantTable.getUid());
                stringBuffer.append(",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            contentValues.put("tableUids", stringBuffer.toString());
        }
        contentValues.put("cnt", Integer.valueOf(hangReceipt.getCnt()));
        contentValues.put("amount", DecimalUtil.toText(hangReceipt.getAmount()));
        contentValues.put("sameId", Long.valueOf(hangReceipt.getSameId()));
        contentValues.put("flag", hangReceipt.getFlag());
        contentValues.put("servingTime", hangReceipt.getServingTime());
        contentValues.put("cashierUid", Long.valueOf(hangReceipt.getCashierUid()));
        contentValues.put("remark", hangReceipt.getRemark());
        contentValues.put("CID", hangReceipt.getCID());
        contentValues.put("edition", hangReceipt.getEdition());
        contentValues.put("expectedPromotionRuleMap", "");
        contentValues.put("sdkGuider", GsonUtil.getGson().toJson(hangReceipt.getSdkGuider()));
        contentValues.put("taxFee", DecimalUtil.toText(hangReceipt.getTaxFee()));
        contentValues.put("serviceFee", DecimalUtil.toText(hangReceipt.getServiceFee()));
        contentValues.put("expectedPromotions", GsonUtil.getGson().toJson(hangReceipt.getExpectPromotions()));
        contentValues.put("webOrderNo", hangReceipt.getWebOrderNo());
        contentValues.put("showName", hangReceipt.getShowName());
        contentValues.put("appointmentUid", Long.valueOf(hangReceipt.getAppointmentUid()));
        contentValues.put("paymentInfo", hangReceipt.getPaymentInfo());
        contentValues.put("payFlag", Integer.valueOf(hangReceipt.getPayFlag()));
        contentValues.put("customerPromotionInfo", GsonUtil.getGson().toJson(hangReceipt.getCustomerPromotionInfo()));
        contentValues.put("discount", DecimalUtil.toText(hangReceipt.getDiscount()));
        contentValues.put("saleGuiderList", GsonUtil.getGson().toJson(hangReceipt.getSaleGuiderList()));
        contentValues.put("originalOrderUid", Long.valueOf(hangReceipt.getOriginalOrderUid()));
        contentValues.put("selfServiceOrderId", Long.valueOf(hangReceipt.getSelfServiceOrderId()));
        contentValues.put("expectedRule", GsonUtil.getGson().toJson(hangReceipt.getExpectedRule()));
        contentValues.put("type", Integer.valueOf(hangReceipt.getType()));
        contentValues.put("selfServiceOrderNo", hangReceipt.getSelfOrderNo());
        // Matches on uid, so the uid value put above rewrites the key with the same value.
        this.database.update("hangOrder", contentValues, "uid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * Returns the number of rows changed: 0 when no receipt has this uid, otherwise 1 because uid
     * is unique.
     */
    public synchronized int updatePayment(long uid, String paymentInfo, int payFlag) {
        ContentValues contentValues;
        contentValues = new ContentValues();
        contentValues.put("payFlag", Integer.valueOf(payFlag));
        contentValues.put("paymentInfo", paymentInfo);
        return this.database.update("hangOrder", contentValues, "uid=?", new String[]{"" + uid});
    }

    /**
     * Changes only the cnt column of the matching row.
     */
    public synchronized void updateCnt(HangReceipt hangReceipt) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cnt", Integer.valueOf(hangReceipt.getCnt()));
        this.database.update("hangOrder", contentValues, "uid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * Writes the comma-joined table uids, e.g. [3, 5] as "3,5"; a null or empty table list is
     * written as the empty string.
     */
    public synchronized void updateTableUids(HangReceipt hangReceipt) {
        ContentValues contentValues = new ContentValues();
        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer(20);
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                stringBuffer.append(sdkRestaurantTable.getUid());
                stringBuffer.append(",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            contentValues.put("tableUids", stringBuffer.toString());
        } else {
            contentValues.put("tableUids", "");
        }
        this.database.update("hangOrder", contentValues, "uid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * Changes only the flag column of the matching row.
     */
    public synchronized void updateFlag(HangReceipt hangReceipt) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("flag", hangReceipt.getFlag());
        this.database.update("hangOrder", contentValues, "uid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * Reads every row matching the optional selection and rebuilds each into a HangReceipt with
     * its items, customer and tables; rows whose tables or area cannot be resolved are left out,
     * so the result may be shorter than the row count. Returns an empty list when the cursor is
     * null or empty.
     */
    public List<HangReceipt> queryReceipts(String selection, String[] selectionArgs) {
        List<HangReceipt> receipts = new LinkedList<>();
        Cursor cursor = this.database.query("hangOrder", null, selection, selectionArgs, null, null, null);
        HangItemDao hangItemDao = HangItemDao.getInstance();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reads the autoincrement id and discards it; receipts are identified by uid
                    // only.
                    cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    String datetime = cursor.getString(2);
                    String markNo = cursor.getString(3);
                    long customerUid = cursor.getLong(4);
                    String tableUids = cursor.getString(5);
                    AppLogger.log("tableUidStrs = " + tableUids);
                    int cnt = cursor.getInt(6);
                    String amountStr = cursor.getString(7);
                    // Parsed directly with new BigDecimal, relying on the column default of 0 so
                    // the string is present.
                    BigDecimal amount = new BigDecimal(amountStr);
                    long sameId = cursor.getLong(8);
                    int flag = cursor.getInt(9);
                    String servingTime = cursor.getString(10);
                    long cashierUid = cursor.getLong(11);
                    String remark = cursor.getString(12);
                    String cid = cursor.getString(13);
                    String edition = cursor.getString(14);
                    // The expectedPromotionRuleMap column is read and discarded, matching the
                    // empty string the writers store.
                    cursor.getString(15);
                    String sdkGuiderJson = cursor.getString(16);
                    String taxFeeStr = cursor.getString(17);
                    BigDecimal taxFee = new BigDecimal(taxFeeStr);
                    String serviceFeeStr = cursor.getString(18);
                    BigDecimal serviceFee = new BigDecimal(serviceFeeStr);
                    String expectPromotionsJson = cursor.getString(19);
                    String webOrderNo = cursor.getString(20);
                    String showName = cursor.getString(21);
                    // From here columns are found by name, so their order in the schema does not
                    // matter.
                    long appointmentUid = cursor.getLong(cursor.getColumnIndex("appointmentUid"));
                    String paymentInfo = cursor.getString(cursor.getColumnIndex("paymentInfo"));
                    int payFlag = cursor.getInt(cursor.getColumnIndex("payFlag"));
                    String customerPromotionInfoJson = cursor.getString(cursor.getColumnIndex("customerPromotionInfo"));
                    String discount = cursor.getString(cursor.getColumnIndex("discount"));
                    String saleGuiderListJson = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
                    long originalOrderUid = cursor.getLong(cursor.getColumnIndex("originalOrderUid"));
                    long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));
                    String expectedRuleJson = cursor.getString(cursor.getColumnIndex("expectedRule"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String selfServiceOrderNo = cursor.getString(cursor.getColumnIndex("selfServiceOrderNo"));
                    // The guider JSON is decoded only when StringUtils.isStringNotNull accepts it;
                    // otherwise the receipt gets a null guider.
                    SdkGuider sdkGuider = StringUtils.isStringNotNull(sdkGuiderJson) ? GsonUtil.getGson().fromJson(sdkGuiderJson, SdkGuider.class) : null;
                    // TypeToken keeps the element type ExpectedPromotion so Gson builds typed
                    // objects instead of generic maps.
                    List expectPromotions = (List) GsonUtil.getGson().fromJson(expectPromotionsJson, new TypeToken<List<ExpectedPromotion>>() {
                    }.getType());
                    // Products come from HangItemDao by the receipt uid, one query per receipt
                    // row.
                    List<Product> products = hangItemDao.queryItems("hangReceiptUid=?", new String[]{"" + uid});
                    // Customer rows are looked up by sn equal to the receipt uid, and only when
                    // customerUid is non-zero; the first match is used further down.
                    List<TicketCustomer> ticketCustomers = customerUid != 0 ? this.ticketCustomerDao.query("sn=?", new String[]{uid + ""}) : null;
                    TableDao tableDao = TableDao.getInstance();
                    List<SdkRestaurantTable> tables = new LinkedList<>();
                    // Table resolution: each uid in the comma list is queried in TableDao; e.g.
                    // "3,5" queries table 3 then table 5 and adds both results to tables.
                    if (!tableUids.equals("")) {
                        AppLogger.log("XXXXXXXX");
                        SdkRestaurantArea sdkRestaurantArea = null;
                        for (String tableUid : tableUids.split(",")) {
                            AppLogger.log("tableUid = " + tableUid);
                            List<SdkRestaurantTable> foundTables = tableDao.query("uid = ?", new String[]{tableUid});
                            // A table uid with no row resets the area to null and stops the loop,
                            // so the whole receipt is skipped below.
                            if (foundTables.size() == 0) {
                                sdkRestaurantArea = null;
                                break;
                            }
                            // The area is resolved once, from the first table's restaurantAreaUid,
                            // by scanning RamStatic.sdkRestaurantAreas; if several areas share
                            // that uid the last one wins. Later tables are labelled with this same
                            // area.
                            if (sdkRestaurantArea == null) {
                                for (SdkRestaurantArea area : RamStatic.sdkRestaurantAreas) {
                                    if (area.getUid() == foundTables.get(0).getRestaurantAreaUid()) {
                                        sdkRestaurantArea = area;
                                    }
                                }
                            }
                            AppLogger.log("XXXXXX selectArea = " + sdkRestaurantArea);
                            // No area with that uid in memory also ends the loop and causes the
                            // receipt to be skipped.
                            if (sdkRestaurantArea == null) {
                                break;
                            }
                            // Copies the area's name and seating fee name onto each found table so
                            // the receipt carries them without another lookup.
                            for (SdkRestaurantTable sdkRestaurantTable : foundTables) {
                                sdkRestaurantTable.setRestaurantAreaName(sdkRestaurantArea.getName());
                                sdkRestaurantTable.setAreaSeatingFeeName(sdkRestaurantArea.getSeatingFeeName());
                            }
                            if (foundTables.size() > 0) {
                                tables.addAll(foundTables);
                            }
                        }
                        // Skip receipts whose tables or area can no longer be resolved
                        if (sdkRestaurantArea == null) {
                            cursor.moveToNext();
                            continue;
                        }
                    }
                    // Only SQL NULL maps to null here; any other stored text is handed to Gson.
                    CustomerPromotionInfo customerPromotionInfo = customerPromotionInfoJson != null ? GsonUtil.getGson().fromJson(customerPromotionInfoJson, CustomerPromotionInfo.class) : null;
                    // A SQL NULL expected rule becomes a fresh ExpectedMatchingRule instead of
                    // null.
                    ExpectedMatchingRule expectedMatchingRule = expectedRuleJson != null ? GsonUtil.getGson().fromJson(expectedRuleJson, ExpectedMatchingRule.class) : new ExpectedMatchingRule();
                    // The customer is the first TicketCustomer found, or null when none was looked
                    // up or none matched.
                    HangReceipt hangReceipt = new HangReceipt(uid, datetime, markNo, products, (ticketCustomers == null || ticketCustomers.size() == 0) ? null : ticketCustomers.get(0).getSdkCustomer(), tables);
                    hangReceipt.setCnt(cnt);
                    hangReceipt.setAmount(amount);
                    hangReceipt.setSameId(sameId);
                    // The raw stored string is kept alongside the resolved tables; reloadCache
                    // compares it against the distinct column values.
                    hangReceipt.setTableUids(tableUids);
                    hangReceipt.setFlag(flag);
                    hangReceipt.setServingTime(servingTime);
                    hangReceipt.setCashierUid(cashierUid);
                    hangReceipt.setRemark(remark);
                    hangReceipt.setCID(cid);
                    hangReceipt.setEdition(edition);
                    hangReceipt.setExpectPromotions(expectPromotions);
                    hangReceipt.setSdkGuider(sdkGuider);
                    hangReceipt.setTaxFee(taxFee);
                    hangReceipt.setServiceFee(serviceFee);
                    hangReceipt.setWebOrderNo(webOrderNo);
                    hangReceipt.setShowName(showName);
                    hangReceipt.setAppointmentUid(appointmentUid);
                    hangReceipt.setPaymentInfo(paymentInfo);
                    hangReceipt.setPayFlag(payFlag);
                    hangReceipt.setCustomerPromotionInfo(customerPromotionInfo);
                    // An unparsable or missing discount falls back to
                    // DecimalUtil.DEFAULT_DISCOUNT.
                    hangReceipt.setDiscount(DecimalUtil.parseDecimal(discount, DecimalUtil.DEFAULT_DISCOUNT));
                    // The guider list is set only when there is stored text; otherwise the receipt
                    // keeps whatever list its constructor gave it.
                    if (StringUtils.isStringNotNull(saleGuiderListJson)) {
                        hangReceipt.setSaleGuiderList((List) GsonUtil.getGson().fromJson(saleGuiderListJson, new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType()));
                    }
                    hangReceipt.setOriginalOrderUid(originalOrderUid);
                    hangReceipt.setSelfServiceOrderId(selfServiceOrderId);
                    hangReceipt.setExpectedRule(expectedMatchingRule);
                    hangReceipt.setType(type);
                    hangReceipt.setSelfOrderNo(selfServiceOrderNo);
                    // A non-empty self-service order number also seeds a one-element list of order
                    // numbers.
                    if (!TextUtils.isEmpty(selfServiceOrderNo)) {
                        hangReceipt.setSelfOrderNos(new ArrayList<>());
                        hangReceipt.getSelfOrderNos().add(selfServiceOrderNo);
                    }
                    receipts.add(hangReceipt);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return receipts;
    }

    /**
     * Reloads type-0 receipts into RamStatic but resets both lookup maps to empty ones; unlike
     * reloadCache it ignores hangReceiptMode and does not call CacheRefresher.
     */
    public void refreshCache() {
        RamStatic.hangReceipts = getInstance().queryReceipts("type=?", new String[]{"0"});
        RamStatic.tableUidMap = new HashMap<>();
        RamStatic.sameIdMap = new LinkedHashMap<>();
    }

    /**
     * Rebuilds RamStatic.hangReceipts, tableUidMap and sameIdMap from the database; when
     * hangReceiptMode is not 0 all three become empty.
     */
    public void reloadCache() {
        Map<Long, List<Long>> tableUidMap = new LinkedHashMap<>();
        Map<Long, List<HangReceipt>> sameIdMap = new LinkedHashMap<>();
        List<HangReceipt> receipts = new LinkedList<>();
        // Only type-0 receipts are loaded; the distinct queries below read every row, so values
        // belonging only to other types match no loaded receipt and add nothing.
        if (AppConfig.hangReceiptMode == 0) {
            receipts = queryReceipts("type=?", new String[]{"0"});
            List<String> tableUidsList = new LinkedList<>();
            List<Long> sameIds = new LinkedList<>();
            // Distinct tableUids strings, so receipts sharing one table string are matched in a
            // single pass over receipts.
            Cursor cursor = this.database.query(true, "hangOrder", new String[]{"tableUids"}, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        tableUidsList.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            // Map each table uid to the sameIds of the receipts hung on it
            for (String tableUidsStr : tableUidsList) {
                // Empty strings, meaning receipts with no tables, are skipped and never appear in
                // tableUidMap.
                if (tableUidsStr != null && !tableUidsStr.equals("")) {
                    for (String tableUid : tableUidsStr.split(",")) {
                        TableDao.getInstance().query("uid=?", new String[]{tableUid}).size();
                    }
                    AppLogger.log("tableUidsStr = " + tableUidsStr);
                    // Matching is exact string equality, so "3,5" and "5,3" are different groups;
                    // receipts dropped by queryReceipts never match.
                    for (HangReceipt hangReceipt : receipts) {
                        if (tableUidsStr.equals(hangReceipt.getTableUids())) {
                            // Each table in a multi-table string maps to the sameId with no
                            // duplicates, e.g. a receipt with sameId 7 on "3,5" gives 3 -> [7] and
                            // 5 -> [7]; a later receipt with sameId 9 on "3" makes 3 -> [7, 9].
                            if (tableUidsStr.contains(",")) {
                                for (String tableUid : tableUidsStr.split(",")) {
                                    long parsedTableUid = Long.parseLong(tableUid);
                                    List<Long> list = tableUidMap.get(Long.valueOf(parsedTableUid));
                                    if (list == null) {
                                        list = new LinkedList<>();
                                        list.add(Long.valueOf(hangReceipt.getSameId()));
                                        tableUidMap.put(Long.valueOf(parsedTableUid), list);
                                    } else if (!list.contains(Long.valueOf(hangReceipt.getSameId()))) {
                                        list.add(Long.valueOf(hangReceipt.getSameId()));
                                    }
                                }
                            } else {
                                long parsedTableUid = Long.parseLong(tableUidsStr);
                                List<Long> list = tableUidMap.get(Long.valueOf(parsedTableUid));
                                AppLogger.log("getSameIds = " + list);
                                if (list == null) {
                                    list = new LinkedList<>();
                                    list.add(Long.valueOf(hangReceipt.getSameId()));
                                    tableUidMap.put(Long.valueOf(parsedTableUid), list);
                                } else if (!list.contains(Long.valueOf(hangReceipt.getSameId()))) {
                                    list.add(Long.valueOf(hangReceipt.getSameId()));
                                }
                            }
                        }
                        // Reports any loaded receipt whose product list is null or empty; this
                        // runs inside the loop over non-empty table strings, so it is reached once
                        // per such string.
                        if (!ListUtil.isNotEmpty(hangReceipt.getProducts())) {
                            ErrorReporter.report("数据库挂单" + hangReceipt.toString() + "商品为空", "3001", null, "");
                        }
                    }
                }
            }
            // Distinct sameIds from all rows; the LinkedHashMap keeps groups in the order this
            // query returns them.
            Cursor sameIdCursor = this.database.query(true, "hangOrder", new String[]{"sameId"}, null, null, null, null, null, null);
            if (sameIdCursor != null) {
                if (sameIdCursor.moveToFirst()) {
                    while (!sameIdCursor.isAfterLast()) {
                        sameIds.add(Long.valueOf(sameIdCursor.getLong(0)));
                        sameIdCursor.moveToNext();
                    }
                }
                sameIdCursor.close();
            }
            // Group receipts by sameId
            for (Long sameId : sameIds) {
                AppLogger.log("OOXX sameId = " + sameId);
                // Each group lists its receipts in queryReceipts order, e.g. sameId 7 with
                // receipts A and B gives 7 -> [A, B]; a sameId with no loaded receipt gets no
                // entry.
                for (HangReceipt hangReceipt : receipts) {
                    if (sameId.equals(Long.valueOf(hangReceipt.getSameId()))) {
                        AppLogger.log("EQEQ sameId = " + sameId);
                        List<HangReceipt> sameIdReceipts = sameIdMap.get(sameId);
                        AppLogger.log("getHangReceipts = " + sameIdReceipts);
                        if (sameIdReceipts == null) {
                            sameIdReceipts = new LinkedList<>();
                            sameIdReceipts.add(hangReceipt);
                            sameIdMap.put(sameId, sameIdReceipts);
                        } else {
                            sameIdReceipts.add(hangReceipt);
                        }
                    }
                }
            }
        }
        // The three fields are replaced with new objects rather than changed in place.
        RamStatic.hangReceipts = receipts;
        RamStatic.tableUidMap = tableUidMap;
        RamStatic.sameIdMap = sameIdMap;
        // Called only after all three RamStatic fields hold the new data.
        CacheRefresher.refresh();
    }

    /**
     * Writes the given amount, not the receipt's own amount field, to the row matching the receipt
     * uid.
     */
    public void updateAmount(HangReceipt hangReceipt, BigDecimal bigDecimal) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("amount", DecimalUtil.toText(bigDecimal));
        this.database.update("hangOrder", contentValues, "uid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * True when a row with this uid exists; because uid is unique the count is 0 or 1, and a null
     * cursor also gives false.
     */
    public boolean existsByUid(long uid) {
        boolean exists = false;
        Cursor cursor = this.database.query("hangOrder", null, "uid=?", new String[]{"" + uid}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }
        return exists;
    }
}
