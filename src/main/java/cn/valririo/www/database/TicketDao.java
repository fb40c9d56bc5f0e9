/*
 * Keeps this device's tickets, one row per uid, and reads them back as Ticket objects that wrap an
 * SdkTicket. createTable assigns the database field that query uses, so it must run first.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicket;

/** The tickets (receipts) of sales and refunds made on this device. */
public class TicketDao extends BaseDao {
    private static TicketDao instance;

    public static synchronized TicketDao getInstance() {
        if (instance == null) {
            instance = new TicketDao();
        }
        return instance;
    }

    private TicketDao() {
        tableName = "ticket";
    }

    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticket (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, sn TEXT,"
                + " refund INTEGER DEFAULT 0, totalAmount DECIMAL(10,2), takeMoney DECIMAL(10,2), isExchangeMode TINYINT(2) DEFAULT 0, UNIQUE(uid));");
        return true;
    }

    public List<Ticket> query(String selection, String[] selectionArgs) {
        List<Ticket> tickets = new ArrayList<>();
        // Columns are read by position, so this list and the getters below must stay in the same
        // order. isExchangeMode is stored but not read here.
        Cursor cursor = database.query(tableName, new String[]{"uid", "sn", "refund", "totalAmount", "takeMoney"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SdkTicket sdkTicket = new SdkTicket();
            sdkTicket.setUid(cursor.getLong(0));
            sdkTicket.setSn(cursor.getString(1));
            sdkTicket.setRefund(cursor.getInt(2));
            // Amounts come back as text and go into BigDecimal to stay exact. A NULL amount makes
            // the constructor throw, so each row needs both totalAmount and takeMoney.
            sdkTicket.setTotalAmount(new BigDecimal(cursor.getString(3)));
            Ticket ticket = new Ticket();
            ticket.setSdkTicket(sdkTicket);
            ticket.setTakeMoney(new BigDecimal(cursor.getString(4)));
            tickets.add(ticket);
        }
        cursor.close();
        return tickets;
    }
}
