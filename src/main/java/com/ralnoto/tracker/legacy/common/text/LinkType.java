/*
 * Maps each kind of in-app, resource, phone, mail and web link to the url prefix that identifies
 * it. MarkdownMessage.parseFirstLink walks values() in declaration order and takes the first
 * constant whose url occurs anywhere in a link's href, and findLinkInGroup does the same over its
 * group lists, so the order of constants is part of the behaviour: a constant whose url contains
 * another's must come earlier. getUrl and getMessage return the same string, and
 * MarkdownHelper.buildLink appends "/" plus a suffix to it when writing links.
 */
package com.ralnoto.tracker.legacy.common.text;

import app.ui.util.TextSource;

public enum LinkType implements TextSource {
    /**
     * Listed first, so any href containing this prefix resolves here before every other constant.
     */
    SIGNED_LINK("tracker://signed_link"),
    CONNECTIONS("tracker://functions/track/connections"),
    TRACK_SLEEP("tracker://functions/track/sleep"),
    TRACK_ACTIVITY("tracker://functions/track/activity"),
    TRACK_PARTICULAR_ACTIVITY("tracker://functions/track_activity"),
    TRACK_STEPS("tracker://functions/track/steps"),
    TRACK("tracker://functions/track"),

    USER_DIRECTORY("tracker://functions/social/userdirectory"),
    INVITE_USER("tracker://functions/social/inviteuser"),
    CHALLENGES("tracker://functions/social/challenges"),
    RESOURCES_CHALLENGES("tracker://resources/challenges"),
    RESOURCES_CHALLENGE("tracker://resources/challenge"),
    RESOURCES_PROGRAM("tracker://resources/program/id"),
    /**
     * Has no scheme, so it matches any href that merely contains this path.
     */
    CHALLENGE_TEMPLATES("functions/challengetemplates"),
    /**
     * Follows the social sub-paths for the same containment reason; COACH and BODY likewise follow
     * their sub-paths.
     */
    SOCIAL("tracker://functions/social"),

    COACH_SETTINGS("tracker://functions/coach/coachsettings"),
    COACH_GOALS("tracker://functions/coach/goals"),
    COACH_PROGRAMS("tracker://functions/coach/programs"),
    ACHIEVEMENTS("tracker://functions/coach/achievements"),
    ARTICLES("tracker://functions/coach/articles"),
    COACH("tracker://functions/coach"),

    POINTS("tracker://functions/points"),

    APP_SETTINGS("tracker://functions/settings/appsettings"),
    PROFILE("tracker://functions/settings/profile"),
    MEMBERSHIP("tracker://functions/settings/platformsettings/membership"),
    PRIVACY("tracker://functions/settings/platformsettings/privacy"),

    QUALITY_OF_LIFE_QUESTIONS("tracker://functions/me/feelings/quality_of_life_questions"),

    BLOOD_PRESSURE("tracker://functions/me/body/blood_pressure"),
    BLOOD_GLUCOSE_FASTING("tracker://functions/me/body/blood_glucose_fasting"),
    BLOOD_GLUCOSE_CONTINUOUS("tracker://functions/me/body/blood_glucose_continuous"),
    HBA1C("tracker://functions/me/body/hba1c"),
    BODY("tracker://functions/me/body"),

    ACTIVITIES("tracker://functions/me/lifestyle/activities"),
    NUTRITION("tracker://functions/me/lifestyle/nutrition"),
    STRESS("tracker://functions/me/lifestyle/stress"),
    SLEEP("tracker://functions/me/lifestyle/sleep"),

    RESOURCES_COMMENTS("tracker://resources/comments"),
    RESOURCES_COMMENT("tracker://resources/comment"),
    RESOURCES_USERS("tracker://resources/users"),
    RESOURCES_USER("tracker://resources/user"),

    FEEDBACK("tracker://functions/feedback"),

    LIFESTYLE_QUESTIONS("tracker://functions/me/lifestyle/questions"),

    GOALS("tracker://functions/goals"),

    RESOURCES_ACHIEVEMENTS("tracker://resources/achievements"),
    RESOURCES_ACHIEVEMENT("tracker://resources/achievement"),

