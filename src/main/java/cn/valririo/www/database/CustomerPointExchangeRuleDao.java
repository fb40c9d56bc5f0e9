/*
 * Maps the CustomerPointExchangeRule table to sync entities. createTable defines the schema, and
 * cursorToRule reads one row by fixed column positions. cursorToRuleWithItem extends that read
 * with an optional joined item, whose columns it finds by exact name through exactColumnIndex. A
 * single shared instance comes from getInstance, and its database handle is fetched again on each
 * createTable call.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;
import cn.valririo.www.mo.CustomerPointExchangeRuleWithItem;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 會員積分兌換設定轉換類
 */
public class CustomerPointExchangeRuleDao {

    /**
     * Lazily built by getInstance; because that method is synchronized, two threads cannot each
     * create their own instance.
     */
    private static CustomerPointExchangeRuleDao instance = null;
    private SQLiteDatabase database;

    private CustomerPointExchangeRuleDao() {
        database = DatabaseHolder.getDatabase();
    }

    public synchronized static CustomerPointExchangeRuleDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-read from the holder so the table is created on the database current at this call,
        // not only the one captured when the singleton was built.
        database = DatabaseHolder.getDatabase();
        // IF NOT EXISTS lets repeat calls pass on an existing table, but it also leaves an older
        // column layout as it is. UNIQUE(uid) rejects a second row with the same uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeRule (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`giftType` SMALLINT(4) NOT NULL," +
                "`giftUserId` INT(10) NOT NULL," +
                "`giftUid` BIGINT(19) NOT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`maxQuantity` INT(10) NULL DEFAULT NULL," +
                "`exchangedQuantity` INT(10) NULL DEFAULT NULL," +
                "`exchangePersonLimit` INT(10) NULL DEFAULT NULL," +
                "`createdDateTime` DATETIME NOT NULL," +
                "`updateDateTime` DATETIME NULL DEFAULT NULL," +
                "`enable` SMALLINT(4) NOT NULL," +
                "`description` VARCHAR(200) NULL DEFAULT NULL," +
                "`startDate` DATETIME NULL DEFAULT NULL," +
                "`endDate` DATETIME NULL DEFAULT NULL," +
                "`cronExpression` VARCHAR(200) DEFAULT NULL," +
                "`excludeDateTime` VARCHAR(500) DEFAULT NULL," +
                "UNIQUE(uid));");
        return true;
    }

    /**
     * Reads the current cursor row by position and skips index 0 (id), so the query must return
     * columns in the exact order of the CREATE TABLE above, e.g. userId at 1 and excludeDateTime
     * at 19. Decimal and date columns are read as strings and converted by DecimalUtil and
     * DateTimeUtil.
     */
    public SyncCustomerPointExchangeRule cursorToRule(Cursor cursor) {
        SyncCustomerPointExchangeRule rule = new SyncCustomerPointExchangeRule();
        rule.setUserId(cursor.getInt(1));
        rule.setUid(cursor.getLong(2));
        rule.setGiftType(cursor.getShort(3));
        rule.setGiftUserId(cursor.getInt(4));
        rule.setGiftUid(cursor.getLong(5));
        rule.setGiftQuantity(DecimalUtil.toBigDecimal(cursor.getString(6)));
        rule.setAmountToExchange(DecimalUtil.toBigDecimal(cursor.getString(7)));
        rule.setPointToExchange(DecimalUtil.toBigDecimal(cursor.getString(8)));
        rule.setMaxQuantity(cursor.getInt(9));
        rule.setExchangedQuantity(cursor.getInt(10));
        rule.setExchangePersonLimit(cursor.getInt(11));
        rule.setCreatedDateTime(DateTimeUtil.parseDateTime(cursor.getString(12)));
        rule.setUpdateDateTime(DateTimeUtil.parseDateTime(cursor.getString(13)));
        rule.setEnable(cursor.getShort(14));
        rule.setDescription(cursor.getString(15));
        rule.setStartDate(DateTimeUtil.parseDateTime(cursor.getString(16)));
        rule.setEndDate(DateTimeUtil.parseDateTime(cursor.getString(17)));
        rule.setCronExpression(cursor.getString(18));
        rule.setExcludeDateTime(cursor.getString(19));

        return rule;
    }

    public CustomerPointExchangeRuleWithItem cursorToRuleWithItem(Cursor cursor) {
        CustomerPointExchangeRuleWithItem ruleWithItem = new CustomerPointExchangeRuleWithItem();
        SyncCustomerPointExchangeRule rule = cursorToRule(cursor);
        ruleWithItem.setRule(rule);

        // If the query has no item.uid column, the index is -1; if a joined row has no item,
        // item.uid is NULL. In either case the rule is returned with no item set.
        final int uid = exactColumnIndex(cursor, "item.uid");
        if (uid > -1 && !cursor.isNull(uid)) {
            SyncCustomerPointExchangeRuleItem item = new SyncCustomerPointExchangeRuleItem();
            item.setUid(cursor.getLong(uid));
            // These three lookups are not checked for -1, so any query that returns item.uid must
            // return these columns too.
            item.setGiftQuantity(DecimalUtil.toBigDecimal(cursor.getString(exactColumnIndex(cursor, "item.giftQuantity"))));
            item.setAmountToExchange(DecimalUtil.toBigDecimal(cursor.getString(exactColumnIndex(cursor, "item.amountToExchange"))));
            item.setPointToExchange(DecimalUtil.toBigDecimal(cursor.getString(exactColumnIndex(cursor, "item.pointToExchange"))));
            ruleWithItem.setItem(item);
        }

        return ruleWithItem;
    }

    /**
     * Scans the column names in order and returns the first case-sensitive exact match, or -1 when
     * none matches; for names [id, userId, item.uid] and "item.uid" it returns 2.
     */
    private static int exactColumnIndex(Cursor cursor, String name) {
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (name.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }
}
