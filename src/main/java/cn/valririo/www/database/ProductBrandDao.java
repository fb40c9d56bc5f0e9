/*
 * Stores product brands and answers brand lookups for products, linked through
 * productcommonattribute.brandUid. Every query goes through readBrands, which maps columns by
 * position and closes the cursor. Results are sorted newest createdDateTime first, so "first"
 * means the most recently created brand. countProductsByBrand counts the enabled products of a
 * brand and excludes case products when the logged-in account is a counter system.
 */
package cn.valririo.www.database;

import cn.valririo.www.app.RamStatic;
import cn.valririo.www.helper.ProductSpecUtil;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductBrandDao {

    private static ProductBrandDao ins;
    private SQLiteDatabase database;

    public static ProductBrandDao getInstance() {
        if (ins == null) {
            ins = new ProductBrandDao();
        }
        return ins;
    }

    private ProductBrandDao() {
        database = DatabaseHolder.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        String createSql = "CREATE TABLE IF NOT EXISTS productBrand (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid BIGINT(19)," +
                "name TEXT," +
                "createdDateTime TEXT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(createSql);

        return true;
    }

    public ArrayList<SdkProductBrand> queryBrands(String selection, String[] selectionArgs) {
        // Newest brands come first.
        return readBrands(database.query("productBrand", null, selection, selectionArgs, null, null, "createdDateTime desc"));
    }

    /**
     * Reads by position: id 0, userId 1, uid 2, name 3, createdDateTime 4. The cursor is closed
     * here, so callers must not use it afterwards.
     */
    private ArrayList<SdkProductBrand> readBrands(Cursor cursor) {
        ArrayList<SdkProductBrand> result = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    String createdDateTime = cursor.getString(4);

                    SdkProductBrand productBrand = new SdkProductBrand();
                    productBrand.setId(id);
                    productBrand.setUserId(userId);
                    productBrand.setUid(uid);
                    productBrand.setName(name);
                    productBrand.setCreatedDateTime(createdDateTime);

                    result.add(productBrand);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return result;
    }


    public SdkProductBrand findBrandByProductUid(long productUid) {
        SdkProductBrand brand = null;
        // With all columns selected, productBrand's columns come first because it is the first
        // table in the join. That keeps readBrands' indexes 0 to 4 on the brand row.
        String sql = "productBrand inner join productcommonattribute on productBrand.uid=productcommonattribute.brandUid";
        Cursor cursor = database.query(sql, null, "productcommonattribute.productUid=?", new String[]{productUid + ""}, null, null, "createdDateTime desc");

        if (cursor != null) {
            ArrayList<SdkProductBrand> results = readBrands(cursor);
            if (ListUtil.isNotEmpty(results)) {
                brand = results.get(0);
            }
        }

        return brand;
    }

    /**
     * For ids [3, 7], the list becomes "3,7". An empty list produces "in ()", which SQLite accepts
     * and which matches nothing. A null element throws on longValue().
     */
    public List<SdkProductBrand> queryBrandsByUids(List<Long> ids) {
        StringBuilder sb = new StringBuilder(64);
        for (Long id : ids) {
            sb.append(id.longValue()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        String sql = "select * from productBrand where uid in (" + sb.toString() + ")";
        return readBrands(database.rawQuery(sql, null));
    }

    public long countProductsByBrand(long brandUid) {
        // Requires RamStatic.loginAccount to be set. The count is the number of returned uid rows.
        boolean isCounterSystem = ProductSpecUtil.isCounterSystem(RamStatic.loginAccount.accountType);
        Cursor cat = database.query("product", new String[]{"product.uid"},
                "uid IN (SELECT productUid FROM productcommonattribute INNER JOIN productBrand ON productBrand.uid=productcommonattribute.brandUid WHERE productBrand.uid=?) AND product.enable=1"
                        + (isCounterSystem ? " AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) " : ""),
                new String[]{brandUid + ""}, null, null, null);
        int count = 0;
        if (cat != null) {
            count = cat.getCount();
            cat.close();
        }

        return count;
    }

    public SdkProductBrand findBrandByProduct(SdkProduct sdkProduct) {
        SdkProductBrand result = null;
        // Only productBrand.* is selected, so readBrands' positions line up. A brandUid of 0 is
        // excluded from matching.
        Cursor cursor = database.query("productBrand INNER JOIN productcommonattribute ON productBrand.uid=productcommonattribute.brandUid",
                new String[]{"productBrand.*"},
                "productcommonattribute.productUid = ? AND productcommonattribute.brandUid<>0",
                new String[]{sdkProduct.getUid() + ""},
                null, null, "productBrand.createdDateTime desc");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ArrayList<SdkProductBrand> results = readBrands(cursor);
                // Safe to take element 0 here because getCount() was positive.
                result = results.get(0);
            }
            cursor.close();
        }

        return result;
    }
}
