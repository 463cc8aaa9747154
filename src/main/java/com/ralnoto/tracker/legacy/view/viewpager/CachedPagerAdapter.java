/*
 * Keeps a map from page position to the object the subclass created for it, so getItem returns the
 * live item for any page the pager currently holds. The pager's instantiate and destroy calls keep
 * that map in step, and subclasses only create and release items.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class CachedPagerAdapter extends PagerAdapter implements ItemProvider {
    protected SparseArray<Object> itemCache = new SparseArray<>();

    @Override
    public Object getItem(int position) {
        return itemCache.get(position);
    }

    public abstract Object createItem(ViewGroup container, int position);

    public abstract void releaseItem(ViewGroup container, int position, Object object);

    @Override
    final public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before release, so getItem returns null for this position from here on.
        itemCache.remove(position);
        releaseItem(container, position, object);
    }

    @Override
    @NonNull
    final public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = createItem(container, position);
        itemCache.put(position, item);
        return item;
    }
}
