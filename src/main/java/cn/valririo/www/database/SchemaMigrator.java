/*
 * Upgrades the local database when the app version saved in CardSettings is below a threshold.
 * upgrade reads the stored version; a value equal to the default is treated as a fresh start, so
 * it records the current version, zeroes the last sync time and stops. Otherwise each version
 * block adds columns, creates tables, or drops and recreates tables and resets their sync
 * entities. A stored version below 1.0.8 runs both blocks in order. The new version and sync time
 * are saved only when DatabaseHolder.resyncEntities is not empty at the end.
 */
package cn.valririo.www.database;

import cn.leapad.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;
import cn.leapad.valririo.sync.entity.SyncAlipayTouchDeviceWhiteList;
import cn.leapad.valririo.sync.entity.SyncAllocationCashier;
import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.leapad.valririo.sync.entity.SyncCashierAreaMapping;
import cn.leapad.valririo.sync.entity.SyncCashierAuth;
import cn.leapad.valririo.sync.entity.SyncCashierHandheldDeviceLimit;
import cn.leapad.valririo.sync.entity.SyncClientPadOrdeRule;
import cn.leapad.valririo.sync.entity.SyncClientPadOrdeRuleItem;
import cn.leapad.valririo.sync.entity.SyncCouponPaySwitch;
import cn.leapad.valririo.sync.entity.SyncCustomPayMethodAssignCashier;
import cn.leapad.valririo.sync.entity.SyncCustomerPointRule;
import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem;
import cn.leapad.valririo.sync.entity.SyncDeliveryRouteItem;
import cn.leapad.valririo.sync.entity.SyncKdsProcessCustomCategory;
import cn.leapad.valririo.sync.entity.SyncKdsProcessCustomProduct;
import cn.leapad.valririo.sync.entity.SyncPassProduct;
import cn.leapad.valririo.sync.entity.SyncProductAttribute;
import cn.leapad.valririo.sync.entity.SyncProductAttributePackage;
import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductLimitStockSetting;
import cn.leapad.valririo.sync.entity.SyncProductLimitStockSettingItem;
import cn.leapad.valririo.sync.entity.SyncProductReminderCycle;
import cn.leapad.valririo.sync.entity.SyncProductRestaurantTable;
import cn.leapad.valririo.sync.entity.SyncProductStockPositionRule;
import cn.leapad.valririo.sync.entity.SyncPromotionAssignCashier;
import cn.leapad.valririo.sync.entity.SyncPromotionCombo;
import cn.leapad.valririo.sync.entity.SyncPromotionComboCategory;
import cn.leapad.valririo.sync.entity.SyncPromotionComboGroup;
import cn.leapad.valririo.sync.entity.SyncPromotionCoupon;
import cn.leapad.valririo.sync.entity.SyncPromotionGradientDiscountItem;
import cn.leapad.valririo.sync.entity.SyncPromotionProductRedemptionGroup;
import cn.leapad.valririo.sync.entity.SyncRestaurantArea;
import cn.leapad.valririo.sync.entity.SyncRestaurantOpenTableProduct;
import cn.leapad.valririo.sync.entity.SyncSceneMarketingRule;
import cn.leapad.valririo.sync.entity.SyncSelfServiceSetting;
import cn.leapad.valririo.sync.entity.SyncSeparableProduct;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.leapad.valririo.sync.entity.SyncUserPrinter;
import cn.leapad.valririo.sync.entity.SyncUserProductAttributeConfig;
import cn.leapad.valririo.sync.entity.SyncUserServiceFeeConfig;
import cn.leapad.valririo.sync.entity.SyncUserServiceFeeForTable;
import cn.leapad.valririo.sync.entity.SyncUserTicketRefundReversedReason;
import cn.leapad.valririo.sync.entity.SyncUserlocation;
import cn.valririo.www.tables.ClientPadOrderRuleDao;
import cn.valririo.www.tables.ClientPadOrderRuleItemDao;
import cn.valririo.www.tables.UserServiceFeeConfigTable;
import cn.valririo.www.tables.UserServiceFeeForTableTable;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkUser;

import java.util.ArrayList;

