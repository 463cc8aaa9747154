/*
 * Describes one link found in markdown text (its LinkType, the raw href and an optional extra) and
 * renders markdown into a TextView with clickable spans. setMarkdownTextInternal clears the view
 * and calls appendMarkdown, which appends the text before the first link, the link title wrapped
 * in a cloned LinkSpan targeting a parsed MarkdownMessage, and then recurses on the rest; a
 * ViewFilter receives clicks, by default resolving the url through the application's lifecycle
 * state. Links are classified by substring match against LinkType urls, either in enum order
 * (parseFirstLink) or by priority groups (parseLink). Bold and italic formatting follow the links.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.SocialActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.callbacks.ViewFilter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.custom.ClickableIconSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses markdown links of the form [title](url) and renders them as spans.
 * Link types are grouped into a few common categories
 */

public class MarkdownMessage {

    /**
     * Passed along with the url when the default link handler resolves a click.
     */
    private String extra;
    //Raw link target; when empty the type's url is used
    private String rawMarkDown;
    @NonNull
    private LinkType type;
    /**
     * Filled once in the static block; findLinkInGroup iterates the list stored for a key, so a
     * key without an entry there fails with a NullPointerException.
     */
    public static Map<Integer, List<LinkType>> linkTypesByGroup = new HashMap<>();

    //Link groups, searched from comments down to users by parseLink
    private static final int USERS_LINK_GROUP = 0;
    private static final int TEAMS_LINK_GROUP = 1;
    private static final int COMMENTS_LINK_GROUP = 2;

    static {
        // Within each list, plural urls stay ahead of their singular prefixes because
        // findLinkInGroup returns on the first type found.
        final List<LinkType> usersLinks = new ArrayList<>();
        usersLinks.add(LinkType.RESOURCES_USERS);
        usersLinks.add(LinkType.RESOURCES_USER);
        usersLinks.add(LinkType.RESOURCES_PHONE);
        usersLinks.add(LinkType.RESOURCES_EMAIL);
        usersLinks.add(LinkType.ARTICLES);
        linkTypesByGroup.put(USERS_LINK_GROUP, usersLinks);

        final List<LinkType> teamLinks = new ArrayList<>();
        teamLinks.add(LinkType.RESOURCES_MOVES);
        teamLinks.add(LinkType.RESOURCES_MOVE);
        teamLinks.add(LinkType.RESOURCES_ACHIEVEMENTS);
        teamLinks.add(LinkType.RESOURCES_ACHIEVEMENT);
        teamLinks.add(LinkType.RESOURCES_CHALLENGES);
        teamLinks.add(LinkType.RESOURCES_CHALLENGE);
        linkTypesByGroup.put(TEAMS_LINK_GROUP, teamLinks);

        final List<LinkType> messageLinks = new ArrayList<>();
        messageLinks.add(LinkType.RESOURCES_COMMENTS);
        messageLinks.add(LinkType.RESOURCES_COMMENT);
        messageLinks.add(LinkType.RESOURCES_TAG);
        messageLinks.add(LinkType.RESOURCES_MEDIA);
        linkTypesByGroup.put(COMMENTS_LINK_GROUP, messageLinks);
    }

    /**
     * A full link: lazy title in brackets, at most one whitespace, then a non-empty href ending at
     * the first closing parenthesis; since . excludes line breaks, neither part may span lines.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("\\[(.*?)\\]\\s?\\((.+?)\\)");
    /**
     * Locates only the "](" junction, with any amount of whitespace, so extractLinkUrl can start
     * the href right after it.
     */
    private static final Pattern LINK_END_PATTERN = Pattern.compile("\\]\\s*\\(");

