/*
 * Links each ticket sn to its member, stored as the member's Gson JSON in a table where sn is
 * unique. save is the insert-or-replace path. insert alone does not store a second row for an sn
 * already present, because SQLiteDatabase.insert returns -1 on the UNIQUE conflict instead of
 * throwing. query turns each row back into a TicketCustomer.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The member of each ticket or hung receipt (ticketCustomer table), kept whole as JSON by sn.
 */
public class TicketCustomerDao extends BaseDao {
    private static TicketCustomerDao instance;

    public static synchronized TicketCustomerDao getInstance() {
        if (instance == null) {
            instance = new TicketCustomerDao();
        }
        return instance;
    }

    private TicketCustomerDao() {
        tableName = "ticketCustomer";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketCustomer (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, customer TEXT, UNIQUE(sn));");
        return true;
    }

    public synchronized void insert(TicketCustomer ticketCustomer) {
        database.insert(tableName, null, toContentValues(ticketCustomer));
    }

    /**
     * Inserts, or replaces the member stored under the same sn.
     */
    public synchronized void save(TicketCustomer ticketCustomer) {
        // The check and the write sit in one synchronized method, so two save calls on this
        // instance cannot both find no row and both insert.
        if (exists("sn=?", new String[]{ticketCustomer.getSn()})) {
            database.update(tableName, toContentValues(ticketCustomer), "sn=?", new String[]{ticketCustomer.getSn()});
        } else {
            insert(ticketCustomer);
        }
    }

    public List<TicketCustomer> query(String selection, String[] selectionArgs) {
        List<TicketCustomer> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"sn", "customer"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            // Column 1 is the JSON, parsed back to SdkCustomer, and column 0 is the sn. A NULL
            // customer column gives a null member.
            list.add(new TicketCustomer(GsonUtil.getGson().fromJson(cursor.getString(1), SdkCustomer.class), cursor.getString(0)));
        }
        cursor.close();
        return list;
    }

    private static ContentValues toContentValues(TicketCustomer ticketCustomer) {
        ContentValues values = new ContentValues();
        values.put("sn", ticketCustomer.getSn());
        // A null member is written as the JSON text null.
        values.put("customer", GsonUtil.getGson().toJson(ticketCustomer.getSdkCustomer()));
        return values;
    }
}
