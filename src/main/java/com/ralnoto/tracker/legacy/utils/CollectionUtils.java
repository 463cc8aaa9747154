/*
 * Static helpers for filtering, mapping, searching, sampling, reordering, partitioning and sorting
 * collections. The mapping helpers and addMatching log an element's exception through
 * ErrorReporter and carry on with the rest, while filter, findFirst and removeMatching don't catch
 * predicate exceptions. The NonNull variants wrap the predicate in a lambda that rejects nulls
 * first, and chunk, partition and indexOf delegate to partitionInto and indexOfFirst.
 */
package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.callbacks.Predicate;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CollectionUtils {
  public static <K> void addMatching(final @Nullable Function<K, Boolean> predicate, @NonNull List<K> list, @NonNull List<K> matching) {
    // A null predicate matches everything. Otherwise an element whose test throws, including a
    // null Boolean that fails to unbox, is logged and left out.
    if (predicate == null) {
      matching.addAll(list);
    } else {
      for (K e : list) {
        try {
          if (predicate.apply(e)) {
            matching.add(e);
          }
        } catch (Exception ex) {
          ErrorReporter.logException(ex);
        }
      }
    }
  }
  
  @NonNull
  public static <T, E> List<E> mapNonNull(@NonNull Collection<T> set, @NonNull Function<T, E> function) {
    List<E> list = new ArrayList<>();
    for (T t : set) {
      try {
        // Null elements are skipped without calling the function, and an element whose mapping
        // throws is logged and left out, so the result can be shorter than the input.
        if (t != null) {
          list.add(function.apply(t));
        }
      } catch (Exception e) {
        ErrorReporter.logException(e);
      }
    }
    
    return list;
  }
  
  @NonNull
  public static <T, E> List<E> mapIterator(@NonNull Iterator<T> iterator, @NonNull Function<T, E> function) {
    List<E> list = new ArrayList<>();
    while (iterator.hasNext()) {
      // A throw from next() or from the function skips only that element; the loop keeps going
      // while hasNext() is true.
      try {
        T t = iterator.next();
        list.add(function.apply(t));
      } catch (Exception e) {
        ErrorReporter.logException(e);
      }
    }
    
    return list;
  }
  
  public static boolean containsIgnoreCase(@NonNull String arg, @NonNull List<String> list) {
    for (String a : list) {
      if (a.equalsIgnoreCase(arg)) {
        return true;
      }
    }
    
    return false;
  }
  
  private static <T> List<T> toListOfType(@NonNull T[] a, Class<? extends List> listType) {
    // Arrays.asList is the fallback when listType can't be instantiated reflectively; that
    // fixed-size view rejects add and remove.
    List<T> list = Arrays.asList(a);
    try {
      List<T> newList = listType.newInstance();
      newList.addAll(list);
      return newList;
    } catch (InstantiationException | IllegalAccessException e) {
      // safe to ignore
    }
    
    return list;
  }
  
  @NonNull
  public static <T> List<T> filter(@NonNull Collection<T> collection, @NonNull Predicate<T> pred) {
    List<T> filtered = new ArrayList<>();
    for (T t : collection) {
      if (pred.apply(t)) {
        filtered.add(t);
      }
    }
    return filtered;
  }
  
  @NonNull
  public static <T> List<T> filterNonNull(@NonNull Collection<T> collection, @NonNull final Predicate<T> pred) {
    return filter(collection, t -> t != null && pred.apply(t));
  }
  
  public static <T> List<T> sample(List<T> items, int numItems) {
    // With fewer items than requested, the same list instance is returned, not a copy.
    if (items.size() < numItems) {
      return items;
    }
    
    // Walks fractional positions one step apart and rounds each to an index. E.g. 10 items and 4
    // wanted: step 2.5, positions 0, 2.5, 5 and 7.5 round to 0, 3, 5 and 8, then the last index 9
    // is appended, giving 5 items.
    final float step = (float) items.size() / numItems;
    float current = 0;
    final List<T> sample = new ArrayList<>();
    while (current < items.size() - 1) {
      sample.add(items.get(Math.round(current)));
      current += step;
    }
    
    // The loop above stops before the last index, so add it explicitly
    sample.add(items.get(items.size() - 1));
    
    return sample;
  }
  
  public static <T> List<T> moveTo(@NonNull List<T> list, T item, int index) {
    // An unknown item or out-of-range index leaves the list unchanged. The index is checked
    // against the size before removal, so the largest valid index places the item last.
    if (!list.contains(item) || index < 0 || index >= list.size()) {
      return list;
    }
    
    list.remove(item);
    list.add(index, item);
    return list;
  }
  
  @NonNull
  public static <T> List<T> randomSubset(@NonNull List<T> items, @IntRange(from = 0) int numItems) {
    Map<Integer, T> subset = new HashMap<>();
    // Clamping keeps the loop finite when more items are asked for than exist.
    final int clampedMax = Math.min(numItems, items.size());
    final Random random = new Random();
    
    // Draws random indexes until enough distinct ones are kept. Keying by index rather than value
    // lets equal elements at different positions both be picked, and the output order comes from
    // the HashMap, not the input.
    while (subset.size() != clampedMax) {
      final int index = random.nextInt(items.size());
      final T picked = subset.get(index);
      if (picked != null) {
        // If it already exists
        continue;
      }
      
      subset.put(index, items.get(index));
    }
    
    return new ArrayList<>(subset.values());
  }
  
  public static <T> boolean removeMatching(@NonNull Collection<T> collection, @NonNull Predicate<? super T> pred) {
    boolean removedOne = false;
    final Iterator<T> it = collection.iterator();
    while (it.hasNext()) {
      // Uses the iterator's own remove, so the collection's iterator must support removal; the
      // result is true if any element matched.
      if (pred.apply(it.next())) {
        it.remove();
        removedOne = true;
      }
    }
    
    return removedOne;
  }
  
  @Nullable
  public static <T> T findFirst(@NonNull Collection<T> elements, @NonNull Predicate<T> pred) {
    for (T t : elements) {
      if (pred.apply(t)) {
        return t;
      }
    }
    
    return null;
  }
  
  @Nullable
  public static <T> int indexOfFirst(@NonNull Collection<T> elements, @NonNull Predicate<T> pred) {
    int idx = 0;
    for (T t : elements) {
      if (pred.apply(t)) {
        return idx;
      }
      
      idx++;
    }
    
    return -1;
  }
  
  @Nullable
  public static <T> int indexOfFirstNonNull(@NonNull Collection<T> elements, @NonNull final Predicate<T> pred) {
    return indexOfFirst(elements, t -> t != null && pred.apply(t));
  }
  
  @Nullable
  public static <T> T findFirstNonNull(@NonNull Collection<T> elements, @NonNull final Predicate<T> pred) {
    return findFirst(elements, t -> t != null && pred.apply(t));
  }
  
  /**
   * 1 2 3 4 5 6
   * <p>
   * Partitions divides a given list into chunks of a given maxListSize.
   *
   * @param list        the list to partition
   * @param maxListSize the batch of the partition
   * @return divided list [[0, 1, 2], [3, 4, 5]]
   */
  @SuppressWarnings("unchecked") // This cast is fine for a T list
  public static <T> List<List<T>> partition(@NonNull List<T> list, int maxListSize) {
    return (List<List<T>>) partitionInto(list, maxListSize, ArrayList.class);
    
  }
  
  /**
   * 1 2 3 4 5 6
   * <p>
   * Partitions divides a given list into chunks of a given maxListSize.
   *
   * @param list        the list to partition
   * @param maxListSize the batch of the partition
   * @return divided list [[0, 1, 2], [3, 4, 5]]
   */
  public static <T> List<List<T>> partitionInto(@NonNull List<T> list, int maxListSize, Class<? extends List> listType) {
    
    // A size of zero or less is rejected before any chunk count is computed.
    if (maxListSize <= 0) {
      throw new IllegalArgumentException("maxListSize must be greater than zero");
    }
    
    T[] a = (T[]) list.toArray();
    
    // The chunk count rounds up. 7 items with size 3 gives 3 chunks, [0,3), [3,6) and [6,7), with
    // the last holding the remainder; an empty list gives no chunks.
    int size = (int) Math.ceil((double) a.length / maxListSize);
    final List<List<T>> partitioned = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      int followingIndex = i * maxListSize;
      T[] subset = Arrays.copyOfRange(a, i * maxListSize, Math.min(followingIndex + maxListSize, a.length));
      // Each chunk is copied out of the array, so no chunk shares storage with the input list.
      partitioned.add(toListOfType(subset, listType));
    }
    
    return partitioned;
    
  }

  public static <T> int indexOf(@NonNull Collection<T> elements, @NonNull Predicate<T> pred) {
    return indexOfFirst(elements, pred);
  }

  public static <T> List<List<T>> chunk(@NonNull List<T> list, int maxListSize) {
    return partition(list, maxListSize);
  }

  /**
   * Sorts the list in place by the key each element gives, null keys first. A key that can't be
   * read is logged and counts as null.
   */
  public static <T, K extends Comparable<? super K>> void sortBy(@NonNull List<T> list, @NonNull final Function<T, K> key) {
    // Null keys sort before every non-null key, and two nulls compare equal. Collections.sort is
    // stable, so equal keys keep their input order. Keys are recomputed on each comparison.
    java.util.Collections.sort(list, (left, right) -> {
      K leftKey = keyOrNull(key, left);
      K rightKey = keyOrNull(key, right);
      if (leftKey == null || rightKey == null) {
        return leftKey == rightKey ? 0 : (leftKey == null ? -1 : 1);
      }
      return leftKey.compareTo(rightKey);
    });
  }

  @Nullable
  private static <T, K> K keyOrNull(@NonNull Function<T, K> key, T item) {
    try {
      return key.apply(item);
    } catch (Exception e) {
      ErrorReporter.logException(e);
      return null;
    }
  }
}
