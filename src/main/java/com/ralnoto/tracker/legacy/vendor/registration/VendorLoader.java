/*
 * Reads vendor rows from a bundled asset file into VendorItem objects sorted by label and exposes
 * them through an Observable. Parsing is deferred, so the file is read afresh at each
 * subscription. Read errors are logged, and the rows parsed before the error are still sorted and
 * returned.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class VendorLoader {

    // Each asset line holds "key:label:detail"; quotes and commas are stripped first.
    @NonNull
    private static List<VendorItem> parseVendors(Context ctx, String fileName) {
        final List<VendorItem> vendorCollection = new ArrayList<>();
        // A null context or file name yields an empty list without opening anything.
        if (ctx == null || fileName == null) {
            return vendorCollection;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(fileName), "UTF-8"));
            String line = reader.readLine();
            while (line != null) {
                line = line.replaceAll("[\",]", "");
                int splitIndex = line.indexOf(":");
                // For "ab":"Foo":"x, y" the stripped line ab:Foo:x y gives key ab, label Foo and
                // detail x y; the detail runs to the line end, so it keeps any further colons.
                String id = line.substring(0, splitIndex);
                splitIndex++;
                int nextSplitIndex = line.indexOf(":", splitIndex);
                String name = line.substring(splitIndex, nextSplitIndex);
                nextSplitIndex++;
                String comment = line.substring(nextSplitIndex, line.length());
                vendorCollection.add(new VendorItem(id, name, comment));
                line = reader.readLine();
            }
        } catch (IOException ex) {
            ErrorReporter.logException(ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ErrorReporter.logException(ex);
                }
            }
        }
        // String.compareTo is case-sensitive, so labels starting in uppercase sort before those
        // starting in lowercase.
        Collections.sort(vendorCollection, (lhs, rhs) -> lhs.label.compareTo(rhs.label));
        return vendorCollection;
    }

    static Observable<List<VendorItem>> loadVendors(Context ctx, String fileName) {
        return Observable.defer(() -> Observable.just(parseVendors(ctx, fileName)));
    }
}
