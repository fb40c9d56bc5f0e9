/*
 * Stores the lines of allocation orders in needAllocationOrderItem, keyed by the pair
 * orderSourceKey and orderItemSourceKey. updateItem may first recompute the sorting quantities
 * from the rows NeedAllocationItemLogTable holds for the item, then writes every column through
 * toContentValues. queryItems reads rows back by column index and attaches allocation items from
 * the same log table. Decimal values travel as text through DecimalUtil in both directions.
 * NeedAllocationOrderStore uses queryItems to fill each order and updateItem to change a line's
 * status.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class NeedAllocationOrderItemStore {

    /**
     * Created lazily by getInstance and shared by every caller, NeedAllocationOrderStore included.
     */
    private static NeedAllocationOrderItemStore instance = null;

    private SQLiteDatabase database;

    private NeedAllocationOrderItemStore() {
        // This handle is replaced in createTable by the holder's current database.
        database = DatabaseHolder.getDatabase();
    }

    public static synchronized NeedAllocationOrderItemStore getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderItemStore();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();

        // The column order here fixes the cursor indexes 0 to 24 that queryItems reads, so adding
        // or moving a column means changing those indexes too. UNIQUE(orderSourceKey,
        // orderItemSourceKey) allows one row per line of a source order.
        String sql = "CREATE TABLE IF NOT EXISTS needAllocationOrderItem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderSourceType TEXT,orderSourceKey TEXT,orderItemSourceKey TEXT,productUid INTEGER,supplierUid INTEGER," +
                "quantity decimal(10,5),productUnitUid INTEGER," +
                "remark TEXT,sortingQty decimal(10,5),sortingProductUnitUid INTEGER," +
                "productUnitName TEXT,shortageQuantity decimal(10,5),deliveryRouteId INTEGER,deliveryRouteStoreSortNumber INTEGER," +
                "originalRequestQuantity decimal(10,5),originalRequestProductUnitUid INTEGER," +
                "originalRequestProductUnitName TEXT,sortingAssistQty decimal(10,5)," +
                "allocationItems TEXT," +
                "status INTEGER,requestGiftQuantity decimal(10,5),requestQuantity decimal(10,5),shortageState INTEGER," +
                "productUnitPrice decimal(10,5)," +
                "UNIQUE(orderSourceKey, orderItemSourceKey)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    //        更新
    public synchronized void updateItem(NeedAllocationOrderItem orderItem) {
        // Allocation rows are fetched from the log table, not taken from orderItem's own
        // allocation item list.
        List<AllocationItem> allocationItems = NeedAllocationItemLogTable.INSTANCE.findByNeedOrderItem(orderItem);
        if (ListUtil.isNotEmpty(allocationItems)) {
            // The sums replace the sorting quantities only when the log table has rows and this
            // setting is on. Otherwise the quantities already on orderItem are written unchanged.
            if (CardSettings.useAllocationQuantity()) {
                BigDecimal sortingQtySum = BigDecimal.ZERO;
                BigDecimal sortingAssistQtySum = BigDecimal.ZERO;
                for (AllocationItem allocationItem : allocationItems) {
                    // Null quantities are skipped, so allocations of 2.5, null and 1.5 give a
                    // sortingQty of 4.0.
                    if (allocationItem.getAllocationQuantity() != null) {
                        sortingQtySum = sortingQtySum.add(allocationItem.getAllocationQuantity());
                    }
                    if (allocationItem.getAllocationAuxiliaryQuantity() != null) {
                        sortingAssistQtySum = sortingAssistQtySum.add(allocationItem.getAllocationAuxiliaryQuantity());
                    }
                }

                // orderItem is changed in place, so the caller also sees the summed quantities.
                orderItem.setSortingQty(sortingQtySum);
                orderItem.setSortingAssistQty(sortingAssistQtySum);
            }
        }
        // The values include both key columns, so the matched row keeps its keys. If no row
        // matches, the update changes nothing and no row is inserted.
        ContentValues cv = toContentValues(orderItem);

        database.update("needAllocationOrderItem",
                cv,
                "orderSourceKey=? AND orderItemSourceKey = ?",
                new String[]{orderItem.getOrderSourceKey(), orderItem.getOrderItemSourceKey()});


    }

    /**
     * Maps every column except id. Decimals are stored as text from DecimalUtil.toText, and the
     * allocation item list as Gson JSON.
     */
    private ContentValues toContentValues(NeedAllocationOrderItem orderItem) {
        ContentValues cv = new ContentValues();
        cv.put("orderSourceType", orderItem.getOrderSourceType());
        cv.put("orderSourceKey", orderItem.getOrderSourceKey());
        cv.put("orderItemSourceKey", orderItem.getOrderItemSourceKey());
        cv.put("productUid", orderItem.getProductUid());
        cv.put("supplierUid", orderItem.getSupplierUid());
        cv.put("quantity", DecimalUtil.toText(orderItem.getQuantity()));
        cv.put("productUnitUid", orderItem.getProductUnitUid());
        cv.put("remark", orderItem.getRemark());
        cv.put("sortingQty", DecimalUtil.toText(orderItem.getSortingQty()));
        cv.put("sortingProductUnitUid", orderItem.getSortingProductUnitUid());
        cv.put("shortageQuantity", DecimalUtil.toText(orderItem.getShortageQuantity()));
        cv.put("productUnitName", orderItem.getProductUnitName());
        cv.put("deliveryRouteId", orderItem.getDeliveryRouteId());
        cv.put("deliveryRouteStoreSortNumber", orderItem.getDeliveryRouteStoreSortNumber());
        cv.put("originalRequestQuantity", DecimalUtil.toText(orderItem.getOriginalRequestQuantity()));
        cv.put("originalRequestProductUnitUid", orderItem.getOriginalRequestProductUnitUid());
        cv.put("originalRequestProductUnitName", orderItem.getOriginalRequestProductUnitName());
        cv.put("sortingAssistQty", DecimalUtil.toText(orderItem.getSortingAssistQty()));
        // The TypeToken gives Gson the generic List<AllocationItem> type to serialise with.
        cv.put("allocationItems", GsonUtil.getGson().toJson(orderItem.getAllocationItems(), new TypeToken<List<AllocationItem>>() {}.getType()));

        cv.put("status", orderItem.getStatus());
        cv.put("requestGiftQuantity", DecimalUtil.toText(orderItem.getRequestGiftQuantity()));
        cv.put("requestQuantity", DecimalUtil.toText(orderItem.getRequestQuantity()));
        cv.put("shortageState", orderItem.getShortageState());
        cv.put("productUnitPrice", DecimalUtil.toText(orderItem.getProductUnitPrice()));

        return cv;
    }

    public List<NeedAllocationOrderItem> queryItems(String selection, String[] selectionArgs) {
        List<NeedAllocationOrderItem> items = new LinkedList<>();
        // Rows are sorted by orderItemSourceKey as TEXT, so keys compare as strings: "10" sorts
        // before "9".
        Cursor cursor = database.query("needAllocationOrderItem",
                null, selection, selectionArgs, null, null, "orderItemSourceKey ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The indexes follow the column order in createTable, with the id at index 0.
                    int id = cursor.getInt(0);
                    String orderSourceType = cursor.getString(1);
                    String orderSourceKey = cursor.getString(2);
                    String orderItemSourceKey = cursor.getString(3);
                    long productUid = cursor.getLong(4);
                    long supplierUid = cursor.getLong(5);
                    // Decimal columns are read as strings and turned back into BigDecimal by
                    // DecimalUtil.
                    BigDecimal quantity = DecimalUtil.toBigDecimal(cursor.getString(6));
                    long productUnitUid = cursor.getLong(7);
                    String remark = cursor.getString(8);
                    BigDecimal sortingQty = DecimalUtil.toBigDecimal(cursor.getString(9));
                    long sortingProductUnitUid = cursor.getLong(10);
                    String productUnitName = cursor.getString(11);
                    BigDecimal shortageQuantity = DecimalUtil.toBigDecimal(cursor.getString(12));
                    // getInt returns a primitive that is boxed here, so these Integer fields are
                    // never null on this path.
                    Integer deliveryRouteId = cursor.getInt(13);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(14);
                    BigDecimal originalRequestQuantity = DecimalUtil.toBigDecimal(cursor.getString(15));
                    long originalRequestProductUnitUid = cursor.getLong(16);
                    String originalRequestProductUnitName = cursor.getString(17);
                    BigDecimal sortingAssistQty = DecimalUtil.toBigDecimal(cursor.getString(18));
                    String allocationItemsJson = cursor.getString(19);

                    int status = cursor.getInt(20);
                    BigDecimal requestGiftQuantity = DecimalUtil.toBigDecimal(cursor.getString(21));
                    BigDecimal requestQuantity = DecimalUtil.toBigDecimal(cursor.getString(22));
                    int shortageState = cursor.getInt(23);
                    BigDecimal productUnitPrice = DecimalUtil.toBigDecimal(cursor.getString(24));

                    NeedAllocationOrderItem item = new NeedAllocationOrderItem();

                    item.setId(id);
                    item.setOrderSourceType(orderSourceType);
                    item.setOrderSourceKey(orderSourceKey);
                    item.setOrderItemSourceKey(orderItemSourceKey);
                    item.setProductUid(productUid);
                    item.setSupplierUid(supplierUid);
                    item.setQuantity(quantity);
                    item.setProductUnitUid(productUnitUid);
                    item.setRemark(remark);
                    item.setSortingQty(sortingQty);
                    item.setSortingProductUnitUid(sortingProductUnitUid);
                    item.setProductUnitName(productUnitName);
                    item.setShortageQuantity(shortageQuantity);
                    item.setDeliveryRouteId(deliveryRouteId);
                    item.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    item.setOriginalRequestQuantity(originalRequestQuantity);
                    item.setOriginalRequestProductUnitUid(originalRequestProductUnitUid);
                    item.setOriginalRequestProductUnitName(originalRequestProductUnitName);
                    item.setSortingAssistQty(sortingAssistQty);
                    // One log-table lookup runs per row. The item passed in already has its id,
                    // keys and quantities set.
                    item.setAllocationItems(NeedAllocationItemLogTable.INSTANCE.findByNeedOrderItem(item));

                    item.setStatus(status);
                    item.setRequestGiftQuantity(requestGiftQuantity);
                    item.setRequestQuantity(requestQuantity);
                    item.setShortageState(shortageState);
                    item.setProductUnitPrice(productUnitPrice);
                    // An empty result gives an empty LinkedList, never null.
                    items.add(item);
                    cursor.moveToNext();
                }


            }
            cursor.close();
        }
        return items;
    }

}
