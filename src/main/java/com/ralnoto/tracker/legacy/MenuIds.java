package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Menu resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class MenuIds {
    private MenuIds() {
    }

    public static final int achievementsMenu = R.menu.achievements_menu;
    public static final int achievements_menu = R.menu.achievements_menu;
    public static final int challenge_details = R.menu.challenge_details;
    public static final int coach_chat = R.menu.coach_chat;
    public static final int coach_settings = R.menu.coach_settings;
    public static final int f = R.menu.f;
    public static final int friends = R.menu.friends;
    public static final int goal_details = R.menu.goal_details;
    public static final int groupMenu = R.menu.group_menu;
    public static final int lifestyleActivitiesMenu = R.menu.lifestyle_activities_menu;
    public static final int lifestyleQuestions = R.menu.lifestyle_questions;
    public static final int menuCreate = R.menu.menu_create;
    public static final int menu_body = R.menu.menu_body;
    public static final int menu_change_activity = R.menu.menu_change_activity;
    public static final int menu_completed_goals = R.menu.menu_completed_goals;
    public static final int menu_edit_teams = R.menu.menu_edit_teams;
    public static final int menu_extended_reward = R.menu.menu_extended_reward;
    public static final int menu_membership_management = R.menu.menu_membership_management;
    public static final int menu_notifications = R.menu.menu_notifications;
    public static final int menu_social_challenge_details = R.menu.menu_social_challenge_details;
    public static final int menu_social_placeholder = R.menu.menu_social_placeholder;
    public static final int navigationMenu = R.menu.navigation_menu;
    public static final int pointsHistory = R.menu.points_history;
    public static final int refresh_menu = R.menu.refresh_menu;
    public static final int saveMenu = R.menu.save_menu;
    public static final int social = R.menu.social;
    public static final int social_challenge_details = R.menu.social_challenge_details;
    public static final int splitsMapMenu = R.menu.splits_map_menu;
    public static final int stepsManualEntryMenu = R.menu.steps_manual_entry_menu;
    public static final int store = R.menu.store;
    public static final int trackOverview = R.menu.track_overview;
}
