/*
 * Orders article lists newest first by comparing creation date strings, and logs any exception
 * from the sort instead of throwing it.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.Collections;
import java.util.List;

public class ArticleSorter {

    /**
     * Sorts newest first; articles without a creation date go last.
     */
    public static void sortByCreationDate(@NonNull List<Article> articles) {
        try {
            // Dated articles sort before undated or null ones. Two dated articles compare by their
            // strings in reverse lexicographic order, so "b" comes before "a". Two undated
            // articles are equal, and because Collections.sort is stable they keep their relative
            // order.
            Collections.sort(articles, (o1, o2) -> {
                if (o2 != null && !TextUtils.isEmpty(o2.getCreationDate())) {
                    if (o1 != null && !TextUtils.isEmpty(o1.getCreationDate())) {
                        return o2.getCreationDate().compareTo(o1.getCreationDate());
                    }
                    return 1;
                }
                return o1 != null && !TextUtils.isEmpty(o1.getCreationDate()) ? -1 : 0;
            });
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }
}
