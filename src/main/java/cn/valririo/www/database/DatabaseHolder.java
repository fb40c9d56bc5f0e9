/*
 * Keeps one static database handle and replaces it in open(context). The earlier handle is closed,
 * the resync queue cleared and SchemaMigrator.upgrade run, and then each listed DAO's createTable
 * runs against the new handle. The static helpers below count rows, check tables and columns, add
 * columns, and drop or empty tables, all on that same handle. The handle has to be open before any
 * DAO queries; release closes it ahead of deleting the file, and reset opens it again.
 */
package cn.valririo.www.database;

import android.content.Context;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.app.ManagerApp;

import cn.valririo.www.database.table.TableStatusTable;
import cn.valririo.www.g.productpackage.ProductPackageMappingTable;
import cn.valririo.www.g.productpackage.ProductPackageOptionTable;
import cn.valririo.www.g.productpackage.ProductPackageTable;
import cn.valririo.www.tables.ClientPadOrderRuleDao;
import cn.valririo.www.tables.ClientPadOrderRuleItemDao;
import cn.valririo.www.tables.LianTaiConfigDao;
import cn.valririo.www.tables.PendingOrderPreSettlementDao;
import cn.valririo.www.tables.PendingOrderRefundItemDao;
import cn.valririo.www.tables.PendingOrderTemporaryTable;
import cn.valririo.www.tables.RestaurantMapTable;
import cn.valririo.www.tables.TableOrderLockDao;
import cn.valririo.www.tables.UserServiceFeeConfigTable;
import cn.valririo.www.tables.UserServiceFeeForTableTable;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Holds the app's one database and hands it to every DAO. The start opens it, runs the
 * version-gated schema upgrade on the tables an older version left, and creates every table.
 */
public class DatabaseHolder {
    /**
     * The file name under the app's database directory; AppConfig.clearAccountData deletes the
     * file by this same name.
     */
    public static final String DATABASE_NAME = "valririo.db";

    /**
     * Null before the first open and after release. getDatabase hands out whatever is here, so a
     * DAO that took a handle keeps it until its createTable runs again.
     */
    private static SQLiteDatabase database;

    /**
     * Sync entities whose tables an upgrade reset; the sync pulls them again from resyncTime, the
     * start.
     */
    public static Collection<Class<?>> resyncEntities = new LinkedHashSet<>();
    /**
     * Starts at 0, and nothing in this class changes it.
     */
    public static long resyncTime = 0;

