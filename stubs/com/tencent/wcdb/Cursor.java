/*
 * Stand-in for com.tencent.wcdb.Cursor: wcdb's native library loads only on Android devices, so the
 * DAOs' database runs on Robolectric's android.database.sqlite and its cursors are handed on as they are.
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
