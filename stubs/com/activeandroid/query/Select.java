// Stand-in for ActiveAndroid (not served): starts a SELECT over the table of a model class.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] columns;
    private boolean distinct;

    public Select() {
        this.columns = null;
    }

    public Select(String... columns) {
        this.columns = columns;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        StringBuilder head = new StringBuilder("SELECT ");
        if (distinct) {
            head.append("DISTINCT ");
        }
        head.append(columns == null || columns.length == 0 ? "*" : String.join(", ", columns)).append(' ');
        return new From(table, head.toString(), false);
    }
}
