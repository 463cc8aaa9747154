/*
 * Collects unrelated static helpers used across the app: string formatting and trimming, word and
 * character counting over Unicode code points, speed computation from distances and times, MD5
 * hashing and auth headers, intent builders, resource and package metadata lookups, and
 * ActiveAndroid queries for catalog and profile rows. Several methods take the application from
 * TrackerApplication.getInstance() instead of a Context argument. The only static field is the
 * mediaByTime comparator, which getHeaderImageHref uses to choose the latest header medium.
 * hasLetterOrDigit and countLetterOrDigits walk text through the nested CodePointIterator, and
 * countWords builds on hasLetterOrDigit. Many failures are logged through ErrorReporter and turned
 * into empty, zero or null results.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.reflection.AnnotationReader;
import com.ralnoto.tracker.legacy.callbacks.MediaProvider;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.DeviceRegistrar;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.track.TrackService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

/**
 * Утилиты для использования текст-данных и чисел
 */
public final class DataSources {

  /**
   * Orders media by the ISO timestamp from getTime(); an unparsable time is logged and rethrown as
   * a RuntimeException, so a sort or Collections.max using this comparator stops instead of
   * placing the item.
   */
  private static Comparator<Medium> mediaByTime = (lhs, rhs) -> {
    try {
      Calendar lhsStartedAt = DateUtil.parseIsoCalendar(lhs.getTime());
      Calendar rhsStartedAt = DateUtil.parseIsoCalendar(rhs.getTime());
      return lhsStartedAt.compareTo(rhsStartedAt);
    } catch (ParseException ex) {
      ErrorReporter.logException(ex);
      throw new RuntimeException(ex);
    }
  };

  /**
   * Uses label_with_extra_format, filled with formatKey and then the achievement, when formatKey
   * is non-empty; otherwise uses label_format with the achievement alone. Null and "" both count
   * as empty.
   */
  @NonNull
  public static StringBuilder buildLabel(@NonNull Context ctx, @NonNull String achievement, @Nullable String formatKey) {
    StringBuilder label = new StringBuilder();
    if (!TextUtils.isEmpty(formatKey))
      label.append(StringUtils.getFormattedString(ctx, StringIds.label_with_extra_format, formatKey, achievement));
    else
      label.append(StringUtils.getFormattedString(ctx, StringIds.label_format, achievement));
    return label;
  }

  public static String buildServiceUri(@NonNull Context ctx, @NonNull String resStringName) {
    return String.format(ctx.getString(StringIds.service_scheme) + "://service=%s", resStringName);
  }

  /**
   * Converts milliseconds to seconds with the factor 1000: 500 m over 100000 ms gives 1000 * 500 /
   * 100000 = 5 m/s.
   */
  public static double computeSpeed(double timeDiffMillis, double distanceMeters) {
    double speedMetersPerSecond = 0.0F;
    // A zero interval skips the division and leaves the speed at 0.
    if (0 != timeDiffMillis) {
      speedMetersPerSecond = 1000f * distanceMeters / timeDiffMillis;
    }
    // NaN or infinite results, for instance from NaN or infinite inputs, are logged and reported
    // as 0, so the returned speed is always finite.
    if (Double.isInfinite(speedMetersPerSecond) || Double.isNaN(speedMetersPerSecond)) {
      ErrorReporter.logError("Wrong speed value speed is " + speedMetersPerSecond, " timeDiffMs is " + timeDiffMillis);
      speedMetersPerSecond = 0.0F;
    }
    return speedMetersPerSecond;
  }

  /**
   * Returns 0 when either location is null; otherwise passes the distanceTo result in metres and
   * the difference of the two fix times in milliseconds to computeSpeed.
   */
  public static double computeSpeedBetween(Location last, Location current) {
    double speed = 0.0;
    if (null != last && null != current) {
      final double meters = last.distanceTo(current);
      final double time = last.getTime() - current.getTime();
      speed = computeSpeed(time, meters);
    }
    return speed;
  }

  /**
   * Resolves a string resource by its name at run time through getIdentifier; an unknown name
   * yields id 0, for which getString throws Resources.NotFoundException.
   */
  public static String getStringResource(String shareString) {
    Context ctx = TrackerApplication.getInstance();
    String pkgId = ctx.getPackageName();
    int id = ctx.getResources().getIdentifier(shareString, "string", pkgId);
    return ctx.getString(id);
  }