    /**
     * Synchronized with release, so one thread cannot close the handle while another replaces it.
     */
    public static synchronized void open(Context context) {
        // Closing the earlier handle first keeps a second open from leaving the old connection
        // open.
        if (database != null) {
            database.close();
        }
        database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(DATABASE_NAME), null));
        // Cleared before the upgrade, so the set holds only entities queued during this open, not
        // those from an earlier one.
        resyncEntities.clear();
        // The upgrade runs before updateTables because CREATE TABLE IF NOT EXISTS never alters a
        // table that is already there. Any change an existing table needs has to happen here;
        // updateTables then only creates tables that are still missing.
        SchemaMigrator.upgrade();
        updateTables();
    }

    /** Closes the database, as before its file is wiped. */
    public static synchronized void release() {
        // Setting it to null lets a later open or release skip closing it again.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Creates every table that does not exist yet; each DAO takes the current database here.
     */
    public static void updateTables() {
        // Every DAO is called on each open, not only the first, because for the DAOs shown,
        // createTable is where the database field is reassigned; skipping one would leave it on
        // the closed handle.
        AiCalculateRodsDao.getInstance().createTable();
        AlipayBPaasNfcMemberSettingTable.INSTANCE.createTable();
        AlipayTouchDeviceWhitelistTable.INSTANCE.createTable();
        AllocationCashierItemTable.INSTANCE.createTable();
        AllocationCashierTable.INSTANCE.createTable();
        AllocationParameterTable.INSTANCE.createTable();
        AllocationProductPackageRuleTable.INSTANCE.createTable();
        AppointmentTableStatusDao.Companion.getInstance().createTable();
        AutoSellOffDao.INSTANCE.createTable();
        AutoUpgradeRuleDao.getInstance().createTable();
        BakeryKitchenProductItemDao.INSTANCE.createTable();
        BarcodeDataFormatDao.INSTANCE.createTable();
        BleDeviceExtDao.INSTANCE.createTable();
        BroadcastVoiceDao.getInstance().createTable();
        CaseProductItemDao.getInstance().createTable();
        CaseProductItemExtDao.getInstance().createTable();
        CaseProductItemOfflineDao.getInstance().createTable();
        CaseProductItemRetailDao.getInstance().createTable();
        CashIncomeExpenseRecordDao.getInstance().createTable();
        CashIncomeExpenseStyleDao.getInstance().createTable();
        CashierAreaMappingDao.INSTANCE.createTable();
        CashierAuthDao.getInstance().createTable();
        CashierDao.getInstance().createTable();
        CashierExtDao.getInstance().createTable();
        CashierHandheldDeviceLimitDao.INSTANCE.createTable();
        CashierProductAuthDao.getInstance().createTable();
        CateDao.getInstance().createTable();
        CategoryOptionDao.getInstance().createTable();
        CategoryPointRuleDao.getInstance().createTable();
        CategoryRepository.getInstance().createTable();
        CheckHistoryDao.getInstance().createTable();
        CouponPaySwitchDao.INSTANCE.createTable();
        CustomPayMethodAssignCashierDao.INSTANCE.createTable();
        CustomPayMethodDao.getInstance().createTable();
        CustomerPointExchangeRuleDao.getInstance().createTable();
        CustomerPointExchangeRuleItemDao.getInstance().createTable();
        CustomerPointRuleDao.getInstance().createTable();
        CustomerPrivilegeCardRuleDao.INSTANCE.createTable();
        CustomerPrivilegeCardRuleItemDao.INSTANCE.createTable();
        DeliveryRouteDao.INSTANCE.createTable();
        DeliveryRouteItemDao.INSTANCE.createTable();
        HangItemDao.getInstance().createTable();
        HangReceiptDao.getInstance().createTable();
        KdsBindDao.INSTANCE.createTable();
        KdsConfigDao.getInstance().createTable();
        KdsProcessCustomCategoryDao.INSTANCE.createTable();
        KdsProcessCustomProductDao.INSTANCE.createTable();
        KdsStatusDao.INSTANCE.createTable();
        KdsStepDao.getInstance().createTable();
        KdsTvMarkDao.INSTANCE.createTable();
        LearnedListStore.getInstance().createTable();
        LogisticsDistributionStore.getInstance().createTable();
        MsgStatusStore.getInstance().createTable();
        NeedAllocationItemLogTable.INSTANCE.createTable();
        NeedAllocationOrderItemStore.getInstance().createTable();
        NeedAllocationOrderStore.getInstance().createTable();
        OuterCouponHistoryTable.INSTANCE.createTable();
        PassProductDao.getInstance().createTable();
        PassProductItemTable.INSTANCE.createTable();
        PassProductPromotionDao.getInstance().createTable();
        PaymentConfigDao.getInstance().createTable();
        PaymentDao.getInstance().createTable();
        PaymentSwitchDao.getInstance().createTable();
        PaymethodMergeSettingDao.getInstance().createTable();
        PetTypeDao.getInstance().createTable();
        PointExchangeRuleDao.getInstance().createTable();
        ProductAttributeDao.getInstance().createTable();
        ProductAttributePackageDao.getInstance().createTable();
        ProductBatchCheckDao.getInstance().createTable();
        ProductBatchDao2.getInstance().createTable();
        ProductBatchPriceDao.getInstance().createTable();
        ProductBrandDao.getInstance().createTable();
        ProductBindingDao.INSTANCE.createTable();
        ProductCheckExtTable.INSTANCE.createTable();
        ProductCkDao.getInstance().createTable();
        ProductCommonAttributeDao.getInstance().createTable();
        ProductImageDao.getInstance().createTable();
        OrderDataManager.getInstance().createTable();
        ProductLimitStockSettingItemTable.INSTANCE.createTable();
        ProductLimitStockSettingTable.INSTANCE.createTable();
        ProductManager.getInstance().createTable();
        ProductNutrientDao.getInstance().createTable();
        ProductOptionDao.getInstance().createTable();
        ProductOrderAllocationTaskItemDao.INSTANCE.createTable();
        ProductOrderAllocationTaskTable.INSTANCE.createTable();
        ProductOrderPackageDao.INSTANCE.createTable();
        ProductOrderRefundRequestDao.getInstance().createTable();
        ProductPriceDao.getInstance().createTable();
        ProductPriceScheduleDao.getInstance().createTable();
        ProductPriceScheduleDetailDao.getInstance().createTable();
        ProductQuickAddDao.getInstance().createTable();
        ProductReminderCycleDao.INSTANCE.createTable();
        ProductReminderProductDao.INSTANCE.createTable();
        ProductRestaurantTableDao.INSTANCE.createTable();
        ProductSellAdjustDao.INSTANCE.createTable();
        ProductSellInfoDao.INSTANCE.createTable();
        ProductStockPositionRuleDao.getInstance().createTable();
        PromotionAssignCashierDao.INSTANCE.createTable();
        PromotionComboCategoryDao.INSTANCE.createTable();
        PromotionComboDao.getInstance().createTable();
        PromotionComboGroupDao.getInstance().createTable();
        PromotionCouponDao.getInstance().createTable();
        PromotionGradientDiscountItemDao.getInstance().createTable();
        PromotionProductRedemptionGroupDao.getInstance().createTable();
        RestaurantAreaDao.getInstance().createTable();
        RestaurantOpenTableProductDao.INSTANCE.createTable();
        SceneMarketingRuleDao.getInstance().createTable();
        SdkUserDao.INSTANCE.createTable();
        SelfServiceSettingDao.getInstance().createTable();
        SeparableProductDao.INSTANCE.createTable();
        StockTakingTicketItemDao.INSTANCE.createTable();
        ProductCheckTable.INSTANCE.createTable();
        ProductUnitTable.INSTANCE.createTable();
        ProductUnitExchangeTable.INSTANCE.createTable();
        NutrientTable.INSTANCE.createTable();
        ProductReminderTable.INSTANCE.createTable();
        StockTakingPlanProductBatchStockItemTable.INSTANCE.createTable();
        StockTakingProductBatchItemTable.INSTANCE.createTable();
        StocktakingSchemeTaskResultOfBatchTable.INSTANCE.createTable();
        StocktakingResultDao.getInstance().createTable();
        ProductStockTable.getInstance().createTable();
        StockTakingManager.getInstance().createTable();
        TempProductManager.getInstance().createTable();
        TableDao.getInstance().createTable();
        TicketCustomerDao.getInstance().createTable();
        UserOptionDao.getInstance().createTable();
        UserPrinterConfigDao.getInstance().createTable();
        UserPrinterDao.getInstance().createTable();
        UserTicketRefundReversedReasonTable.INSTANCE.createTable();
        UserlocationDao.INSTANCE.createTable();
        ValririoH5PayTable.INSTANCE.createTable();
        TableStatusTable.getInstance().createTable();
        ProductPackageMappingTable.INSTANCE.createTable();
        ProductPackageOptionTable.INSTANCE.createTable();
        ProductPackageTable.INSTANCE.createTable();
        ClientPadOrderRuleDao.INSTANCE.createTable();
        ClientPadOrderRuleItemDao.INSTANCE.createTable();
        LianTaiConfigDao.INSTANCE.createTable();
        PendingOrderPreSettlementDao.INSTANCE.createTable();
        PendingOrderRefundItemDao.INSTANCE.createTable();
        PendingOrderTemporaryTable.INSTANCE.createTable();
        RestaurantMapTable.INSTANCE.createTable();
        TableOrderLockDao.INSTANCE.createTable();
        UserServiceFeeConfigTable.INSTANCE.createTable();
        UserServiceFeeForTableTable.INSTANCE.createTable();
        cn.valririo.www.database.table.PendingOrderDao.getInstance().createTable();
        cn.valririo.www.tables.OrderDataSource.getInstance().createTable();
        cn.valririo.www.tables.PendingOrderItemDao.getInstance().createTable();
        cn.valririo.www.tables.ServiceBellRepository.getInstance().createTable();
        TicketDao.getInstance().createTable();
        TicketItemDao.getInstance().createTable();
    }

    /**
     * Runs SELECT COUNT(*) with the given WHERE clause and args, and a null selection counts every
     * row. For example, countRows("cashier", "enable=?", {"1"}) gives the number of rows with
     * enable 1.
     */
    public static long countRows(String table, String selection, String[] selectionArgs) {
        Cursor cursor = database.query(table, new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
        try {
            // COUNT(*) yields one row, and the moveToFirst check still gives 0 if none comes;
            // finally closes the cursor even when reading throws.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean tableExists(String table) {
        // Looks the name up in sqlite_master as a bound argument. COLLATE NOCASE makes "Cashier"
        // match a table made as "cashier", as SQLite table names ignore case.
        return countRows("sqlite_master", "type='table' AND name=? COLLATE NOCASE", new String[]{table}) > 0;
    }

    public static String[] getColumnNames(String table) {
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        String[] names = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            // The cursor position, 0 to count - 1, indexes the array, so the names keep the
            // table's column order.
            names[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return names;
    }

    /**
     * Adds the column unless the table is missing or already has it; true when it was added.
     */
    public static boolean addColumn(String table, String column, String type, String defaultValue) {
        // Checked first because ALTER TABLE on a missing table would fail.
        if (!tableExists(table)) {
            return false;
        }
        for (String name : getColumnNames(table)) {
            // Case is ignored, as SQLite ignores it: adding "Enable" to cashier returns false
            // because the table has enable.
            if (name.equalsIgnoreCase(column)) {
                return false;
            }
        }
        // type and defaultValue go into the SQL as written, so a text default needs its own
        // quotes, as in "'0'". Existing rows read the default in the new column.
        database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
        return true;
    }

    public static void dropTable(String table) {
        // IF EXISTS makes dropping a missing table a no-op.
        database.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Empties the table, if it exists.
     */
    public static void resetTable(String table) {
        if (tableExists(table)) {
            // A null where clause deletes every row while the table and its columns stay; the
            // tableExists check keeps a missing table from making delete fail.
            database.delete(table, null, null);
        }
    }

    /**
     * Queues the entity for a full sync: its rows are pulled again from resyncTime.
     */
    public static void resetSyncEntity(Class<?> entity) {
        // A LinkedHashSet, so queueing the same entity twice keeps one entry, in the order first
        // queued; open clears it.
        resyncEntities.add(entity);
    }

    /**
     * Opens the database again, as the start does.
     */
    public static void reset() {
        // Uses the application as the context, so ManagerApp.onCreate must have run. open itself
        // closes the current handle, so nothing else is needed first.
        open(ManagerApp.getInstance());
    }

    public static void closeCursor(Cursor cursor) {
        // Null and already-closed cursors are skipped, so this can run in any finally block,
        // whether or not the cursor was made or closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