    RESOURCES_SCOPES("tracker://resources/scopes"),
    RESOURCES_SCOPE("tracker://resources/scope"),

    FUNCTIONS_SCOPES("tracker://functions/scopes"),

    RESOURCES_MOVES("tracker://resources/moves"),
    RESOURCES_MOVE("tracker://resources/move"),

    RESOURCES_TAG("tracker://resources/tag"),
    RESOURCES_MEDIA("tracker://resources/media"),
    /**
     * Scheme prefixes only: any href with tel: or mailto: anywhere in it matches, unless an
     * earlier constant already did.
     */
    RESOURCES_PHONE("tel:"),
    RESOURCES_EMAIL("mailto:"),

    FINANCIAL_SCORE("tracker://functions/me/financialscore"),

    RESOURCES_SUBSCORE_NUTRITION("tracker://resources/subscore/nutrition"),
    RESOURCES_SUBSCORE_ACTIVITY("tracker://resources/subscore/activity"),
    RESOURCES_SUBSCORE_SELF_CONTROL("tracker://resources/subscore/self_control"),
    RESOURCES_SUBSCORE_MINDFULNESS("tracker://resources/subscore/mindfulness"),
    RESOURCES_SUBSCORE_SLEEP("tracker://resources/subscore/sleep"),

    RESOURCES_SUBSCORE_PHYSICAL_HEALTH("tracker://resources/subscore/physical_health"),
    RESOURCES_SUBSCORE_MENTAL_WELLBEING("tracker://resources/subscore/mental_wellbeing"),
    RESOURCES_SUBSCORE_PURPOSE_AND_COMMUNITY("tracker://resources/subscore/purpose_and_community"),

    RESOURCES_ASSESSMENT_NUTRITION("tracker://resources/assessment/nutrition"),
    RESOURCES_ASSESSMENT_ACTIVITY("tracker://resources/assessment/activity"),
    RESOURCES_ASSESSMENT_SELF_CONTROL("tracker://resources/assessment/self_control"),
    RESOURCES_ASSESSMENT_MINDFULNESS("tracker://resources/assessment/mindfulness"),
    RESOURCES_ASSESSMENT_SLEEP("tracker://resources/assessment/sleep"),
    RESOURCES_ASSESSMENT_PHYSICAL_HEALTH("tracker://resources/assessment/physical_health"),
    RESOURCES_ASSESSMENT_MENTAL_WELLBEING("tracker://resources/assessment/mental_wellbeing"),

    /**
     * These explanation urls carry no scheme, unlike the subscore urls above, so they match on the
     * path alone.
     */
    RESOURCES_SUBSCORE_EXPLANATION_NUTRITION("resources/subscore_explanation/nutrition"),
    RESOURCES_SUBSCORE_EXPLANATION_ACTIVITY("resources/subscore_explanation/activity"),
    RESOURCES_SUBSCORE_EXPLANATION_SELF_CONTROL("resources/subscore_explanation/self_control"),
    RESOURCES_SUBSCORE_EXPLANATION_MINDFULNESS("resources/subscore_explanation/mindfulness"),
    RESOURCES_SUBSCORE_EXPLANATION_SLEEP("resources/subscore_explanation/sleep"),

    RESOURCES_SUBSCORE_EXPLANATION_PHYSICAL_HEALTH("resources/subscore_explanation/physical_health"),
    RESOURCES_SUBSCORE_EXPLANATION_MENTAL_WELLBEING("resources/subscore_explanation/mental_wellbeing"),

    RESOURCES_PROGRAM_SESSION("tracker://resources/programsession/id"),

    BLOCKED_USERS_LIST("tracker://functions/blocked_users"),

    /**
     * Matches any href containing http, so it sits near the end where it only catches links no
     * specific constant claimed; the two entries after it are plain substrings too.
     */
    WEB_LINK("http"),
    BIOMETRIC_RESULTS("/biometricresults"),
    WEB_LINK_WITHOUT_SCHEME("www.")
    ;

    private final String url;

    LinkType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Implements TextSource with the same url that getUrl returns.
     */
    @Override
    public String getMessage() {
        return url;
    }
}