  public static String normalizeUri(String uri) {
    try {
      try {
        URI previousUri = new URI(uri);
        String newUri = new URI(previousUri.getScheme(), previousUri.getAuthority(), previousUri.getPath(), null, previousUri.getFragment()).toString();
        URI compluteUri = URI.create(newUri);
        return compluteUri.toString();
      } catch (URISyntaxException | NullPointerException t) {
        ErrorReporter.logException(t);
      }
    } catch (Throwable t) {
      return "";
    }
    return "";
  }

  /**
   * Splits on runs of whitespace and counts only tokens holding at least one letter or digit: "Hi
   * - there 42" has the tokens Hi, -, there and 42 and yields 3.
   */
  public static int countWords(@NonNull String s) {
    final String[] words = TextUtils.split(s, Pattern.compile("\\s+"));
    int wordsCount = 0;
    for (String token: words) {
      if (hasLetterOrDigit(token))
        wordsCount++;
    }
    return wordsCount;
  }

  /**
   * Содержит ли массив значений число i
   */
  public static boolean containsValue(int i, int ... values) {
    for (int value : values)
      if (value == i)
        return true;
    return false;
  }

  /**
   * Returns false when there is no current profile row; otherwise compares the stored id with the
   * argument, so a null argument gives false.
   */
  public static boolean isCurrentUser(final String fenveriaId) {
    final DBUserProfile up = LegacyDbUtils.getCurrentUserProfile();
    if (up == null)
      return false;
    final String uuid = LegacyDbUtils.getCurrentUserProfile().getFenveriaId();
    return uuid.equals(fenveriaId);
  }

