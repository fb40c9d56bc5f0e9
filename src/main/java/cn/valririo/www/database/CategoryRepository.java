/*
 * Reads and writes the category tree in the category table and builds SdkCategoryOption lists for
 * category pickers. Rows map to SdkCategory by column position through cursorToCategory, and
 * toCategoryOption wraps each one with default option values rather than the stored categoryOption
 * row. Top-level lists join categoryOption for ordering and the hide-from-client flag. They are
 * narrowed by cashier permissions from RamStatic, by weighing products when cashierVerifyTime is
 * 10, or by area authorization through ProductRestaurantTableDao and
 * RamStatic.childCategoryOptions. Writes go through saveCategory, which inserts or updates by uid.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCategory;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.helper.ProductSpecUtil;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryRepository extends BaseDao {
    private static volatile CategoryRepository instance;

    private CategoryRepository() {
        tableName = "category";
    }

    /**
     * Double-checked lazy creation. The outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static CategoryRepository getInstance() {
        if (instance == null) {
            synchronized (CategoryRepository.class) {
                if (instance == null) {
                    instance = new CategoryRepository();
                }
            }
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // Columns 1 to 9 must stay in this order because cursorToCategory reads them by index. uid
        // is unique, so saveCategory chooses between insert and update by uid.
        String sql = "CREATE TABLE IF NOT EXISTS " + "category" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "parentUid INTEGER,"
                + "categoryImageId INTEGER,"
                + "name TEXT,"
                + "enable INTEGER,"
                + "categoryOrder INTEGER DEFAULT 0,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "UNIQUE(uid));";

        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `categoryNameIds` ON `category` (`name`);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `categoryParentUidIds` ON `category` (`parentUid`);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `categoryEnableIds` ON `category` (`enable`);";
        database.execSQL(sql);

        return true;
    }

    public long insertCategory(SdkCategory category) {
        ContentValues values = new ContentValues();

        // userId, categoryImageId and categoryOrder are always written as 0, whatever the
        // SdkCategory holds. The ordering used by the option queries comes from the categoryOption
        // table instead.
        values.put("userId", 0);
        values.put("uid", category.getUid());
        values.put("parentUid", category.getParentUid());
        values.put("categoryImageId", 0);
        values.put("name", category.getName());
        values.put("enable", category.getEnable());
        values.put("categoryOrder", 0);
        values.put("createdDatetime", category.getCreatedDatetime());
        values.put("updatedDatetime", category.getUpdatedDatetime());

        return database.insert("category", null, values);
    }

    /**
     * Sets the stored enable flag of the row with the same uid to -1. For example, enable 1 turns
     * into -1, and a second call leaves it at -1. Nothing happens when no row has that uid, and
     * the SyncCategory only supplies the uid.
     */
    public void disableCategory(SyncCategory category) {
        // The "1" lands in the limit position of the query, so at most one row comes back.
        List<SdkCategory> delSdkCategories = this.queryCategoriesOrdered("uid=?", new String[]{category.getUid() + ""}, "1");
        AppLogger.log("XXXXXX delSdkCategories = " + delSdkCategories);
        if (delSdkCategories.size() == 0) {
            return;
        }

        SdkCategory delSdkCategory = delSdkCategories.get(0);
        delSdkCategory.setEnable(-1);

        this.updateCategory(delSdkCategory);
    }

    public void updateCategory(SdkCategory category) {
        ContentValues values = new ContentValues();

        values.put("userId", 0);
        values.put("uid", category.getUid());
        values.put("parentUid", category.getParentUid());
        values.put("categoryImageId", 0);
        values.put("name", category.getName());
        values.put("enable", category.getEnable());
        values.put("categoryOrder", 0);
        values.put("createdDatetime", category.getCreatedDatetime());
        values.put("updatedDatetime", category.getUpdatedDatetime());

        // Matches on uid, so the row with that uid is fully overwritten, including userId,
        // categoryImageId and categoryOrder reset to 0.
        database.update("category", values, "uid=?", new String[]{category.getUid() + ""});
    }

    /**
     * Walks the cursor from the first row to the end, converts each row, and always closes the
     * cursor. A null cursor or an empty result gives an empty list.
     */
    public static List<SdkCategory> cursorToCategories(Cursor cursor) {
        List<SdkCategory> categories = new LinkedList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkCategory category = cursorToCategory(cursor);

                    categories.add(category);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return categories;
    }

    /**
     * Reads by position, so the cursor must expose the category columns in table order, as select
     * * or ctg.* do.
     */
    public static SdkCategory cursorToCategory(Cursor cursor) {
        int userId = cursor.getInt(1);
        long uid = cursor.getLong(2);
        long parentUid = cursor.getLong(3);
        long categoryImageId = cursor.getLong(4);
        String name = cursor.getString(5);
        int enable = cursor.getInt(6);
        int categoryOrder = cursor.getInt(7);
        String createdDatetime = cursor.getString(8);
        String updatedDatetime = cursor.getString(9);

        SdkCategory category = new SdkCategory(uid);
        category.setUserId(userId);
        category.setUid(uid);
        category.setParentUid(parentUid);
        category.setName(name);
        category.setEnable(enable);
        category.setCategoryOrder(categoryOrder);
        category.setCreatedDatetime(createdDatetime);
        category.setUpdatedDatetime(updatedDatetime);

        return category;
    }

    public List<SdkCategory> queryCategories(String searchKeywords, String[] values) {
        return queryCategoriesOrdered(searchKeywords, values, null);
    }

    /**
     * order is forwarded as the eighth query argument, after a null orderBy, which the query
     * method uses as the row limit. Callers in this class pass "1" to fetch a single row by uid.
     */
    public List<SdkCategory> queryCategoriesOrdered(String searchKeywords, String[] values, String order) {
        Cursor cursor = database.query("category", null, searchKeywords, values, null, null, null, order);

        return cursorToCategories(cursor);
    }

    public List<SdkCategoryOption> getCategoryOptions(boolean isCheckHide, boolean isCharge) {
        // A cashierVerifyTime of 10 takes the weighing branch. Because the two branches are an
        // if/else-if, the cashier permission filter and the forced isCheckHide=false are then both
        // skipped.
        int cashierVerifyTime = AppConfig.cashierVerifyTime;
        String lmType1AuthSql = "";
        if (cashierVerifyTime == 10) {
            // Finds the categories of enabled products that are weighed in cate or marked as
            // barcode-scale in productcommonattribute, giving one row per product category.
            String lm10AuthSql = "SELECT c.* FROM product " +
                    "LEFT JOIN cate ON cate.productUid=product.uid " +
                    "LEFT JOIN productcommonattribute pcb ON product.uid=pcb.productUid " +
                    "LEFT JOIN category c ON c.uid=product.categoryUid " +
                    "WHERE product.enable=1 AND (cate.isWeighing=1 OR pcb.isBarcodeScale=1) " +
                    "GROUP BY product.categoryUid";

            List<SdkCategory> tempCategories = cursorToCategories(database.rawQuery(lm10AuthSql, null));
            List<SdkCategory> addCategories = new ArrayList<>();

            // Categories that have a parent are collected first. Then each one's top-level
            // ancestor is appended, because the final query keeps only parentUid=0 rows. Example:
            // a weighed product in category 12 whose parent is 5 (parentUid 0) adds category 5, so
            // category 5 survives the filter.
            for (SdkCategory sdkCategory : tempCategories) {
                if (sdkCategory.getParentUid() != 0) {
                    addCategories.add(sdkCategory);
                }
            }

            for (SdkCategory sdkCategory : addCategories) {
                SdkCategory cate = findTopCategory(sdkCategory);
                if (cate != null) {
                    tempCategories.add(cate);
                }
            }

            // Builds a quoted, comma-separated uid list such as '5','12'. The trailing comma is
            // dropped only when at least one uid was written.
            StringBuilder allowCategoryUids = new StringBuilder();
            for (SdkCategory sdkCategory : tempCategories) {
                allowCategoryUids.append("'");
                allowCategoryUids.append(sdkCategory.getUid());
                allowCategoryUids.append("',");
            }
            if (allowCategoryUids.length() > 0) {
                allowCategoryUids.deleteCharAt(allowCategoryUids.length() - 1);
            }

            lmType1AuthSql = " AND ctg.uid IN (" + allowCategoryUids.toString() + ")";
        } else if (isCharge) {
            //收银员权限
            Integer limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                lmType1AuthSql = " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
            }

            // When cashier permissions apply, the hide-from-client filter is switched off,
            // whatever the caller passed.
            isCheckHide = false;
        }

        // Only enabled top-level categories are kept. With isCheckHide on, a category that has no
        // categoryOption row counts as visible.
        String where = "ctg.enable=1 AND ctg.parentUid=0" + (isCheckHide ? " AND (co.hideFromClient IS NULL OR co.hideFromClient=0) " : " ") + lmType1AuthSql;

        // Only ctg columns are selected, with distinct, so the extra rows that the product and
        // ctg2 joins produce for one category collapse into one. Rows are sorted by the option's
        // categoryOrder. SQLite sorts NULL first, so categories without an option row come before
        // ordered ones.
        List<SdkCategory> categories = cursorToCategories(database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid LEFT JOIN product ON (product.categoryUid=ctg.uid AND product.enable=1) LEFT JOIN category ctg2 ON (ctg2.parentUid=ctg.uid AND ctg2.enable=1)", new String[]{"distinct ctg.*"}, where, null, null, null, "co.categoryOrder", null));

        int length = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        for (int i = 0; i < length; i++) {
            SdkCategory category = categories.get(i);
            if (category == null) {
                continue;
            }

            categoryOptions.add(toCategoryOption(category));
        }

        return categoryOptions;
    }

    public List<SdkCategoryOption> getAuthorizedCategoryOptions(boolean isCheckHide, boolean isCharge, long areaUid) {
        String lmType1AuthSql = "";
        if (isCharge) {
            //收银员权限
            Integer limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                lmType1AuthSql = " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
            }

            isCheckHide = false;
        }

        String where = "ctg.enable=1 AND ctg.parentUid=0" + (isCheckHide ? " AND (co.hideFromClient IS NULL OR co.hideFromClient=0) " : " ") + lmType1AuthSql;

        List<SdkCategory> categories = cursorToCategories(database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid LEFT JOIN product ON (product.categoryUid=ctg.uid AND product.enable=1) LEFT JOIN category ctg2 ON (ctg2.parentUid=ctg.uid AND ctg2.enable=1)", new String[]{"distinct ctg.*"}, where, null, null, null, "co.categoryOrder", null));

        int length = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();

        if (length > 0) {
            // Asks for the area-authorized uids of all candidate categories in one call. A
            // category is then kept if it is authorized itself, if one of its children is, or if
            // one of its grandchildren is. Deeper levels are not checked.
            List<Long> authCategoryUids = ProductRestaurantTableDao.INSTANCE.findCategoryUids(categories, areaUid);
            for (int i = 0; i < length; i++) {
                SdkCategory category = categories.get(i);
                if (category == null) {
                    continue;
                }

                if (authCategoryUids.contains(category.getUid())) {
                    categoryOptions.add(toCategoryOption(category));
                    continue;
                }

                // Children come from the in-memory map keyed by parent uid, not from the database,
                // so that map must already be filled for the child checks to pass.
                List<SdkCategoryOption> sdkCategoryOptions = RamStatic.childCategoryOptions.get(category.getUid());
                if (!ListUtil.isNotEmpty(sdkCategoryOptions)) {
                    continue;
                }

                if (hasAuthorizedCategory(sdkCategoryOptions, areaUid)) {
                    categoryOptions.add(toCategoryOption(category));
                    continue;
                }

                for (SdkCategoryOption sdkCategoryOption : sdkCategoryOptions) {
                    List<SdkCategoryOption> SdkCategoryOptionList = RamStatic.childCategoryOptions.get(sdkCategoryOption.getSdkCategory().getUid());
                    if (!ListUtil.isNotEmpty(SdkCategoryOptionList)) {
                        continue;
                    }

                    // The break stops at the first authorized group of grandchildren, so the top
                    // category is added only once.
                    if (hasAuthorizedCategory(SdkCategoryOptionList, areaUid)) {
                        categoryOptions.add(toCategoryOption(category));
                        break;
                    }
                }

            }
        }

        return categoryOptions;
    }

    /**
     * Returns true when findCategoryUids returns any uid for the non-null categories of the given
     * options. Options without a category are skipped.
     */
    public boolean hasAuthorizedCategory(List<SdkCategoryOption> sdkCategoryOptions, long areaUid) {
        List<SdkCategory> categories = new ArrayList<>();
        for (SdkCategoryOption sdkCategoryOption : sdkCategoryOptions) {
            if (sdkCategoryOption.getSdkCategory() != null) {
                categories.add(sdkCategoryOption.getSdkCategory());
            }
        }

        List<Long> authCategoryUids = ProductRestaurantTableDao.INSTANCE.findCategoryUids(categories, areaUid);
        return authCategoryUids.size() > 0;
    }

    /**
     * Walks up the parent links, one query per level, until it reaches a row with parentUid 0.
     * Example: 12 (parent 7) loads 7 (parent 5), which loads 5 (parent 0), and 5 is returned.
     * Returns null as soon as a parent uid has no row.
     */
    private SdkCategory findTopCategory(SdkCategory sdkCategory) {
        if (sdkCategory.getParentUid() == 0) {
            return sdkCategory;
        }

        List<SdkCategory> categories = queryCategoriesOrdered("uid=?", new String[]{sdkCategory.getParentUid() + ""}, "1");
        if (ListUtil.isNotEmpty(categories)) {
            SdkCategory parentCategory = categories.get(0);
            if (parentCategory.getParentUid() == 0) {
                return parentCategory;
            } else {
                return findTopCategory(parentCategory);
            }
        } else {
            return null;
        }
    }

    public List<SdkCategoryOption> getTopCategoryOptions() {
        String where = "ctg.enable=1 AND ctg.parentUid=0";

        // Unlike getCategoryOptions, this applies no hide or cashier filter. It only requires the
        // category to be enabled and top-level.
        List<SdkCategory> categories = cursorToCategories(database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid", new String[]{"ctg.*"}, where, new String[]{}, null, null, "co.categoryOrder"));

        int length = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        for (int i = 0; i < length; i++) {
            SdkCategory category = categories.get(i);
            if (category == null) {
                continue;
            }

            categoryOptions.add(toCategoryOption(category));
        }

        return categoryOptions;
    }


    public List<SdkCategoryOption> getChildCategoryOptions(long categoryUid, boolean isCheckHide, boolean isCharge) {
        // Each optional filter starts with AND because it is appended to the base condition in the
        // query below.
        String where = isCheckHide ? " AND (co.hideFromClient is null OR co.hideFromClient=0) " : "";

        if (isCharge) {
            //收银员权限
            Integer limitProductAuth = RamStatic.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                where += " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + RamStatic.cashierData.getLoginCashier().getUid() + ") ";
            }
        }

        // categoryUid is bound through the ? placeholder, while the cashier uid is concatenated
        // directly into the SQL text.
        List<SdkCategory> categories = cursorToCategories(database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid", new String[]{"ctg.*"}, "ctg.enable=1 AND ctg.parentUid=?" + where, new String[]{categoryUid + ""}, null, null, "co.categoryOrder"));

        int length = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        for (int i = 0; i < length; i++) {
            SdkCategory category = categories.get(i);
            if (category == null) {
                continue;
            }

            categoryOptions.add(toCategoryOption(category));
        }

        return categoryOptions;
    }

    /**
     * Runs the same child query as getChildCategoryOptions, with two differences. The hide filter
     * follows ProductSpecUtil.isHideFromClientEnabled instead of a parameter, and no cashier
     * filter is applied.
     */
    public List<SdkCategoryOption> getChildCategoryOptionsForDisplay(long categoryUid) {
        String where = "";
        if (ProductSpecUtil.isHideFromClientEnabled()) {
            where = " AND (co.hideFromClient is null OR co.hideFromClient=0) ";
        }


        List<SdkCategory> categories = cursorToCategories(database.query("category ctg LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid", new String[]{"ctg.*"}, "ctg.enable=1 AND ctg.parentUid=?" + where, new String[]{categoryUid + ""}, null, null, "co.categoryOrder"));

        int length = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<>();
        for (int i = 0; i < length; i++) {
            SdkCategory category = categories.get(i);
            AppLogger.log("XXXXXX category 999 = " + category.getName());
            if (category == null) {
                continue;
            }

            categoryOptions.add(toCategoryOption(category));
        }

        return categoryOptions;
    }

    /**
     * Builds an option purely from the category: default discount, the category name as display
     * name, not hidden, and order -1. The stored categoryOption row is never read.
     */
    public static SdkCategoryOption toCategoryOption(SdkCategory category) {
        SdkCategoryOption categoryOption = new SdkCategoryOption();
        categoryOption.setSdkCategory(category);
        categoryOption.setDiscount(DecimalUtil.DEFAULT_DISCOUNT);
        categoryOption.seteShopDisplayName(category.getName());
        categoryOption.setHideFromClient(false);
        categoryOption.setCategoryOrder(-1);
        categoryOption.setHideFromEShop(false);
        categoryOption.setCategoryUid(category.getUid());
        return categoryOption;
    }

    /**
     * Upsert by uid: exists checks the category table, and then insertCategory or updateCategory
     * runs.
     */
    public void saveCategory(SdkCategory category) {
        if (!exists("uid=?", new String[]{category.getUid() + ""})) {
            insertCategory(category);
        } else {
            updateCategory(category);
        }
    }

    public SdkCategoryOption getParentCategoryOption(long uid) {
        String where = "ctg.uid=?";

        // Self-join from the child row to its parent row. The inner join yields nothing for a
        // top-level category or when the parent row is missing, and the method then returns null.
        List<SdkCategory> categories = cursorToCategories(database.query("category ctg inner join category ctg2 on ctg.parentUid=ctg2.uid", new String[]{"ctg2.*"}, where, new String[]{uid + ""}, null, null, null));

        if (categories.size() > 0) {
            SdkCategory category = categories.get(0);
            // Fills the option with the same defaults that toCategoryOption uses.
            SdkCategoryOption categoryOption = new SdkCategoryOption();
            categoryOption.setSdkCategory(category);
            categoryOption.setDiscount(DecimalUtil.DEFAULT_DISCOUNT);
            categoryOption.seteShopDisplayName(category.getName());
            categoryOption.setHideFromClient(false);
            categoryOption.setCategoryOrder(-1);
            categoryOption.setHideFromEShop(false);
            categoryOption.setCategoryUid(category.getUid());
            return categoryOption;
        } else {
            return null;
        }
    }

    /**
     * uids are written as plain numbers joined by commas, so [3, 8] gives uid in (3,8). The result
     * follows the database's order, not the order of the list.
     */
    public List<SdkCategory> queryCategoriesByUids(List<Long> categoryUids) {
        StringBuilder sb = new StringBuilder(64);
        for (Long categoryUid : categoryUids) {
            sb.append(categoryUid.longValue());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String formatCategoryUids = sb.toString();
        String sql = "select * from category where uid in (" + formatCategoryUids + ")";
        Cursor cursor = database.rawQuery(sql, null);
        return cursorToCategories(cursor);
    }

    /**
     * Runs the same uid lookup as queryCategoriesByUids and wraps each result with the
     * toCategoryOption defaults.
     */
    public List<SdkCategoryOption> getCategoryOptionsByUids(List<Long> categoryUids) {
        StringBuilder sb = new StringBuilder(64);
        for (Long categoryUid : categoryUids) {
            sb.append(categoryUid.longValue());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String formatCategoryUids = sb.toString();
        String sql = "select * from category where uid in (" + formatCategoryUids + ")";
        Cursor cursor = database.rawQuery(sql, null);
        List<SdkCategory> sdkCategories = cursorToCategories(cursor);
        List<SdkCategoryOption> sdkCategoryOptions = new ArrayList<>(sdkCategories.size());
        for (SdkCategory sdkCategory : sdkCategories) {
            sdkCategoryOptions.add(toCategoryOption(sdkCategory));
        }

        return sdkCategoryOptions;
    }
}
