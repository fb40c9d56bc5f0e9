/*
 * Stores per-category display options in the categoryOption table: discount, shop display name,
 * hide flags and order, one row per category uid. saveCategoryOption checks whether the uid
 * already has a row, then calls insertCategoryOption or updateCategoryOption. All three methods
 * are synchronized on the singleton, so one caller's check and write are not interleaved with
 * another caller's writes through this DAO. The categoryOrder and hideFromClient columns are the
 * ones CategoryRepository joins on when ordering and hiding categories.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCategoryOption;

public class CategoryOptionDao extends BaseDao {
    private static volatile CategoryOptionDao instance;

    private CategoryOptionDao() {
        tableName = "categoryOption";
    }

    /**
     * Double-checked lazy singleton. The inner null check stops two threads that both passed the
     * outer check from each creating an instance.
     */
    public static CategoryOptionDao getInstance() {
        if (instance == null) {
            synchronized (CategoryOptionDao.class) {
                if (instance == null) {
                    instance = new CategoryOptionDao();
                }
            }
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // sdkCategoryUid is unique, so a second insert for the same category adds no row. Writers
        // should go through saveCategoryOption.
        String sql = "CREATE TABLE IF NOT EXISTS " + "categoryOption" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sdkCategoryUid INTEGER,"
                + "discount TEXT,"
                + "eShopDisplayName TEXT,"
                + "hideFromEShop INTEGER,"
                + "categoryOrder INTEGER DEFAULT 0,"
                + "hideFromClient INTEGER DEFAULT 0,"
                + "UNIQUE(sdkCategoryUid));";

        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `categoryOrderIdx` ON `categoryOption` (`categoryOrder`);";
        database.execSQL(sql);

        sql = "CREATE INDEX IF NOT EXISTS `hideFromClientIdx` ON `categoryOption` (`hideFromClient`);";
        database.execSQL(sql);

        return true;
    }

    synchronized public void insertCategoryOption(SdkCategoryOption categoryOption) {
        ContentValues values = new ContentValues();

        values.put("sdkCategoryUid", categoryOption.getSdkCategory().getUid());
        // Discount is stored as text, and toStringOrDefault supplies "100" as the fallback text.
        values.put("discount", DecimalUtil.toStringOrDefault(categoryOption.getDiscount(), "100"));
        values.put("eShopDisplayName", categoryOption.geteShopDisplayName());
        values.put("hideFromEShop", categoryOption.getHideFromEShop());
        values.put("categoryOrder", categoryOption.getCategoryOrder());
        values.put("hideFromClient", categoryOption.getHideFromClient());

        database.insert("categoryOption", null, values);
    }

    synchronized public void updateCategoryOption(SdkCategoryOption categoryOption) {
        ContentValues values = new ContentValues();

        values.put("sdkCategoryUid", categoryOption.getSdkCategory().getUid());
        values.put("discount", DecimalUtil.toStringOrDefault(categoryOption.getDiscount(), "100"));
        values.put("eShopDisplayName", categoryOption.geteShopDisplayName());
        values.put("hideFromEShop", categoryOption.getHideFromEShop());
        values.put("categoryOrder", categoryOption.getCategoryOrder());
        values.put("hideFromClient", categoryOption.getHideFromClient());

        // Overwrites the row keyed by the option's category uid. getSdkCategory must be non-null
        // here and in the other writes, because its uid is read directly.
        database.update("categoryOption", values, "sdkCategoryUid=?", new String[]{categoryOption.getSdkCategory().getUid() + ""});
    }

    synchronized public void saveCategoryOption(SdkCategoryOption categoryOption) {
        if (!exists("sdkCategoryUid=?", new String[]{categoryOption.getSdkCategory().getUid() + ""})) {
            insertCategoryOption(categoryOption);
        } else {
            updateCategoryOption(categoryOption);
        }
    }
}
