/*
 * Keeps the lines of this device's tickets and reads them back as SdkTicketItem objects, each
 * joined to its product through ProductManager. The table has no unique key besides _id, so
 * nothing stops two rows from sharing one uid. createTable assigns the database field that query
 * uses, so it must run first.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkTicketItem;

/** The lines of the tickets made on this device, each with its product. */
public class TicketItemDao extends BaseDao {
    private static TicketItemDao instance;

    public static synchronized TicketItemDao getInstance() {
        if (instance == null) {
            instance = new TicketItemDao();
        }
        return instance;
    }

    private TicketItemDao() {
        tableName = "ticketItem";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        // originalTicketItemUid defaults to 0. quantity keeps three decimals and the money columns
        // keep two.
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, ticketUid INTEGER,"
                + " originalTicketItemUid INTEGER DEFAULT 0, productUid INTEGER, quantity DECIMAL(10,3), totalAmount DECIMAL(10,2),"
                + " buyPrice DECIMAL(10,2), sellPrice DECIMAL(10,2), discountedSellPrice DECIMAL(10,2));");
        return true;
    }

    public List<SdkTicketItem> query(String selection, String[] selectionArgs) {
        List<SdkTicketItem> items = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "ticketUid", "originalTicketItemUid", "productUid", "quantity",
                "totalAmount", "buyPrice", "sellPrice", "discountedSellPrice"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SdkTicketItem item = new SdkTicketItem();
            item.setUid(cursor.getLong(0));
            item.setTicketUid(cursor.getLong(1));
            item.setOriginalTicketItemUid(cursor.getLong(2));
            // Makes one product lookup per line while the cursor is still open. Whatever that
            // lookup returns for an unknown uid becomes the line's product.
            item.setSdkProduct(ProductManager.getInstance().queryProductByUid(cursor.getLong(3)));
            // Every decimal column must be non-NULL, since new BigDecimal(null) throws. For
            // example, the quantity text 1.500 becomes 1.500 with scale 3.
            item.setQuantity(new BigDecimal(cursor.getString(4)));
            item.setTotalAmount(new BigDecimal(cursor.getString(5)));
            item.setBuyPrice(new BigDecimal(cursor.getString(6)));
            item.setSellPrice(new BigDecimal(cursor.getString(7)));
            item.setDiscountedSellPrice(new BigDecimal(cursor.getString(8)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