  /**
   * Builds "Basic " plus Base64 of user:password, with the password taken from the
   * basic_auth_password resource; NO_WRAP keeps line breaks out of the encoded token so the header
   * stays on one line.
   */
  public static String buildBasicAuthHeader() {
    TrackerApplication ctx = TrackerApplication.getInstance();
    final String appAuthPrefix = "user";
    final String appAuthToken = ctx.getString(StringIds.basic_auth_password);
    final StringBuilder builder = new StringBuilder(appAuthPrefix);
    builder.append(':').append(appAuthToken);
    String base64Token = Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP);
    return "Basic " + base64Token;
  }

  public static String md5Hash(String plain) {
    return md5HashWithCase(plain, true);
  }

  /**
   * Returns "" for null or empty input. With toLowerCase set, the text is lowercased before
   * hashing, so ABC and abc give the same digest.
   */
  public static String md5HashWithCase(final String str, final boolean toLowerCase) {
    if (TextUtils.isEmpty(str)) return "";
    String res;
    String plainText = toLowerCase ? str.toLowerCase() : str;
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] digestBytes = md5.digest(plainText.getBytes());
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < digestBytes.length; i++) {
        // Adding 0x100 forces three hex digits and substring(1, 3) keeps the last two: byte 0x0A
        // becomes "10a" and then "0a", so the 16-byte digest always gives 32 lowercase hex
        // characters.
        hexString.append(Integer.toHexString(0x0100 + (digestBytes[i] & 0x00FF)).substring(1, 3));
      }
      res = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      ErrorReporter.logException(e);
      res = "";
    }
    return res;
  }

  /**
   * True when a creator is present and its kind differs from the USER kind, or when the status
   * starts with HKit; a null creator together with an empty status gives false.
   */
  public static boolean isNonUserCreator(@Nullable final Creator creator, @Nullable final String status){
    return (creator != null && !TextUtils.equals(creator.getKind(), Subject.Kind.USER.getKind())) ||
        (!TextUtils.isEmpty(status) && status.startsWith("HKit"));
  }

  /**
   * Возвращает первый аргумент, не равный null
   */
  @Nullable
  public static <T> T firstNonNull(@Nullable T ... args) {
    // Checks the arguments in the order given; returns null when all of them are null or none are
    // passed.
    for (T it: args)
      if (it != null)
        return it;
    return null;
  }

  /**
   * Opens the store listing through the market scheme; FLAG_ACTIVITY_NO_HISTORY keeps the launched
   * screen off the back stack.
   */
  public static void openAppInStore(@NonNull Activity activity) {
    Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
    Intent marketReviewIntent = new Intent(Intent.ACTION_VIEW, marketUri);
    marketReviewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      activity.startActivity(marketReviewIntent);
    } catch (ActivityNotFoundException e) {
      CustomTabsHelper.openUrl(activity, "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }
  }

  /**
   * A sticky post keeps the latest RefreshEvent in the bus, so subscribers that register after
   * this call still receive it when they register.
   */
  public static void postRefreshEvent() {
    EventBus.getDefault().postSticky(new RefreshEvent());
  }

  /**
   * Удаляет первый и последний символ, если строка начинается с круглой или квадратной скобки
   * и заканчивается круглой или квадратной закрывающей скобкой
   */
  @Nullable
  public static String stripBrackets(@Nullable String query) {
    if (TextUtils.isEmpty(query))
      return query;
    // Returns the input unchanged unless it opens with ( or [ and closes with ) or ]; the two
    // brackets need not match, so "(abc]" becomes "abc".
    if (!query.startsWith("(") && !query.startsWith("[") || !query.endsWith(")") && !query.endsWith("]"))
      return query;
    return query.substring(1, query.length() - 1);
  }

  /**
   * Удаляет обрамление строки, если она начинается и заканчивается одной из переданных последовательностей
   */
  @Nullable
  public static String stripWrapper(@Nullable String query, @NonNull String ... brackets) {
    if (TextUtils.isEmpty(query))
      return query;
    // Tries the wrappers in the order given and strips only the first one that both starts and
    // ends the string; "**bold**" with "**" gives "bold".
    for (String enclosePattern: brackets)
      if (query.startsWith(enclosePattern) && query.endsWith(enclosePattern))
        return query.substring(enclosePattern.length(), query.length() - enclosePattern.length());
    return query;
  }

  /**
   * cancel stops any further runs, and purge then removes the cancelled tasks from the timer
   * queue; a null timer is ignored.
   */
  public static void cancelTimer(@Nullable Timer timerInstance) {
    if (null != timerInstance) {
      timerInstance.cancel();
      timerInstance.purge();
    }
  }

  /**
   * An empty argument list gives true.
   */
  public static boolean allTrue(boolean ... values) {
    for (boolean value: values)
      if (!value)
        return false;
    return true;
  }

  /**
   * An empty argument list gives false.
   */
  public static boolean anyTrue(boolean ... values) {
    for (boolean value: values)
      if (value)
        return true;
    return false;
  }

  public static String bearerToken(@NonNull String authToken) {
    return "Bearer " + authToken;
  }

  /**
   * Tracking is stopped and the active workout id reset to -1 only while a track is running; step
   * tracking, scheduled tasks and the analytics user id are then cleared in every case.
   */
  public static void clearUserSession(@NonNull Context ctx) {
    if (TrackService.isTrackingActive()) {
      TrackService.stopTrackingService(ctx);
      TrackerApplication.getInstance().getSettings().setActiveWorkoutDatabaseId(-1L);
    }
    StepTrackerService.setEnabled(ctx, false);
    TaskManager.cancelAll(ctx);
    TrackerApplication.getInstance().getAnalytics().setUserId("");
    // Device unregistration runs last, and any exception from it is logged rather than rethrown,
    // so the cleanup done above is kept.
    try {
      DeviceRegistrar.getInstance().unregisterDevice();
    } catch (Exception e) {
      ErrorReporter.logException(e);
    }
  }

  /**
   * Walks code points rather than chars, so a letter stored as a surrogate pair is tested as one
   * character; returns at the first letter or digit.
   */
  public static boolean hasLetterOrDigit(@NonNull String str) {
    CodePointIterator codePointIterator = new CodePointIterator(str);
    while (codePointIterator.hasNext()) {
      final int codePoint = codePointIterator.nextCodePoint();
      if (Character.isLetter(codePoint) || Character.isDigit(codePoint))
        return true;
    }
    return false;
  }

  /**
   * ACTION_SENDTO with a bare mailto: URI limits the targets to mail apps; recipients, subject and
   * body travel as extras, and the intent is wrapped in a chooser with an empty title.
   */
  @NonNull
  public static Intent createEmailIntent(EmailMessage emailMessage) {
    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailMessage.getEmails());
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailMessage.getSubject());
    emailIntent.putExtra(Intent.EXTRA_TEXT, emailMessage.getMessage());
    return Intent.createChooser(emailIntent, "");
  }

  /**
   * Null or empty arrays return at once. Regular files are deleted, while directories are
   * descended into through listFiles() and are left in place. An exception is logged and ends the
   * walk of the array being processed at that level.
   */
  public static void deleteRecursively(File[] fileOrDirectory) {
    try {
      if (null == fileOrDirectory || fileOrDirectory.length <= 0)
        return;
      for (File elem: fileOrDirectory)
        if (elem.isDirectory())
          deleteRecursively(elem.listFiles());
        else
        if (elem.isFile())
          elem.delete();
    } catch (Exception ex) {
      ErrorReporter.logException(ex);
    }
  }

  /**
   * Compares only the last character with the separator. When the text is empty or does not end
   * with it, the span is framed by separators before and after; otherwise it is appended directly
   * with no trailing separator.
   */
  public static void appendLine(final TextView tv, final Spannable html) {
    final String lineSeparator = StringUtils.firstNonNull(System.getProperty("line.separator"), "\n");
    final String text = tv.getText().toString();
    boolean newLineAdded = (text.isEmpty() || !text.substring(text.length() - 1).equals(lineSeparator));
    if (newLineAdded) {
      tv.append(lineSeparator);
    }
    tv.append(html);
    if (newLineAdded) {
      tv.append(lineSeparator);
    }
  }

  /**
   * Null and empty input come back as given; "abc" becomes "abc ", while "abc\n" is unchanged
   * because any whitespace counts.
   */
  @Nullable
  public static String ensureTrailingSpace(@Nullable String input) {
    if (TextUtils.isEmpty(input))
      return input;
    char lastChar = input.charAt(input.length() - 1);
    if (Character.isWhitespace(lastChar))
      return input;
    return input.concat(" ");
  }

  /**
   * Looks up the catalog achievement for the key and tier. A blank key, a missing row or a blank
   * name leaves the name empty, and the chosen format is still filled with that empty name.
   */
  public static StringBuilder buildAchievementText(@NonNull Context ctx, String achievementKey, Integer tier, @Nullable String formatKey) {
    StringBuilder achievementName = new StringBuilder();
    StringBuilder text = new StringBuilder();
    if (!TextUtils.isEmpty(achievementKey)) {
      CatalogAchievement achievement = LegacyDbUtils.getAchievement(achievementKey, tier);
      if (achievement != null && !TextUtils.isEmpty(achievement.getName()))
        achievementName.append(achievement.getName());
    }
    if (!TextUtils.isEmpty(formatKey))
      text.append(StringUtils.getFormattedString(ctx, StringIds.achievement_with_extra_format, formatKey, achievementName.toString()));
    else
      text.append(StringUtils.getFormattedString(ctx, StringIds.achievement_format, achievementName.toString()));
    return text;
  }

  /**
   * executeSingle returns the first distinct row whose Key matches, or null when there is none.
   */
  @Nullable
  public static CatalogActivity findCatalogActivity(@NonNull String activityKey) {
    return new Select().distinct().from(CatalogActivity.class).where("Key = ?",
        activityKey).executeSingle();
  }

  /**
   * Runs the same query as findCatalogActivity. When a row with a non-empty phrase exists, a new
   * builder holding the phrase is returned; otherwise the caller's builder comes back. The passed
   * builder is not modified in either case.
   */
  @NonNull
  public static StringBuilder findActivityPhrase(@NonNull String activityKey, @NonNull StringBuilder activityPhrase) {
    CatalogActivity act = new Select().distinct().from(CatalogActivity.class).where("Key = ?", activityKey).executeSingle();
    if (null != act) {
      if (!act.getPhrase().isEmpty()){
        activityPhrase = new StringBuilder();
        activityPhrase.append(act.getPhrase());
      }
    }
    return activityPhrase;
  }

  /**
   * Найти первый метод на аннотацию.
   */
  @Nullable
  public static Method findAnnotatedMethod(@NonNull final Object context, @NonNull final Class annotation, boolean silent) {
    // Scans the public methods from getMethods(), inherited ones included, whose order is
    // unspecified, so with several annotated methods the one returned depends on reflection order.
    // Setting silent suppresses the debug log when none is found.
    Class<?> subject = context.getClass();
    Method subjectMethod = null;
    Method[] original = subject.getMethods();
    for (Method elem: original) {
      if (elem.getAnnotation(annotation) != null) {
        subjectMethod = elem;
        break;
      }
    }
    if (null == subjectMethod && !silent)
      ErrorReporter.logDebug(annotation.getSimpleName() + " annotated method is absent in " + subject.getSimpleName());
    return subjectMethod;
  }

  @NonNull
  public static String getAppName() {
    Context ctx = TrackerApplication.getInstance();
    return ctx.getString(StringIds.app_name);
  }

  /**
   * Returns null, after logging, when the package lookup fails.
   */
  @Nullable
  public static String getAppVersionName() {
    Context ctx = TrackerApplication.getInstance();
    String appVersionName = null;
    try {
      String pkgName = ctx.getPackageName();
      PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
      appVersionName = packageInfo.versionName;
    } catch (Exception e) {
      ErrorReporter.logException(e);
    }
    return appVersionName;
  }

  /**
   * Scans media of type profile in collection order and returns the href of the first IMAGE format
   * found; returns null when none of them has one.
   */
  @Nullable
  public static String getProfileImageHref(@NonNull MediaProvider provider) {
    final Collection<Medium> mediaList = StringUtils.emptyIfNull(provider.getMedia());
    String imageHref = null;
    if (mediaList.isEmpty())
      return imageHref;
    for (Medium medium : mediaList) {
      if ("profile".equals(medium.getType())) {
        for (Format format: medium.getFormats())
          if (Format.Type.IMAGE.getType().equals(format.getType())) {
            return format.getHref();
          }
      }
    }
    return imageHref;
  }

  public static List<String> getStringList(@NonNull Context ctx) {
    return Arrays.asList(ctx.getResources().getStringArray(ArrayRes2.string_list));
  }

  /**
   * Reads the profile row flagged CurrentUser = 1; returns null when no row is flagged.
   */
  @Nullable
  public static String getCurrentFenveriaId() {
    DBUserProfile dbUserProfile = new Select().from(DBUserProfile.class).where("CurrentUser = ?", 1).executeSingle();
    return null == dbUserProfile ? null : dbUserProfile.getFenveriaId();
  }

  /**
   * Passes image as the key, so the preferred and the fallback format types are both image.
   */
  @Nullable
  public static String getImageHref(@Nullable List<Medium> media) {
    return getHeaderImageHref(media, "image");
  }

  /**
   * Возвращает ссылку на изображение из самого позднего заголовка
   */
  @Nullable
  public static String getHeaderImageHref(@Nullable List<Medium> media, @NonNull String imageKey) {
    // Keeps header media that have a format of imageKey or image and picks the latest one by
    // mediaByTime. It then prefers that medium's imageKey format and falls back to image: with key
    // thumb and a latest header holding only image, the image href is returned.
    if (null == media || media.isEmpty())
      return null;
    Collection<Medium> headers = CollectionUtils.filterNonNull(media,
      m -> "header".equals(m.getType()) &&
        CollectionUtils.findFirst(StringUtils.emptyIfNull(m.getFormats()), f -> imageKey.equals(f.getType()) || "image".equals(f.getType())) != null);
    if (headers.isEmpty())
      return null;
    // An unparsable time in any remaining header makes the comparator throw, so this call raises a
    // RuntimeException instead of returning null.
    Medium img = Collections.max(headers, mediaByTime);
    if (null != img) {
      Format formatType = CollectionUtils.findFirst(StringUtils.emptyIfNull(img.getFormats()), f -> imageKey.equals(f.getType()));
      if (null == formatType)
        formatType = CollectionUtils.findFirst(StringUtils.emptyIfNull(img.getFormats()), f -> "image".equals(f.getType()));
      return null != formatType ? formatType.getHref() : null;
    }
    return null;
  }

  /**
   * ACTION_DIAL opens the dialer with the number filled in but does not place the call; fromParts
   * encodes the number as the tel scheme-specific part.
   */
  public static Intent createDialIntent(@NonNull Context ctx, @NonNull String phoneNumber) {
    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
    dialIntent.setData(Uri.fromParts("tel", phoneNumber, null));
    return dialIntent;
  }

  /**
   * Starts from currentTimeMillis, so the result is the later of that instant and the newest
   * parseable modification time. Elements with empty or unparsable times are skipped; if every
   * element is older than now, now is returned.
   */
  @NonNull
  public static <T> Date getLatestDate(@Nullable List<T> list, long currentTimeMillis) {
    Date dbLatestDate = new Date(currentTimeMillis);
    for (T elem : StringUtils.emptyIfNull(list)) {
      String originDate = AnnotationReader.getModificationTimeText(elem);
      if (TextUtils.isEmpty(originDate))
        continue;
      Date parsed = DateUtil.parseIsoOrNull(originDate);
      if (null == parsed)
        continue;
      if (parsed.after(dbLatestDate))
        dbLatestDate = parsed;
    }
    return dbLatestDate;
  }

  /**
   * GET_META_DATA is needed for applicationInfo.metaData to be filled. Returns null when the
   * bundle or the key is absent, or when the package lookup fails.
   */
  @Nullable
  public static String getMetaDataString(@NonNull Context ctx, @NonNull String metaName) {
    String metaData = null;
    PackageManager packageManager = ctx.getPackageManager();
    try {
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo != null) {
        Bundle bundle = applicationInfo.metaData;
        if (bundle != null) {
          metaData = bundle.getString(metaName);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      ErrorReporter.logException(e);
    }
    return metaData;
  }

  /**
   * 3.5 and -3.5 both give -3.5.
   */
  public static double negativeAbs(double value) {
    return -Math.abs(value);
  }

  /**
   * Steps through a string one Unicode code point at a time; a null string simply has no elements.
   */
  public static class  CodePointIterator {

    private int position = 0;
    private final String text;

    public CodePointIterator(final String text) {
      this.text = text;
    }

    public boolean hasNext() {
      return text != null && position < text.length();
    }

    public int nextCodePoint() {
      final int codePoint = text.codePointAt(position);
      // Advancing by charCount steps over both halves of a surrogate pair, so an emoji stored as
      // two chars comes back as one code point.
      position += Character.charCount(codePoint);
      return codePoint;
    }
  }

  /**
   * Подсчитать, сколько в строке цифр или букв
   */
  public static int countLetterOrDigits(String text) {
    // Counts code points that are letters or digits: "a1 !" gives 2, and null or empty text gives
    // 0.
    final CodePointIterator iterator = new CodePointIterator(text);
    int counter = 0;
    int currentCodePoint;
    while (iterator.hasNext()) {
      currentCodePoint = iterator.nextCodePoint();
      if (Character.isLetter(currentCodePoint) || Character.isDigit(currentCodePoint))
        ++counter;
    }
    return counter;
  }


  @Nullable
  public static AppCompatActivity findActivity(Context context) {
    // Unwraps ContextWrapper layers through getBaseContext until an AppCompatActivity appears; a
    // context that is not a wrapper, null included, ends the search with null.
    while (context instanceof ContextWrapper) {
      if (context instanceof AppCompatActivity)
        return (AppCompatActivity) context;
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  /**
   * Workouts recorded here carry the app name as their source.
   */
  public static String getCurrentSource() {
    return getAppName();
  }

  @Nullable
  public static String formatLabel(@Nullable String label) {
    // Adds one trailing space unless the label already ends in whitespace.
    return ensureTrailingSpace(label);
  }

  /**
   * Parameters to initiate a service connection: where the service sends the user back to.
   */
  @NonNull
  public static java.util.Map<String, String> buildInitParams(@NonNull Context ctx, @NonNull String serviceKey) {
    // The map holds only redirectUri, built by buildServiceUri from the service key.
    java.util.Map<String, String> params = new java.util.HashMap<>();
    params.put("redirectUri", buildServiceUri(ctx, serviceKey));
    return params;
  }
}
