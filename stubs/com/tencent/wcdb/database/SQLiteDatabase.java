/*
 * Stand-in for com.tencent.wcdb.database.SQLiteDatabase: wcdb's native library loads only on Android
 * devices, so the members the DAOs call hand on to the platform's android.database.sqlite.SQLiteDatabase.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;
import android.os.CancellationSignal;

import com.tencent.wcdb.Cursor;

/**
 * Passes each call to the platform android.database.sqlite.SQLiteDatabase given to its
 * constructor, and wraps the cursors that come back (null stays null) so they count as wcdb
 * Cursors.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        return wrap(db.rawQuery(sql, strings(selectionArgs)));
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs, CancellationSignal signal) {
        return wrap(db.rawQuery(sql, strings(selectionArgs), signal));
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, Object[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return wrap(db.query(distinct, table, columns, selection, strings(selectionArgs), groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, Object[] whereArgs) {
        return db.update(table, values, whereClause, strings(whereArgs));
    }

    public int delete(String table, String whereClause, Object[] whereArgs) {
        return db.delete(table, whereClause, strings(whereArgs));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }

    /**
     * Every bind argument is passed as text via String.valueOf, so 5 binds as "5" and null stays
     * null; wcdb itself binds Object arguments by their type.
     */
    private static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }

    private static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    private static class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
