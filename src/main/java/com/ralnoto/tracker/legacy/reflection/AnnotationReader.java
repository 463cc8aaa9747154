/*
 * Reads values from arbitrary model objects by finding a public method, inherited ones included,
 * that carries one of this package's runtime annotations, then invoking it with no arguments. Each
 * getter pairs with a finder. When the method is absent or invocation fails, it logs through
 * ErrorReporter and returns a fallback instead of throwing: null, an empty string, an empty list,
 * or true for validity. getMethods has no defined order, so an object with two methods under the
 * same annotation may resolve to either one.
 */
package com.ralnoto.tracker.legacy.reflection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class AnnotationReader {

  /**
   * The annotated method must return a CatalogAssetResult, since only access and invocation errors
   * are caught here; otherwise the result is null.
   */
  public static CatalogAssetResult getCatalogAsset(Object product) {
    Method method = DataSources.findAnnotatedMethod(product, CatalogAsset.class, true);

    if (method != null) {
      try {
        return (CatalogAssetResult) method.invoke(product);
      } catch (IllegalAccessException e) {
        // Ignoring
        ErrorReporter.logException(e);
      } catch (InvocationTargetException e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }

    return null;
  }

  @Nullable
  public static String getCreationTimeText(Object item) {
    // Starts as an empty string, so callers get "" rather than null when no method or value is
    // found.
    String result = "";
    Method creationTimeMethod;
    // For a container with an @ItemsRetriever method, the first child's creation time is used: a
    // group holding [a, b] reports a's time. An empty child list falls back to the container
    // itself.
    if (hasItems(item)) {
      List<Object> items = getItems(item);
      if (!items.isEmpty()) {
        item = items.get(0);
      }
    }
    creationTimeMethod = findCreationTimeMethod(item);
    if (creationTimeMethod != null) {
      try {
        Object returnObject = creationTimeMethod.invoke(item);
        if (returnObject != null) {
          result = returnObject.toString();
        }
      } catch (IllegalAccessException e) {
        // Ignoring
        ErrorReporter.logException(e);
      } catch (InvocationTargetException e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }

    return result;
  }

  public static Method findCreationTimeMethod(Object item) {
    // Returns the first annotated public method that getMethods yields; absence is logged at trace
    // level.
    for (Method method : item.getClass().getMethods()) {
      ItemCreationTime annotation = method.getAnnotation(ItemCreationTime.class);
      if (annotation != null) {
        return method;
      }
    }
    ErrorReporter.logTrace("@ItemCreationTime annotated method is absent in " + item.getClass().getSimpleName());
    return null;
  }

  @Nullable
  public static Object getItemId(Object item) {
    // The invoked method's return value is passed through unchanged, with no type check.
    Method itemIdMethod = findItemIdMethod(item);
    if (itemIdMethod != null) {
      try {
        return itemIdMethod.invoke(item);
      } catch (IllegalAccessException e) {
        // Ignoring
        ErrorReporter.logException(e);
      } catch (InvocationTargetException e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }
    return null;
  }

  private static Method findItemIdMethod(Object item) {
    for (Method method : item.getClass().getMethods()) {
      ItemId annotation = method.getAnnotation(ItemId.class);
      if (annotation != null) {
        return method;
      }
    }
    ErrorReporter.logDebug("@ItemId annotated method is absent in " + item.getClass().getSimpleName());
    return null;
  }

  /**
   * The cast is unchecked, so element types are checked only where callers use the elements.
   * Absence or failure yields an immutable empty list.
   */
  public static <T> List<T> getItems(Object item) {
    Method itemsRetrieveMethod = findItemsMethod(item);
    if (itemsRetrieveMethod != null) {
      try {
        return (List<T>) itemsRetrieveMethod.invoke(item);
      } catch (IllegalAccessException e) {
        // Ignoring
        ErrorReporter.logException(e);
      } catch (InvocationTargetException e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }

    return Collections.emptyList();
  }

  private static <T> Method findItemsMethod(T item) {
    for (Method method : item.getClass().getMethods()) {
      ItemsRetriever annotation = method.getAnnotation(ItemsRetriever.class);
      if (annotation != null) {
        return method;
      }
    }
    ErrorReporter.logDebug("@ItemsRetriever annotated method is absent in " + item.getClass().getSimpleName());
    return null;
  }

  public static List<Link> getLinks(Object item) {
    Method linksMethod = findLinksMethod(item);
    if (linksMethod != null) {
      try {
        return (List<Link>) linksMethod.invoke(item);
      } catch (IllegalAccessException e) {
        // Ignoring
        ErrorReporter.logException(e);
      } catch (InvocationTargetException e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }

    return Collections.emptyList();
  }

  /**
   * Unlike the other finders, a missing method is not logged.
   */
  private static Method findLinksMethod(Object item) {
    for (Method method : item.getClass().getMethods()) {
      ItemLinks annotation = method.getAnnotation(ItemLinks.class);
      if (annotation != null) {
        return method;
      }
    }

    return null;
  }

  /**
   * Returns "" when the method is missing, throws, or returns null; otherwise the value's
   * toString.
   */
  @Nullable
  public static String getModificationTimeText(Object item) {
    String result = "";
    Method modificationTimeMethod = findModificationTimeMethod(item);
    if (modificationTimeMethod != null) {
      try {
        Object returnObject = modificationTimeMethod.invoke(item);
        if (returnObject != null) {
          result = returnObject.toString();
        }
      } catch (IllegalAccessException e) {
        // Ignoring
        ErrorReporter.logException(e);
      } catch (InvocationTargetException e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }

    return result;
  }

  private static Method findModificationTimeMethod(Object item) {
    for (Method method : item.getClass().getMethods()) {
      ItemModificationTime annotation = method.getAnnotation(ItemModificationTime.class);
      if (annotation != null) {
        return method;
      }
    }
    ErrorReporter.logDebug("@ItemModificationTime annotated method is absent in " + item.getClass().getSimpleName());
    return null;
  }

  /**
   * Catches every Throwable, so a method returning something other than a Long, e.g. an Integer 5,
   * ends in a logged ClassCastException and a null result rather than a conversion.
   */
  @Nullable
  public static Long getOrder(@NonNull Object item) {
    Long result = null;
    Method orderMethod = findOrderMethod(item);

    if (orderMethod != null) {
      try {
        Object returnObject = orderMethod.invoke(item);
        if (returnObject != null) {
          result = (Long) returnObject;
        }
      } catch (Throwable e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }
    return result;
  }

  @Nullable
  private static Method findOrderMethod(@NonNull Object item) {
    for (Method method : item.getClass().getMethods()) {
      ItemOrder annotation = method.getAnnotation(ItemOrder.class);
      if (annotation != null) {
        return method;
      }
    }

    ErrorReporter.logDebug("@ItemOrder annotated method is absent in " + item.getClass().getSimpleName());
    return null;
  }

  private static Method findValidMethod(Object item) {
    for (Method method : item.getClass().getMethods()) {
      ItemValid annotation = method.getAnnotation(ItemValid.class);
      if (annotation != null) {
        return method;
      }
    }
    ErrorReporter.logDebug("@ItemValid annotated method is absent in " + item.getClass().getSimpleName());
    return null;
  }

  public static <T> boolean hasItems(T item) {
    return checkHasItems(item);
  }

  private static <T> boolean checkHasItems(T item) {
    for (Method method : item.getClass().getMethods()) {
      ItemsRetriever annotation = method.getAnnotation(ItemsRetriever.class);
      if (annotation != null) {
        return true;
      }
    }
    return false;
  }

  public static Boolean isValid(Object item) {
    Method validMethod = findValidMethod(item);
    Object invokeResult = true;
    if (validMethod != null) {
      try {
        invokeResult = validMethod.invoke(item);
        if (invokeResult instanceof Boolean) {
          return (Boolean) invokeResult;
        }
      } catch (IllegalAccessException e) {
        // Ignoring
        ErrorReporter.logException(e);
      } catch (InvocationTargetException e) {
        // Ignoring
        ErrorReporter.logException(e);
      }
    }
    return Boolean.valueOf(invokeResult.toString());
  }
}
