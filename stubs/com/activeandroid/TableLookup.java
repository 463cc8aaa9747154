// Stand-in for ActiveAndroid (not served): finds the table info of a table name for the content provider.
package com.activeandroid;

public final class TableLookup {
    private TableLookup() {
    }

    public static TableInfo find(String tableName) {
        return Cache.findTable(tableName);
    }
}
