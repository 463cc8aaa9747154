// Stand-in for ActiveAndroid (not served): starts a DELETE over the table of a model class.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE ", true);
    }
}
