package cn.valririo.www.database;

import android.content.ContentValues;

import org.robolectric.Robolectric;

import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;

/**
 * Starts the app from its launcher, which opens the database, and puts rows in as the sync would.
 */
final class Db {
    static void start() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    /**
     * One row: column, value, column, value...
     */
    static void row(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            values.put((String) columnsAndValues[i], value == null ? null : value.toString());
        }
        DatabaseHolder.getDatabase().insertOrThrow(table, null, values);
    }
}
