/*
 * Checks what the database start does to the schema in two cases: a blank install, and a file
 * built beforehand with older table layouts and a stored version of 1.0.5. The second test writes
 * that file at the app's database path and closes it. It then starts the database and inspects
 * columns, row counts, the stored version, the saved user and the resync list.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import cn.leapad.valririo.sync.entity.SyncRestaurantArea;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.vo.SdkUser;

/**
 * The start's schema work: a new install gets every table, and a database of an older version
 * gets the added columns, the rebuilt tables and a full resync of what was reset.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaMigratorTest {

    @Test
    public void newInstallCreatesEveryTableAndKeepsTheVersion() {
        Db.start();
        for (String table : new String[]{"product", "hangOrderItem", "productorderallocationtask", "restaurantMap", "clientPadOrderRule",
                "productPackageMapping", "sdkUser", "product_check", "TicketItemBatchForStockTaking", "userservicefeefortable"}) {
            assertTrue(table, DatabaseHolder.tableExists(table));
        }
        // A new install stores 1.1.1 as the last version and queues nothing for resync.
        assertEquals("1.1.1", CardSettings.getLastVersion());
        assertTrue(DatabaseHolder.resyncEntities.isEmpty());
    }

    @Test
    public void olderDatabaseGetsNewColumnsRebuiltTablesAndAResync() {
        Application app = RuntimeEnvironment.getApplication();
        // The old file must sit at the same path and name that start opens, and must be closed
        // before start so start reopens it with these tables in place.
        File file = app.getDatabasePath(DatabaseHolder.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE handover (id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE bleDeviceExt (id INTEGER PRIMARY KEY, targetUid INTEGER, name VARCHAR(64), macAddress VARCHAR(17), deviceType INT(2))");
        old.execSQL("CREATE TABLE userprinter (id INTEGER PRIMARY KEY, uid BIGINT(19))");
        old.execSQL("INSERT INTO userprinter (uid) VALUES (5)");
        old.execSQL("CREATE TABLE restaurantArea (id INTEGER PRIMARY KEY, uid BIGINT(19), name TEXT)");
        old.execSQL("INSERT INTO restaurantArea (uid, name) VALUES (2, 'Hall')");
        old.execSQL("CREATE TABLE cate (id INTEGER PRIMARY KEY, productUid INTEGER)");
        old.execSQL("CREATE TABLE product_ck (id INTEGER PRIMARY KEY, uid INTEGER, syncUid INTEGER, barcode TEXT, name TEXT, pinyin TEXT, attribute4 TEXT, updateStock TEXT)");
        // This row predates the new product_ck columns, and the count below expects both new
        // columns to be null for it.
        old.execSQL("INSERT INTO product_ck (uid, syncUid) VALUES (3, 50)");
        old.close();
        // The stored version of 1.0.5, lower than the 1.1.1 that start writes, and the saved user
        // are the other inputs the upgrade reads.
        CardSettings.setLastVersion("1.0.5");
        SdkUser user = new SdkUser();
        user.setUserId(9);
        CardSettings.setSdkUser(user);

        Db.start();

        assertTrue(Arrays.asList(DatabaseHolder.getColumnNames("handover")).contains("surchargeAmount"));
        assertTrue(Arrays.asList(DatabaseHolder.getColumnNames("bleDeviceExt")).contains("isVersion3"));
        assertTrue(Arrays.asList(DatabaseHolder.getColumnNames("cate")).contains("estimateStock"));
        assertEquals(1, DatabaseHolder.countRows("product_ck", "productAreaName IS NULL AND stockFlowOrderNo IS NULL", null));
        // addColumn returns false when the column already exists, whether the upgrade just added
        // it or the table was created with it, as with ticket, which the old file never had.
        assertFalse(DatabaseHolder.addColumn("cate", "estimateStock", "DECIMAL(10,5)", "NULL"));
        assertFalse(DatabaseHolder.addColumn("ticket", "isExchangeMode", "TINYINT(2)", "0"));
        // The upgrade copies printer uid 5 from userprinter into userprinterconfig.
        assertEquals(1, DatabaseHolder.countRows("userprinterconfig", "printerUid=?", new String[]{"5"}));
        // restaurantArea is rebuilt empty with a userId column, dropping the Hall row, and its
        // sync entity is queued for resync.
        assertEquals(0, DatabaseHolder.countRows("restaurantArea", null, null));
        assertTrue(Arrays.asList(DatabaseHolder.getColumnNames("restaurantArea")).contains("userId"));
        // The saved user 9 moves from settings into the sdkUser table and is cleared from
        // settings.
        assertEquals(1, DatabaseHolder.countRows("sdkUser", "userId=?", new String[]{"9"}));
        assertNull(CardSettings.getSdkUser());
        assertTrue(DatabaseHolder.resyncEntities.containsAll(Arrays.asList(SyncRestaurantArea.class, SyncUserOption.class)));
        assertEquals("1.1.1", CardSettings.getLastVersion());
    }
}