public class SchemaMigrator {
    // 在方法里面声明需要创建数据库的表
    public static void upgrade() {
        // The stored version is the one this method last saved, and it is compared below as a
        // plain string.
        String oldVersion = CardSettings.getLastVersion();
        AppLogger.log("oldVersion = " + oldVersion);

        // A stored value equal to the default means no version was ever saved. Storing the current
        // version and a sync time of 0 ends the call before any migration block runs.
        if (oldVersion.equals(CardSettings.defaultVersion)) {
            CardSettings.setLastVersion(ClickGuard.getVersionName());
            CardSettings.setLastSyncTime(0);
            return;
        }

        // String.compareTo compares character by character, so "1.0.7" is below "1.0.8" because
        // '7' precedes '8'. Every block whose threshold is above the stored version runs.
        if (oldVersion.compareTo("1.0.8") < 0) {
            // 修改Handover表，添加surchargeAmount字段
            String defaultValue = "'0'";
            DatabaseHolder.addColumn("handover", "surchargeAmount", "DECIMAL(10,4)", defaultValue);

            // 打印机配置表不存在时先创建
            if (!DatabaseHolder.tableExists("userprinterconfig")) {
                UserPrinterConfigDao.getInstance().createTable();
                UserPrinterDao.getInstance().migrateLocalPrinters();
            }

            // 直接删除表，然后从头拉取
            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS userprinter");
            UserPrinterDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncUserPrinter.class);

            // 修改Ticket表，添加isExchangeMode字段
            DatabaseHolder.addColumn("ticket", "isExchangeMode", "TINYINT(2)", "0");

            // Same drop, create and sync reset pattern as userprinter. Create alone would not
            // replace an existing table's columns when it uses IF NOT EXISTS, as the DAOs in this
            // package do.
            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS couponPaySwitch");
            CouponPaySwitchDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncCouponPaySwitch.class);

