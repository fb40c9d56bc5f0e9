/*
 * Checks the catalogue DAOs and repositories against the database that Db.start opens by launching
 * the app. Each test puts rows in with Db.row, as the sync would, or saves through a DAO, then
 * reads them back through the app's own queries. The category test also drives filters from static
 * state (the logged-in cashier, AppConfig.cashierVerifyTime, RamStatic caches), so that state is
 * reset before every test. Amounts are compared with BigDecimal.compareTo, because equals would
 * also compare scale and "3.5" against a stored "3.50" would fail.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncCate;
import cn.leapad.valririo.sync.entity.SyncCategory;
import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSync;

/**
 * The catalogue on the database the launcher opens: the category tree and its pickers, sell
 * settings, prices, nutrients, brands, case products, reminders, stock limits, pass products and
 * scale barcode formats.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogDaoTest {

    /**
     * Both fields are static, so the cashier login and the verify time that the category test sets
     * could otherwise carry over into a later test.
     */
    @Before
    public void start() {
        // Must run first, because building the launcher is what opens the database that
        // DatabaseHolder and every DAO here use.
        Db.start();
        AppConfig.cashierVerifyTime = 0;
        RamStatic.cashierData.loginCashier = null;
    }

    /**
     * Saves an enabled category (enable 1); parentUid 0 makes it top level, as Food, Drink and
     * Back are in the test below.
     */
    private static void category(long uid, long parentUid, String name) {
        SdkCategory category = new SdkCategory(uid);
        category.setParentUid(parentUid);
        category.setName(name);
        category.setEnable(1);
        CategoryRepository.getInstance().saveCategory(category);
    }

    /**
     * Keeps the list order, so the assertions check the order of the options as well as which
     * options come back.
     */
    private static List<String> names(List<SdkCategoryOption> options) {
        List<String> names = new ArrayList<>();
        for (SdkCategoryOption option : options) {
            names.add(option.geteShopDisplayName());
        }
        return names;
    }

    /**
     * Tree: Food, Drink and Back at the top, Tea under Drink. Back is later marked hidden from the
     * client and limited to cashier 7.
     */
    @Test
    public void categoryPickersFollowTheHideCashierWeighingAndAreaFilters() {
        category(1, 0, "Food");
        category(2, 0, "Drink");
        category(3, 2, "Tea");
        category(4, 0, "Back");
        // Reads Back's option, sets hideFromClient and saves it back, so that it drops out of the
        // unfiltered top-level list at the first assertion.
        SdkCategoryOption hidden = CategoryRepository.toCategoryOption(CategoryRepository.getInstance().queryCategories("uid=?", new String[]{"4"}).get(0));
        hidden.setHideFromClient(true);
        CategoryOptionDao.getInstance().saveCategoryOption(hidden);
        CategoryRepository repository = CategoryRepository.getInstance();

        // With no logged-in cashier, the top level is Food then Drink. Back is left out as hidden,
        // and Tea as a child.
        assertEquals(Arrays.asList("Food", "Drink"), names(repository.getCategoryOptions(true, false)));
        assertEquals(Arrays.asList("Tea"), names(repository.getChildCategoryOptions(2, true, false)));
        assertEquals("Drink", repository.getParentCategoryOption(3).geteShopDisplayName());
        // Drink is top level, so it has no parent option and the call gives null.
        assertNull(repository.getParentCategoryOption(2));
        assertEquals(Arrays.asList("Food", "Tea"), names(repository.getCategoryOptionsByUids(Arrays.asList(1L, 3L))));

        // Cashier 7 has limitProductAuth 1 and product-auth rows for categories 2 (Drink) and 4
        // (Back).
        Db.row("cashier", "uid", 7, "jobNumber", "1", "limitProductAuth", 1);
        Db.row("cashierproductauth", "cashierUid", 7, "categoryUid", 2);
        Db.row("cashierproductauth", "cashierUid", 7, "categoryUid", 4);
        RamStatic.cashierData.loginCashier = CashierDao.getInstance().query("uid=?", "7").get(0);
        // With the second flag true, only the authorised categories come back. Back is listed here
        // even though it is hidden from the client.
        assertEquals(Arrays.asList("Drink", "Back"), names(repository.getCategoryOptions(true, true)));

        // Green, a weighing product (cate isWeighing 1), sits in Tea under Drink, just before
        // cashierVerifyTime becomes nonzero.
        Db.row("product", "uid", 5, "categoryUid", 3, "name", "Green");
        Db.row("cate", "productUid", 5, "isWeighing", 1);
        AppConfig.cashierVerifyTime = 10;
        // With a verify time of 10, the same call now keeps only Drink and drops Back.
        assertEquals(Arrays.asList("Drink"), names(repository.getCategoryOptions(true, true)));

        Db.row("product", "uid", 6, "categoryUid", 1, "name", "Rice");
        // Rice (in Food) is tied to restaurant table 32 only.
        Db.row("productRestaurantTable", "userId", 1, "productUid", 6, "tableUid", 32);
        // Seeds the static child-option cache for Drink before the area-filtered queries run.
        RamStatic.childCategoryOptions.put(2L, repository.getChildCategoryOptions(2, false, false));
        // Area 31 has no product of Food, so only Drink comes back; area 32 has Rice, which adds
        // Food in front.
        assertEquals(Arrays.asList("Drink"), names(repository.getAuthorizedCategoryOptions(false, false, 31)));
        assertEquals(Arrays.asList("Food", "Drink"), names(repository.getAuthorizedCategoryOptions(false, false, 32)));

        SyncCategory drink = new SyncCategory();
        drink.setUid(2);
        repository.disableCategory(drink);
        // Disabling writes enable -1, not 0, to the stored category.
        assertEquals(-1, repository.queryCategories("uid=?", new String[]{"2"}).get(0).getEnable());
    }

    @Test
    public void sellSettingsPricesAndSchedulesComeBack() {
        SyncCate cate = new SyncCate();
        cate.setProductUid(5);
        cate.setIsWeighing(1);
        cate.setEstimateStock(new BigDecimal("3.5"));
        CateDao.getInstance().insertSyncCate(cate);
        // The estimate stock is stored and read back unchanged.
        assertEquals(0, new BigDecimal("3.5").compareTo(CateDao.getInstance().queryCates("productUid=?", new String[]{"5"}).get(0).getEstimateStock()));

        Db.row("productPrice", "userId", 1, "productUid", 5, "lastBuyPrice", "2.5", "supplierUid", 9, "supplierName", "Farm");
        // This second price row has no supplier columns, so it is read back with the placeholder
        // supplier name rather than null. get(1) depends on the rows coming back in insertion
        // order.
        Db.row("productPrice", "userId", 1, "productUid", 5, "lastBuyPrice", "2.7");
        assertEquals("未知供应商", ProductPriceDao.getInstance().queryPrices("productUid=?", new String[]{"5"}).get(1).getSupplierName());

        Db.row("productBatchPrice", "uid", 1, "productUid", 5, "batchNO", "A", "batchPrice", "9.9");
        SyncProductBatch batch = new SyncProductBatch();
        batch.setBatchNo("A");
        SdkProduct product = SortingDaoTest.product(5, "69");
        // The batch price is found by the product's uid 5 together with the batch number A.
        assertEquals(0, new BigDecimal("9.9").compareTo(ProductBatchPriceDao.getInstance().findPrice(product, batch).getBatchPrice()));

        Db.row("product", "uid", 5, "name", "Green", "barcode", "69");
        // Two schedules: one with the time given by DateTimeUtil, one in 2000. Their productNum
        // values are 2 and 3.
        Db.row("productpriceschedule", "uid", 1, "executionTime", cn.valririo.www.util.DateTimeUtil.getDateTimeStr(), "productNum", 2);
        Db.row("productpriceschedule", "uid", 2, "executionTime", "2000-01-01 00:00:00", "productNum", 3);
        Db.row("productpricescheduledetail", "ruleUid", 1, "productUid", 5, "oldSellPrice", "3", "presetPrice", "4");
        Db.row("productpricescheduledetail", "ruleUid", 2, "productUid", 5, "oldSellPrice", "1", "presetPrice", "2");
        // Only one of the two detail rows is returned. Its product name Green is not in the detail
        // row, so it comes from product 5.
        assertEquals(1, ProductPriceScheduleDetailDao.getInstance().queryScheduleDetails().size());
        assertEquals("Green", ProductPriceScheduleDetailDao.getInstance().queryScheduleDetails().get(0).getProductName());
        // With no filter, both schedules are summed: 2 + 3 = 5.
        assertEquals(5, ProductPriceScheduleDao.getInstance().sumProductNum(null, null));
        ProductPriceScheduleDao.getInstance().resetStatus();
        // After resetStatus, filtering on status 1 still gives 5, so both schedules carry status
        // 1.
        assertEquals(5, ProductPriceScheduleDao.getInstance().sumProductNum("status=?", new String[]{"1"}));
    }

    @Test
    public void nutrientsAndBrandsOfAProduct() {
        Db.row("nutrient", "uid", 1, "name", "Fat", "unitName", "g", "standardQuantity", "70");
        Db.row("productNutrient", "uid", 1, "productUid", 5, "nutrientUid", 1, "quantity", "2.5");
        // 2.5 per standard quantity times the 2 asked for gives 5.
        assertEquals(0, new BigDecimal("5").compareTo(ProductNutrientDao.getInstance().queryNutrients(5, new BigDecimal(2)).get(0).getQuantity()));

        Db.row("product", "uid", 5, "name", "Green", "enable", 1);
        // Box is a case product (iscaseproduct 1). Both products are enabled and both point to
        // brand 2 (New).
        Db.row("product", "uid", 6, "name", "Box", "enable", 1, "iscaseproduct", 1);
        Db.row("productBrand", "uid", 1, "name", "Old", "createdDateTime", "2020-01-01");
        Db.row("productBrand", "uid", 2, "name", "New", "createdDateTime", "2024-01-01");
        Db.row("productcommonattribute", "productUid", 5, "brandUid", 2);
        Db.row("productcommonattribute", "productUid", 6, "brandUid", 2);
        ProductBrandDao brands = ProductBrandDao.getInstance();
        // The unfiltered list puts New (2024) ahead of Old (2020).
        assertEquals("New", brands.queryBrands(null, null).get(0).getName());
        assertEquals("New", brands.findBrandByProductUid(5).getName());
        assertEquals("New", brands.findBrandByProduct(SortingDaoTest.product(6, "x")).getName());
        assertEquals("Old", brands.queryBrandsByUids(Arrays.asList(1L)).get(0).getName());
        // Both products of brand 2 are counted with accountType 0. With accountType 2, the count
        // drops to 1.
        assertEquals(2, brands.countProductsByBrand(2));
        RamStatic.loginAccount.accountType = 2;
        assertEquals(1, brands.countProductsByBrand(2));
        // accountType is static, so it is put back to 0 for the tests that follow.
        RamStatic.loginAccount.accountType = 0;
    }

    @Test
    public void caseProductItemsAndOfflineUnpackRequests() {
        SdkCaseProductItem item = new SdkCaseProductItem();
        item.setUid(1);
        item.setCaseProductUid(6);
        item.setCaseItemProductUid(5);
        item.setCaseItemProductQuantity(new BigDecimal("12"));
        CaseProductItemDao.getInstance().save(item);
        item.setCaseItemProductQuantity(new BigDecimal("24"));
        // Saving the same uid again updates the row: one item is left, with quantity 24.
        CaseProductItemDao.getInstance().save(item);
        List<SdkCaseProductItem> items = CaseProductItemDao.getInstance().queryByProduct(SortingDaoTest.product(6, "x"));
        assertEquals(1, items.size());
        assertEquals(0, new BigDecimal("24").compareTo(items.get(0).getCaseItemProductQuantity()));

        Db.row("caseProductItemForRetail", "uid", 1, "caseProductUid", 6, "caseItemProductUid", 5, "caseItemProductQuantity", "12");
        CaseProductItemRetailDao retail = CaseProductItemRetailDao.getInstance();
        // Product 5 is a part of case 6 in the retail table, so hasCaseItem is true until that row
        // is deleted.
        assertTrue(retail.hasCaseItem(new Product(SortingDaoTest.product(5, "69"), BigDecimal.ONE)));
        assertEquals(6, retail.queryByProduct(SortingDaoTest.product(5, "69")).get(0).getCaseProductUid());
        retail.deleteWhere("uid=?", new String[]{"1"});
        assertFalse(retail.hasCaseItem(new Product(SortingDaoTest.product(5, "69"), BigDecimal.ONE)));

        Db.row("caseproductitemext", "uid", 1, "caseProductItemUid", 1, "substituteProductUid", 7, "substituteProductQuantity", "2");
        assertEquals(7, CaseProductItemExtDao.getInstance().query("caseProductItemUid=?", new String[]{"1"}).get(0).getSubstituteProductUid());
        // This ext row has no substitute quantity, but it still reads back with its substitute uid
        // 8.
        Db.row("caseproductitemext", "uid", 2, "caseProductItemUid", 2, "substituteProductUid", 8);
        assertEquals(8, CaseProductItemExtDao.getInstance().query("caseProductItemUid=?", new String[]{"2"}).get(0).getSubstituteProductUid());

        SdkCaseProductRequest request = new SdkCaseProductRequest();
        request.setUnPackUid(1);
        request.setCaseItemProductUid(5);
        request.setAtLeastNeedCaseItemProductStock(new BigDecimal("3"));
        request.setOperateType("STOCKFLOW_TRANSFER");
        request.setOperateUid(42);
        CaseProductItemOfflineDao offline = CaseProductItemOfflineDao.getInstance();
        offline.save(request);
        request.setAtLeastNeedCaseItemProductStock(new BigDecimal("4"));
        offline.save(request);
        // The first row read holds 4, so the second save of the same request overwrote the first
        // value.
        assertEquals(0, new BigDecimal("4").compareTo(offline.query(null, null).get(0).getAtLeastNeedCaseItemProductStock()));
        SdkSync sync = new SdkSync();
        sync.setUid(42);
        // The sync uid 42 matches the request's operateUid, and its operateType is
        // STOCKFLOW_TRANSFER. After the call, the offline table is empty.
        offline.deleteTransferBySync(sync);
        assertTrue(offline.query(null, null).isEmpty());
    }

    @Test
    public void remindersLimitsPassProductsAndScaleFormats() {
        Db.row("productreminder", "uid", 1, "productUid", 5);
        Db.row("productreminder", "uid", 2, "productUid", 6);
        // Reminder 2 belongs to product 6 but is also linked to product 5 through
        // productreminderproduct.
        Db.row("productreminderproduct", "productReminderUserId", 1, "productReminderUid", 2, "productUid", 5);
        // One cycle for each of reminders 1, 2 and 3, with cycleDays 9, 8 and 7.
        for (int cycle = 1; cycle <= 3; cycle++) {
            Db.row("productremindercycle", "productReminderUserId", 1, "productReminderUid", cycle, "cycleNo", cycle, "cycleDays", 10 - cycle,
                    "smsNotice", 0, "wxNotice", 0, "createDatetime", "2024-01-01 00:00:00");
        }
        List<cn.leapad.valririo.sync.entity.SyncProductReminderCycle> cycles = ProductReminderCycleDao.INSTANCE.findByProductUid(5);
        // Product 5 gets the cycles of reminder 1 (direct) and reminder 2 (linked), but not
        // reminder 3. The first cycle returned is reminder 2's, with 8 days.
        assertEquals(2, cycles.size());
        assertEquals(8, cycles.get(0).getCycleDays());
        // Date.getYear counts from 1900, so a result of 124 shows that createDatetime was parsed
        // as 2024.
        assertEquals(2024 - 1900, cycles.get(1).getCreateDatetime().getYear());

        Db.row("productlimitstocksetting", "userId", 1, "uid", 1, "enable", 0, "categoryNum", 1);
        Db.row("productlimitstocksetting", "userId", 1, "uid", 2, "enable", 1, "categoryNum", 2);
        Db.row("productlimitstocksettingitem", "settingUserId", 1, "settingUid", 2, "entityType", 1, "productUid", 5, "includeType", 1);
        Db.row("productlimitstocksettingitem", "settingUserId", 1, "settingUid", 2, "entityType", 2, "categoryUid", 3);
        // Setting 1 is disabled, so the enabled setting found is uid 2.
        assertEquals(2, ProductLimitStockSettingTable.INSTANCE.findEnabledSetting().getUid());
        assertEquals(1, ProductLimitStockSettingItemTable.INSTANCE.findProductItem("5").getIncludeType());
        assertEquals(2, ProductLimitStockSettingItemTable.INSTANCE.findCategoryItem("3").getEntityType());
        // Product 6 has no item row, so null comes back.
        assertNull(ProductLimitStockSettingItemTable.INSTANCE.findProductIncludeItem("6"));

        Db.row("product", "uid", 5, "name", "Green");
        Db.row("promotioncombogroup", "uid", 1, "promotionRuleUid", 30, "comboName", "Lunch");
        Db.row("passproduct", "uid", 1, "productUid", 5, "times", 10, "price", "99", "limitBeginDateTime", "2024-01-01 00:00:00");
        Db.row("passproduct", "uid", 2, "productUid", 8, "times", 5);
        // Pass 3 has no product and takes its name from combo group Lunch through promotion rule
        // 30. Pass 4 has neither and falls back to its description.
        Db.row("passproduct", "uid", 3, "promotionRuleUid", 30, "times", 3);
        Db.row("passproduct", "uid", 4, "description", "Gym", "times", 1);
        List<String> names = new ArrayList<>();
        for (cn.leapad.valririo.checkout.domain.PassProduct pass : PassProductDao.getInstance().listAllPassProducts()) {
            names.add(pass.getProductName());
        }
        // Pass 2 points to product 8, which does not exist, so it gets the fixed text in its
        // place. Results follow uid order.
        assertEquals(Arrays.asList("Green", "Related product not found", "Lunch", "Gym"), names);
        assertEquals(0, new BigDecimal("99").compareTo(PassProductDao.getInstance().findByUid(1).getPrice()));
        Db.row("passProductItem", "uid", 1, "times", 2, "passProductUid", 4, "productUid", 5, "createdDatetime", "2024-01-01 00:00:00");
        // The pass item is found by product uid and carries its pass uid 4.
        assertEquals(4, PassProductItemTable.INSTANCE.queryPassProductItems("productUid=?", new String[]{"5"}).get(0).getPassProductUid());

        Db.row("barcodedataformat", "id", 1, "codeType", 1, "codeFormat", "FFWWWWWEEEEE", "enable", 1, "createdDatetime", "2024-01-01 08:00:00");
        Db.row("barcodedataformat", "id", 2, "codeType", 2, "enable", 0);
        assertEquals("FFWWWWWEEEEE", BarcodeDataFormatDao.INSTANCE.getFormatByCodeType("1").getCodeFormat());
        // Code type 2 is disabled, so no format is returned for it.
        assertNull(BarcodeDataFormatDao.INSTANCE.getFormatByCodeType("2"));
    }
}