    public MarkdownMessage(@NonNull LinkType type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRawMarkDown(@Nullable String rawMarkDown) {
        this.rawMarkDown = rawMarkDown;
    }

    public String getExtra() {
        return extra;
    }

    @NonNull
    public LinkType getType() {
        return type;
    }

    public String getUrl() {
        return TextUtils.isEmpty(rawMarkDown) ? type.getUrl() : rawMarkDown;
    }

    /**
     * Runs when an asynchronous achievement lookup returns; the weak reference lets the view be
     * collected meanwhile, and if it was, only the span is updated.
     */
    private static void applyIcon(ClickableIconSpan span, String url, WeakReference<TextView> textViewWeakReference) {
        try {
            span.setIconText(url);
            final TextView textView = textViewWeakReference.get();
            if (textView != null) {
                //Re-set the text so the span is drawn again with the loaded icon
                textView.setText(textView.getText());
                textView.postInvalidate();
            }
        } catch (Throwable e) {
            ErrorReporter.logException(e);
        }
    }


    /**
     * The three public entry points differ only in which handler and span prototype they pass; the
     * defaults are createLinkHandler and a ColorLinkSpan.
     */
    public static boolean setMarkdownText(@NonNull TextView textView, @NonNull String markdown) {
        return setMarkdownTextInternal(textView, markdown, MarkdownMessage.createLinkHandler(), createDefaultSpan(textView));
    }

    public static boolean setMarkdownTextWithSpan(@NonNull TextView textView, @NonNull String markdown, @NonNull LinkSpan span) {
        return setMarkdownTextInternal(textView, markdown, MarkdownMessage.createLinkHandler(), span);
    }

    public static boolean setMarkdownTextWithHandler(@NonNull TextView textView, @NonNull String markdown, @NonNull ViewFilter handler) {
        return setMarkdownTextInternal(textView, markdown, handler, createDefaultSpan(textView));
    }

    public static boolean setMarkdownTextInternal(@NonNull TextView textView, @NonNull String markdown, @NonNull ViewFilter callback, @NonNull LinkSpan span) {
        // Cleared first because appendMarkdown only appends.
        textView.setText(null);
        boolean hasLinks;
        try {
            hasLinks = appendMarkdown(textView, markdown, false, callback, span);
        } catch (Exception e) {
            try {
                ErrorReporter.logException(e);
                // A render error empties the view and reports no links.
                textView.setText("");
            } catch (Exception e1) {
                ErrorReporter.logException(e1);
                textView.setText(null);
            }
            return false;
        }

        try {
            if (hasLinks) {
                // LinkMovementMethod is what delivers taps to the clickable spans appended above.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // appendMarkdown appends nothing when there is no link, so the plain markdown is
                // set here before formatting.
                textView.setText(markdown);
            }

            //Apply bold statements
            BoldMarkdownFormatter.applyBold(textView);
            //Apply cursive statements
            ItalicMarkdownFormatter.applyItalic(textView);
            // The result is true only when at least one link was found; a failure in the
            // formatters instead clears the view and returns false.
            return hasLinks;
        } catch (Exception e) {
            ErrorReporter.logException(e);
            textView.setText(null);
            return false;
        }
    }


    public static boolean appendMarkdown(@NonNull TextView textView, @NonNull String markdown, boolean isRecursiveCalling, @NonNull ViewFilter callback, @NonNull LinkSpan span) throws CloneNotSupportedException {
        // Only the top-level call may report false, and it then appends nothing; once a link has
        // been handled, every path returns true.
        if (!isRecursiveCalling && !hasLink(markdown)) {
            return false;
        }

        //In a recursive call without further links, the rest is appended as plain text
        if (isRecursiveCalling && !hasLink(markdown)) {
            textView.append(markdown);
            return true;
        }

        // Offset of the first complete link; everything before it is appended as plain text.
        int startBracket = indexOfLink(markdown);


        textView.append(markdown.substring(0, startBracket));
        // The title runs from after "[" to the first "]" that follows it.
        final SpannableString linkTitle = new SpannableString(markdown.substring(startBracket + 1, markdown.indexOf("]", startBracket)));

        // The href is classified against LinkType; when no constant's url occurs in it the result
        // is null, and neither the title nor the url is appended for this link.
        MarkdownMessage markdownMessage = MarkdownMessage.parseFirstLink(markdown);
        // The caller's span is a prototype: each link gets its own clone so targets and urls do
        // not overwrite each other, while the recursion keeps passing the unmodified original.
        LinkSpan newSpan = span.clone();

        if (markdownMessage != null) {

            if (markdownMessage.getType().equals(LinkType.RESOURCES_ACHIEVEMENTS)) {
                // Achievement links take an icon span instead of the cloned span and are appended
                // by applyAchievementIcon.
                applyAchievementIcon(markdownMessage, callback, linkTitle, textView);
            } else {
                newSpan.setLinkTarget(markdownMessage);
                newSpan.setClickListener(callback);
                linkTitle.setSpan(newSpan, 0, linkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (newSpan.isClickable()) {
                    //Clickable links also get the typeface span
                    final CatalogTypefaceSpan fontSpan = MarkdownMessage.createPlaceholderSpan();
                    linkTitle.setSpan(fontSpan, 0, linkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.append(linkTitle);
            }
        }

        int endBracket = markdown.indexOf(")", startBracket);
        //A "]" after the first ")" means that ")" is part of the title, so the href's ")" is searched after "]("
        int potentialNewClose = markdown.indexOf("]", startBracket);

        // Example: "[a)b](x)" has ")" at 2 and "]" at 4; rest is "a)b](x)", whose "](" is at 3 and
        // next ")" at 6, so endBracket becomes 1 + 6 = 7, the real closing parenthesis.
        if (potentialNewClose > endBracket) {
            String restMarkdown = markdown.substring(startBracket + 1, markdown.length());
            int openHref = restMarkdown.indexOf("](");
            potentialNewClose = restMarkdown.indexOf(")", openHref + 1);
            if (potentialNewClose != -1) {
                endBracket = markdown.indexOf(restMarkdown) + potentialNewClose;
            }
        } else {
            if (endBracket < startBracket) {
                endBracket = markdown.indexOf(")", markdown.indexOf(markdown.substring(startBracket + 1)));
            }

            if (endBracket == -1) {
                // Thrown to setMarkdownTextInternal, which logs it and empties the view.
                throw new IllegalArgumentException("Markdown is broken");
            }
        }

        String restMarkdown = markdown.substring(endBracket + 1);


        // Any "[" counts here, even one that does not start a full link; the recursive call then
        // appends that tail as plain text.
        int nestedLinkStart = restMarkdown.indexOf("[");
        if (markdownMessage != null) {
            // The href is taken again from the whole remaining markdown and stored on both the
            // message and the span.
            String markdownString = extractLinkUrl(markdown);
            markdownMessage.setRawMarkDown(markdownString);
            newSpan.setUrl(markdownString);

        }

        //If remaining markdown has no more links, append the remaining text
        if (nestedLinkStart == -1) {
            textView.append(restMarkdown);
            return true;
        }

        //Append the text before the next link
        CharSequence restProcessedMarkdown = restMarkdown.substring(0, nestedLinkStart);
        textView.append(restProcessedMarkdown);

        //Recursively processing rest of markdown
        restMarkdown = restMarkdown.substring(nestedLinkStart);
        // Recursion depth grows by one for each further "[" segment.
        return appendMarkdown(textView, restMarkdown, true, callback, span);

    }

    public static ViewFilter createLinkHandler() {
        // Each click resolves the message's url and extra through the application's lifecycle
        // state; the lambda returns true in every case.
        return (view, markdownMessage) -> {
            TrackerApplication.getInstance().getLifecycleState().resolve(
                    view.getContext(),
                    markdownMessage.getUrl(),
                    markdownMessage.getExtra(),
                    false);
            return true;
        };
    }

    @NonNull
    public static CatalogTypefaceSpan createPlaceholderSpan() {
        return new CatalogTypefaceSpan();
    }


    @NonNull
    private static LinkSpan createDefaultSpan(@NonNull TextView textView) {
        // The default link colour comes from a theme attribute looked up in the view's context.
        return new ColorLinkSpan(ThemeManager.getAttrColor(textView.getContext(), ResourceIds.resIdLowW));
    }


    private static void applyAchievementIcon(MarkdownMessage md, ViewFilter callback, Spannable linkTitle, TextView textView) {
        //Provides the icon, and text of achievement (badge)
        final ClickableIconSpan clickableIconSpan = new ClickableIconSpan(textView.getContext());
        clickableIconSpan.setLinkTarget(md);
        clickableIconSpan.setClickListener(callback);
        linkTitle.setSpan(clickableIconSpan, 0, linkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The icon span is appended now with no icon; the lookups below set it later through
        // applyIcon.
        DataSources.appendLine(textView, linkTitle);
        final String achievementId = extractAchievementId(md);
        final WeakReference<TextView> textViewWeakReference = new WeakReference<>(textView);

        // Completed achievements are searched first and cached achievements only when the id is
        // absent there; errors in either are logged. A null id never equals an achievement id, so
        // no icon is set.
        CoachMessageRepository.getInstance().getCompletedAchievements(Category.ALL_GOALS_CATEGORIES).
                subscribe((achievementsList) -> {
                    AchievementsList.Datum result = CollectionUtils.findFirst(achievementsList.getData(), (achievement) -> achievement.getId().equals(achievementId));
                    if (result != null) {
                        applyIcon(clickableIconSpan, result.getIcon(), textViewWeakReference);
                    } else {
                        CoachMessageRepository.getInstance().getCachedAchievements(Category.ALL_GOALS_CATEGORIES).
                                subscribe((achievementsList1) -> {
                                    if (!StringUtils.isNullOrEmpty(achievementsList1.getData())) {
                                        AchievementsList.Datum result1 = CollectionUtils.findFirst(achievementsList1.getData(), (achievement) -> achievement.getId().equals(achievementId));
                                        if (result1 != null) {
                                            applyIcon(clickableIconSpan, result1.getIcon(), textViewWeakReference);
                                        }
                                    }

                                }, ErrorReporter::logException);
                    }
                }, ErrorReporter::logException);
    }


    @Nullable
    public static MarkdownMessage parseFirstLink(@NonNull String markdown) {
        //Parsing href url in markdown. The link title is not used here
        String href = extractLinkUrl(markdown);
        if (TextUtils.isEmpty(href))
            return null;

        for (LinkType type : LinkType.values()) {
            if (href.contains(type.getUrl())) {
                final MarkdownMessage markdownMessage = new MarkdownMessage(type);
                markdownMessage.setRawMarkDown(href);

                return markdownMessage;
            }

        }
        return null;
    }

    @Nullable
    private static String extractLinkUrl(@NonNull String markdown) {
        if (!hasLink(markdown)) {
            return null;
        }

        try {
            Matcher matcher = LINK_END_PATTERN.matcher(markdown);
            if (matcher.find()) {
                int openHref = matcher.end();
                // The first ")" in the whole string may lie before the href, for instance inside
                // the title, in which case the search restarts after the junction. Example:
                // "[a)](u)" has the junction end at 5 and a ")" at 2, so the rest "u)" gives 5 + 1
                // = 6 and the href is "u".
                int potentialNewClose = markdown.indexOf(")");
                if (potentialNewClose < openHref) {
                    String restMarkdown = markdown.substring(openHref, markdown.length());
                    potentialNewClose = markdown.indexOf(restMarkdown) + restMarkdown.indexOf(")");
                }
                return markdown.substring(openHref, potentialNewClose);
            }
        } catch (Exception e) {
            // Index errors from a missing closing parenthesis are logged and turn into null.
            ErrorReporter.logException(e);
        }
        return null;
    }

    /**
     * Extracts the achievement id, if the markdown contains it
     */
    @Nullable
    public static String extractAchievementId(@NonNull MarkdownMessage md) {
        String url = md.getType().getUrl();
        String source = md.getUrl();
        //The url is only the type's base url, so it holds no id
        if (url.equals(source)) {
            return null;
        }
        try {
            final int lastIndex = source.lastIndexOf("/");
            if (lastIndex == -1) {
                return null;
            }
            final String achievementId = source.substring(lastIndex + 1, source.length());
            return achievementId;
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    public static Intent createIntent(@NonNull Category type) {
        //Coach chat for goal categories, social screen for SOCIAL, default intent otherwise
        final Intent intent;
        if (Category.getAllGoalsCategoriesList().contains(type)) {
            intent = new Intent(TrackerApplication.getInstance(), CoachChatActivity.class);
        } else if (type == Category.SOCIAL) {
            intent = new Intent(TrackerApplication.getInstance(), SocialActivity.class);
        } else {
            intent = createDefaultIntent();
        }
        return intent;
    }

    public static int indexOfLink(@NonNull String markdown) {
        // Returns the start of the first complete link, or -1 when there is none.
        final Matcher matcher = LINK_PATTERN.matcher(markdown);
        try {
            if (matcher.find()) {
                return matcher.start();
            }
        } catch (IllegalStateException e) {
            ErrorReporter.logException(e);
        }

        return -1;
    }

    /**
     * Handling intent for unsupported types
     */
    @NonNull
    private static Intent createDefaultIntent() {
        return TrackerApplication.getInstance().getRestartIntent();
    }

    @Nullable
    public static MarkdownMessage findLinkInGroup(int linkGroup, @NonNull String markdown) {
        // All hrefs are collected first; types are then tried in group order, the whole-text
        // contains check skipping types that never occur, and the first href containing the
        // current type's url becomes the result.
        final List<String> foundLinks = splitLinks(markdown);
        for (LinkType linkType : linkTypesByGroup.get(linkGroup)) {
            if (StringUtils.hasItems(foundLinks) && markdown.contains(linkType.getUrl())) {
                for (String markdownUrl : foundLinks) {
                    if (markdownUrl.contains(linkType.getUrl())) {
                        final MarkdownMessage markdownMessage = new MarkdownMessage(linkType);
                        markdownMessage.setRawMarkDown(markdownUrl);
                        return markdownMessage;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public static MarkdownMessage parseLink(String markdown) {
        MarkdownMessage markdownMessage = null;
        if (MarkdownMessage.countLinks(markdown) > 0) {
            markdownMessage = MarkdownMessage.findLinkInGroup(COMMENTS_LINK_GROUP, markdown);
            if(markdownMessage == null) {
                markdownMessage = MarkdownMessage.findLinkInGroup(TEAMS_LINK_GROUP, markdown);
            }
            if(markdownMessage == null) {
                markdownMessage = MarkdownMessage.findLinkInGroup(USERS_LINK_GROUP, markdown);
            }
            return markdownMessage;
        } else if(MarkdownMessage.countLinks(markdown) == 0) {
            markdownMessage = MarkdownMessage.parseFirstLink(markdown);
        }

        return markdownMessage;
    }


    /**
     * Collects the href of every link in the markdown
     */

    public static List<String> splitLinks(@NonNull String markdown) {
        int openHref;
        int closeHref;

        final List<String> urlList = new ArrayList<>();
        // Each pass takes the first href, then cuts the text at its ")" so the next pass sees the
        // following link.
        while (MarkdownMessage.hasLink(markdown)) {
            // Unlike extractLinkUrl, the junction must be "](" with no whitespace in between.
            openHref = markdown.indexOf("](");
            //Moving opening marker to beginning of proper link
            openHref += 2;
            // After the first pass the text starts with the previous ")", so this fallback also
            // fires then. Example: "[a](x) [b](y)" yields x, leaves ") [b](y)", and the ")" at 0
            // lies before the junction, so the search moves past it and yields y.
            closeHref = markdown.indexOf(")");
            //Cases when markdown contains "\n" before ) for example, should sync with MarkdownMessage.extractLinkUrl
            if (closeHref < openHref) {
                String restMarkdown = markdown.substring(openHref, markdown.length());
                closeHref = markdown.indexOf(restMarkdown) + restMarkdown.indexOf(")");
            }
            final String formerLink = markdown.substring(openHref, closeHref);
            urlList.add(formerLink);
            markdown = markdown.substring(closeHref, markdown.length());
        }

        return urlList;
    }


    public static int countLinks(@NonNull String markdown) {
        int count = 0;
        Matcher matcher = LINK_PATTERN.matcher(markdown);
        // Counts non-overlapping complete links.
        while (matcher.find())
            count++;

        return count;
    }

    /**
     * @return true if markdown contains some links
     */
    public static boolean hasLink(@NonNull String markdown) {
        return LINK_PATTERN.matcher(markdown).find();
    }

    /**
     * Extract notification category
     */
    @Nullable
    public static String getNotificationCategory(NotificationsResult notificationsResult) {
        // Only the first notification is read; a null result, null or empty data, or a null first
        // entry gives null.
        if (notificationsResult == null) {
            return null;
        }

        if (notificationsResult.getData() == null || notificationsResult.getData().isEmpty()) {
            return null;
        }

        final NotificationDatum firstNotification = notificationsResult.getData().get(0);
        if (firstNotification == null) {
            return null;
        }

        return firstNotification.getCategory();
    }

    @Override
    public String toString() {
        // Includes Object's default string through super.toString.
        return "MessageMarkDown{"
                + "mMarkDownType='" + type + '\''
                + ", rawMarkDown='" + rawMarkDown + '\''
                + "} " + super.toString();
    }

}