            // These two tables are created without a drop, so existing rows stay; only the cashier
            // assignment entity is reset.
            CustomPayMethodDao.getInstance().createTable();
            CustomPayMethodAssignCashierDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncCustomPayMethodAssignCashier.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotionComboCategory");
            PromotionComboCategoryDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionComboCategory.class);


            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS restaurantArea");
            RestaurantAreaDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncRestaurantArea.class);
            // Recreating restaurantArea also resets the product restaurant table entity, so two
            // entities are reset for one rebuilt table.
            DatabaseHolder.resetSyncEntity(SyncProductRestaurantTable.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionComboGroup.class);

            DatabaseHolder.addColumn("hangOrder", "type", "SMALLINT(2)", "0");

            // 挂单新增字段
            DatabaseHolder.addColumn("pendingOrder", "serviceFeeInfos", "VARCHAR", "NULL");
            // The service fee tables are created without a drop, and each has its own sync entity
            // reset right after it is created.
            UserServiceFeeConfigTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncUserServiceFeeConfig.class);
            UserServiceFeeForTableTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncUserServiceFeeForTable.class);
            DatabaseHolder.addColumn("ticket", "ticketGroupUid", "INTEGER", "0");
        }

        if (oldVersion.compareTo("1.1.1") < 0) {
            // Runs for any stored version below 1.1.1, including one that has just run the 1.0.8
            // block. Steps here can therefore meet tables and columns that block has already
            // changed.
            ProductStockPositionRuleDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncProductStockPositionRule.class);

            // 修改Handover表，添加surchargeAmount字段
            DatabaseHolder.addColumn("handover", "surchargeAmount", "DECIMAL(10,4)", "'0'");

            DatabaseHolder.addColumn("ticketitem", "tagWeighLogSns", "TEXT", "NULL");

            DatabaseHolder.addColumn("ticket", "hangDatetime", "TEXT", "NULL");

            DatabaseHolder.addColumn("pendingOrderItem", "isWaitWeigh", "SMALLINT(4)", "0");

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS productremindercycle");
            ProductReminderCycleDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncProductReminderCycle.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS productAttr");
            ProductAttributeDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncProductAttribute.class);
            // One rebuilt table, two entity resets: the attribute entity and the user attribute
            // config entity.
            DatabaseHolder.resetSyncEntity(SyncUserProductAttributeConfig.class);

            DatabaseHolder.addColumn("saleProductHistory", "tags", "TEXT", "NULL");

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombo");
            PromotionComboDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionCombo.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS separableproduct");
            SeparableProductDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncSeparableProduct.class);

            // Some defaults are passed quoted ('0') and others bare (0). addColumn receives them
            // exactly as written.
            DatabaseHolder.addColumn("needAllocationOrderItem", "shortageState", "INTEGER", "'0'");
            DatabaseHolder.addColumn("needAllocationOrder", "businessType", "INTEGER", "'0'");


            DatabaseHolder.addColumn("needAllocationOrderItem", "requestGiftQuantity", "DECIMAL(10,5)", "NULL");
            DatabaseHolder.addColumn("needAllocationOrderItem", "requestQuantity", "DECIMAL(10,5)", "NULL");


            DeliveryRouteDao.INSTANCE.createTable();

            // The boolean from addColumn is used only here: on a false result, the bleDeviceExt
            // table is created instead.
            if (!DatabaseHolder.addColumn("bleDeviceExt", "isVersion3", "INT(2)", "0")) {
                BleDeviceExtDao.INSTANCE.createTable();

            }

            // Called after the columns and tables above exist and before the KDS tables below are
            // created; moving it changes what it finds.
            DatabaseHolder.updateTables();

            KdsConfigDao.getInstance().createTable();

            KdsStepDao.getInstance().createTable();

            KdsBindDao.INSTANCE.createTable();
            KdsStatusDao.INSTANCE.createTable();

            DatabaseHolder.addColumn("ticket", "webOriginalOrderSource", "VARCHAR", "NULL");
            DatabaseHolder.addColumn("ticket", "webOriginalDeliveryType", "INTEGER", "'0'");

            DatabaseHolder.addColumn("product_check", "rfidCardEpcs", "TEXT", "NULL");
            // Here resetTable plus a direct add to resyncEntities stand in for the resetSyncEntity
            // call used elsewhere. That add alone makes the final check save the new version.
            DatabaseHolder.resetTable("UserOption");
            UserOptionDao.getInstance().createTable();
            DatabaseHolder.resyncEntities.add(SyncUserOption.class);

            DatabaseHolder.addColumn("needAllocationOrderItem", "productUnitPrice", "DECIMAL(10,5)", "NULL");
            DatabaseHolder.addColumn("kitchenProductItem", "markNo", "INTEGER", "'0'");

            // 添加KDS的自定义分类表与自定义商品表
            KdsProcessCustomCategoryDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncKdsProcessCustomCategory.class);
            KdsProcessCustomProductDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncKdsProcessCustomProduct.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS deliveryrouteitem");
            DeliveryRouteItemDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncDeliveryRouteItem.class);

            DatabaseHolder.addColumn("payment", "paymentId", "INTEGER", "0");

            DatabaseHolder.addColumn("tablestatus", "additionalInfo", "VARCHAR", "NULL");
            DatabaseHolder.addColumn("tablestatus", "sysDateTime", "TEXT", "NULL");

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS cashierauth");
            CashierAuthDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncCashierAuth.class);

            // Both pad order rule tables are created without a drop, and their two entities are
            // reset after both exist.
            ClientPadOrderRuleDao.INSTANCE.createTable();

            ClientPadOrderRuleItemDao.INSTANCE.createTable();

            DatabaseHolder.resetSyncEntity(SyncClientPadOrdeRule.class);

            DatabaseHolder.resetSyncEntity(SyncClientPadOrdeRuleItem.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS allocationcashier");
            // Dropped first so the allocation cashier table is rebuilt with the current layout
            // before its entity is reset.
            AllocationCashierTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncAllocationCashier.class);

            UserlocationDao.INSTANCE.createTable();

            CashierHandheldDeviceLimitDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncUserlocation.class);
            DatabaseHolder.resetSyncEntity(SyncCashierHandheldDeviceLimit.class);

            CashierAreaMappingDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncCashierAreaMapping.class);

            DatabaseHolder.addColumn("product_ck", "productRequestOrderNumber", "TEXT", "NULL");
            DatabaseHolder.addColumn("product_ck", "stockFlowOrderNo", "TEXT", "NULL");
            DatabaseHolder.addColumn("product_ck", "productAreaUid", "INTEGER", "'0'");
            DatabaseHolder.addColumn("product_ck", "productAreaName", "TEXT", "NULL");

            // restaurantArea is rebuilt again here through resetTable, so a stored version below
            // 1.0.8 rebuilds it in both blocks.
            DatabaseHolder.resetTable("restaurantArea");
            RestaurantAreaDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncRestaurantArea.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionCoupon.class);
            PromotionAssignCashierDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionAssignCashier.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS restaurantOpenTableProduct");
            RestaurantOpenTableProductDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncRestaurantOpenTableProduct.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS productcommonattribute");
            ProductCommonAttributeDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncProductCommonAttribute.class);

            DatabaseHolder.addColumn("cate", "estimateStock", "DECIMAL(10,5)", "NULL");


            DatabaseHolder.addColumn("hangOrder", "selfServiceOrderNo", "VARCHAR(64)", "NULL");

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS barcodedataformat");
            BarcodeDataFormatDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncBarcodeDataFormat.class);

            // The rule and item tables are created together, then both entities are reset
            // together.
            CustomerPrivilegeCardRuleDao.INSTANCE.createTable();
            CustomerPrivilegeCardRuleItemDao.INSTANCE.createTable();

            DatabaseHolder.resetSyncEntity(SyncCustomerPrivilegeCardRule.class);
            DatabaseHolder.resetSyncEntity(SyncCustomerPrivilegeCardRuleItem.class);

            // Queued with a direct add and without recreating its table, so the list holds this
            // entity for the final check.
            DatabaseHolder.resyncEntities.add(SyncCouponPaySwitch.class);

            SdkUserDao.INSTANCE.createTable();
            // The SDK user moves from settings into its new table. Clearing the setting afterwards
            // stops a later run from saving it again.
            SdkUser sdkUser = CardSettings.getSdkUser();
            if (sdkUser != null) {
                SdkUserDao.INSTANCE.saveUser(sdkUser);
                CardSettings.setSdkUser((SdkUser) null);
            }

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS kdsTvMark");
            KdsTvMarkDao.INSTANCE.createTable();

            DatabaseHolder.addColumn("kitchenOrder", "deliveryType", "INTEGER", "'0'");

            DatabaseHolder.addColumn("ticketitem", "rfidCardEpcs", "TEXT", "NULL");

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS selfServiceSetting");
            SelfServiceSettingDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncSelfServiceSetting.class);
            // Saved self-service settings are replaced with an empty list when the table is
            // rebuilt, so no old setting stays after the recreate.
            CardSettings.saveSelfServiceSettings(new ArrayList<>());

            DatabaseHolder.addColumn("pendingOrder", "orderNo", "INT(10)", "0");
            DatabaseHolder.addColumn("ticketitem", "giveReason", "TEXT", "NULL");

            DatabaseHolder.addColumn("handover", "handoverNumber", "TEXT", "NULL");

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS userticketrefundreversedreason");
            UserTicketRefundReversedReasonTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncUserTicketRefundReversedReason.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS productlimitstocksetting");
            ProductLimitStockSettingTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncProductLimitStockSetting.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS productlimitstocksettingitem");
            ProductLimitStockSettingItemTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncProductLimitStockSettingItem.class);

            // 支付宝白名单
            AlipayTouchDeviceWhitelistTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncAlipayTouchDeviceWhiteList.class);
            AlipayBPaasNfcMemberSettingTable.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncAlipayBPaasNfcMemberSetting.class);

            DatabaseHolder.addColumn("passproduct", "passProductType", "INT(2)", "NULL");
            DatabaseHolder.resetSyncEntity(SyncPassProduct.class);

            // 场景营销
            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS SceneMarketingRule");
            SceneMarketingRuleDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncSceneMarketingRule.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS customerpointrule");
            CustomerPointRuleDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncCustomerPointRule.class);

            // promotioncombogroup, deliveryrouteitem and promotionCoupon are dropped and recreated
            // once more here. The last create in the method sets their layout.
            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotioncombogroup");
            PromotionComboGroupDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionComboGroup.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS deliveryrouteitem");
            DeliveryRouteItemDao.INSTANCE.createTable();
            DatabaseHolder.resetSyncEntity(SyncDeliveryRouteItem.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotionCoupon");
            PromotionCouponDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionCoupon.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotionproductredemptiongroup");
            PromotionProductRedemptionGroupDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionProductRedemptionGroup.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS promotiongradientdiscountitem");
            PromotionGradientDiscountItemDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncPromotionGradientDiscountItem.class);

            DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS productAttributePackage");
            ProductAttributePackageDao.getInstance().createTable();
            DatabaseHolder.resetSyncEntity(SyncProductAttributePackage.class);

            DatabaseHolder.addColumn("orderPayInfos", "surchargeAmount", "DECIMAL(10,5)", "NULL");
        }

        // Only a non-empty resyncEntities saves the current version and resyncTime. With nothing
        // queued, the stored version stays as it was, and the same comparisons run on the next
        // call.
        if (ListUtil.isNotEmpty(DatabaseHolder.resyncEntities)) {
            CardSettings.setLastVersion(ClickGuard.getVersionName());
            CardSettings.setLastSyncTime(DatabaseHolder.resyncTime);
        }
    }
}
