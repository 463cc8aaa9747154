/*
 * Maps Android layout resource ids and view tags to the binding objects that the data binding
 * runtime creates for inflated views, and maps numeric binding variable ids to their names. A
 * layout id is first translated through a sparse table into a small local number from 1 to 61, and
 * that number picks one switch case. The case checks that the root view's tag is the expected
 * "layout/<name>_0" string, then constructs exactly one binding class or throws. getLayoutId goes
 * the other way, from a tag string to the layout resource id, through a hash table kept in a
 * nested class. All lookup state is static and filled once by static initializers, so instances of
 * the mapper hold nothing of their own and can be shared.
 */
package com.ralnoto.tracker.legacy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.databinding.FrameScrollSpinnerBindingImpl;
import com.ralnoto.tracker.legacy.databinding.SettingsFormBinding;
import com.ralnoto.tracker.legacy.databinding.LegalNoticeScrollBinding;
import com.ralnoto.tracker.legacy.databinding.RadioOptionsBindingImpl;
import com.ralnoto.tracker.legacy.databinding.RelativeListTextBinding;
import com.ralnoto.tracker.legacy.databinding.FrameRelativeBinding;
import com.ralnoto.tracker.legacy.databinding.PagerBindingImpl;
import com.ralnoto.tracker.legacy.databinding.SingleTextBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ContentListBinding;
import com.ralnoto.tracker.legacy.databinding.ProfileBindingImpl;
import com.ralnoto.tracker.legacy.databinding.RecyclerRefreshBindingImpl;
import com.ralnoto.tracker.legacy.databinding.RadioChoiceBindingImpl;
import com.ralnoto.tracker.legacy.databinding.EditImageCirclesBindingImpl;
import com.ralnoto.tracker.legacy.databinding.FormBindingImpl;
import com.ralnoto.tracker.legacy.databinding.OptionsBindingImpl;
import com.ralnoto.tracker.legacy.databinding.CheckBoxTextBindingImpl;
import com.ralnoto.tracker.legacy.databinding.TableFormBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ActivityTypeItemBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ManualEntryBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ChallengePagerBindingImpl;
import com.ralnoto.tracker.legacy.databinding.TextItemBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ButtonBarBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ProgressFrameBinding;
import com.ralnoto.tracker.legacy.databinding.CardListItemBinding;
import com.ralnoto.tracker.legacy.databinding.ScrollableTextBinding;
import com.ralnoto.tracker.legacy.databinding.ScrollPagerBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ImageTextRowBindingImpl;
import com.ralnoto.tracker.legacy.databinding.RecyclerListBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ScrollStatsBinding;
import com.ralnoto.tracker.legacy.databinding.RelativeTextStackBinding;
import com.ralnoto.tracker.legacy.databinding.SwipeListBinding;
import com.ralnoto.tracker.legacy.databinding.SleepDashboardBinding;
import com.ralnoto.tracker.legacy.databinding.IconTextBindingImpl;
import com.ralnoto.tracker.legacy.databinding.RefreshListBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ScrollFormBindingImpl;
import com.ralnoto.tracker.legacy.databinding.IconToggleBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ListBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ProgressPagerBindingImpl;
import com.ralnoto.tracker.legacy.databinding.EditFormBindingImpl;
import com.ralnoto.tracker.legacy.databinding.RecyclerChildBindingImpl;
import com.ralnoto.tracker.legacy.databinding.HeaderChartBindingImpl;
import com.ralnoto.tracker.legacy.databinding.LayoutAddBloodpressureValueBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ListViewBinding;
import com.ralnoto.tracker.legacy.databinding.GroupDetailBindingImpl;
import com.ralnoto.tracker.legacy.databinding.LayoutAddBloodworkValueBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ExpandableListPageBindingImpl;
import com.ralnoto.tracker.legacy.databinding.TextBannerBindingImpl;
import com.ralnoto.tracker.legacy.databinding.LayoutAddWeightValueBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ScreenLayoutBindingImpl;
import com.ralnoto.tracker.legacy.databinding.FramedListBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ButtonPanelBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ScreenStepsBindingImpl;
import com.ralnoto.tracker.legacy.databinding.RecyclerBindingImpl;
import com.ralnoto.tracker.legacy.databinding.WebViewPageBindingImpl;
import com.ralnoto.tracker.legacy.databinding.SettingEditTextBindingImpl;
import com.ralnoto.tracker.legacy.databinding.SettingSelectBinding;
import com.ralnoto.tracker.legacy.databinding.SwitchSettingBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ButtonGridBinding;
import com.ralnoto.tracker.legacy.databinding.SingleArticleCategoryLayoutBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ContentTextBindingImpl;
import com.ralnoto.tracker.legacy.databinding.ScrollTextsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances carry no fields, so any number of them behave identically; every answer comes from the
 * static tables below. Adding a layout to this mapper takes four matching edits: a new local
 * constant, a put into INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a
 * tag entry in InnerLayoutIdLookup. If any one of them is left out, that layout silently yields
 * null or 0 instead of a binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not hold;
   * getDataBinder treats 0 as "layout unknown". Giving a real layout the value 0 would make it
   * indistinguishable from a missing one. The values must also stay unique, since each one selects
   * exactly one switch case.
   */
  private static final int LAYOUT_ACTIVITIES_DETAILS_LAYOUT = 1;

  private static final int LAYOUT_ACTIVITYCREATECHALLENGES = 2;

  private static final int LAYOUT_ACTIVITYENTERCODE = 3;

  private static final int LAYOUT_ACTIVITYLEGALNOTICE = 4;

  private static final int LAYOUT_ACTIVITYMYLIFESTYLEQUESTIONS = 5;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONS = 6;

  private static final int LAYOUT_ACTIVITYSPLITSMAP = 7;

  private static final int LAYOUT_ARTICLESCAROUSELLAYOUT = 8;

  private static final int LAYOUT_COACHCHATDATEHEADERVIEW = 9;

  private static final int LAYOUT_COACHCHATFRAGMENTLAYOUT = 10;

  private static final int LAYOUT_COACHDETAILSLAYOUT = 11;

  private static final int LAYOUT_COACHGOALSUNIFIEDVIEWFRAGMENTLAYOUT = 12;

  private static final int LAYOUT_CREATECHALLENGEFIRSTFRAGMENT = 13;

  private static final int LAYOUT_CREATECHALLENGEFOURTHFRAGMENT = 14;

  private static final int LAYOUT_CREATECHALLENGESECONDFRAGMENT = 15;

  private static final int LAYOUT_CREATECHALLENGETHIRDFRAGMENT = 16;

  private static final int LAYOUT_FOOTERVIEW = 17;

  private static final int LAYOUT_FRAGMENTGROUPCHALLENGES = 18;

  private static final int LAYOUT_FRAGMENTMESLEEPGRAPH = 19;

  private static final int LAYOUT_FRAGMENTSLEEPHEADERLAYOUT = 20;

  private static final int LAYOUT_GENERALWORKOUTMANUALENTRYLAYOUT = 21;

  private static final int LAYOUT_GOALSCAROUSELLAYOUT = 22;

  private static final int LAYOUT_HEADERCHART = 23;

  private static final int LAYOUT_HEADERGROUPMEMBERS = 24;

  private static final int LAYOUT_HEADERVIEW = 25;

  private static final int LAYOUT_HEADERVIEWWLINK = 26;

  private static final int LAYOUT_ITEMBLOODVALUE = 27;

  private static final int LAYOUT_ITEMGROUPCHALLENGE = 28;

  private static final int LAYOUT_ITEMGROUPLAYOUT = 29;

  private static final int LAYOUT_ITEMNEWSSTREAM = 30;

  private static final int LAYOUT_ITEMNEWSSTREAMCOMMENT = 31;

  private static final int LAYOUT_ITEMSLEEPLAYOUT = 32;

  private static final int LAYOUT_ITEMSOCIALFRIENDS = 33;

  private static final int LAYOUT_ITEMUSERLAYOUT = 34;

  private static final int LAYOUT_LAYOUTADDBLOODVALUE = 35;

  private static final int LAYOUT_LAYOUTADDBLOODPRESSUREVALUE = 36;

  private static final int LAYOUT_LAYOUTADDBLOODWORKVALUE = 37;

  private static final int LAYOUT_LAYOUTADDWEIGHTVALUE = 38;

  private static final int LAYOUT_LIFESTYLEACTIVITIESMYWORKOUTSLAYOUT = 39;

  private static final int LAYOUT_MOREMANUALENTRYVALUESLAYOUT = 40;

  private static final int LAYOUT_MOREWORKOUTMANUALENTRYLAYOUT = 41;

  private static final int LAYOUT_SAVECANCELBTNLAYOUT = 42;

  private static final int LAYOUT_SCREENABOUTAPP = 43;

  private static final int LAYOUT_SCREENANOTHERCOACHGOALS = 44;

  private static final int LAYOUT_SCREENCOACHGOALSLIST = 45;

  private static final int LAYOUT_SCREENCOACHGOALSLISTWITHNODATA = 46;

  private static final int LAYOUT_SCREENCOACHSETTINGS = 47;

  private static final int LAYOUT_SCREENLIVEMAP = 48;

  private static final int LAYOUT_SCREENMEQUALITYOFLIFEQUESTIONS = 49;

  private static final int LAYOUT_SCREENMETIMELINE = 50;

  private static final int LAYOUT_SCREENMEMBERSHIPMANAGEMENT = 51;

  private static final int LAYOUT_SCREENSTEPS = 52;

  private static final int LAYOUT_SCREENSTORE = 53;

  private static final int LAYOUT_SCREENWEBVIEWDEFAULT = 54;

  private static final int LAYOUT_SETTINGEDITTEXT = 55;

  private static final int LAYOUT_SETTINGSELECT = 56;

  private static final int LAYOUT_SETTINGSWITCH = 57;

  private static final int LAYOUT_SETTINGSCONNECTIONINIT = 58;

  private static final int LAYOUT_SINGLEARTICLECATEGORYLAYOUT = 59;

  private static final int LAYOUT_SLEEPDASHBOARDLAYOUT = 60;

  /**
   * This is the highest local id and also the number of layouts handled, 61, which matches the
   * initial capacities given to INTERNAL_LAYOUT_ID_LOOKUP and to the tag table in
   * InnerLayoutIdLookup. Those capacities are only starting sizes, so a 62nd layout still works;
   * the containers grow as needed.
   */
  private static final int LAYOUT_TABAPPABOUT = 61;

  // Maps resource layout ids to the local indices used in getDataBinder.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(61);

  static {
    // The static block runs once, when the class is initialized, before any method can read the
    // table. Keys are R.layout resource ids and values are the local constants above. The block
    // holds exactly one put per constant, 61 in all, so every case in the switch is reachable. A
    // later put with the same key would overwrite the earlier value, so each resource id must
    // appear only once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activities_details_layout, LAYOUT_ACTIVITIES_DETAILS_LAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_challenges, LAYOUT_ACTIVITYCREATECHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_enter_code, LAYOUT_ACTIVITYENTERCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_legal_notice, LAYOUT_ACTIVITYLEGALNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_lifestyle_questions, LAYOUT_ACTIVITYMYLIFESTYLEQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifications, LAYOUT_ACTIVITYNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splits_map, LAYOUT_ACTIVITYSPLITSMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.articles_carousel_layout, LAYOUT_ARTICLESCAROUSELLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_chat_date_header_view, LAYOUT_COACHCHATDATEHEADERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_chat_fragment_layout, LAYOUT_COACHCHATFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_details_layout, LAYOUT_COACHDETAILSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_goals_unified_view_fragment_layout, LAYOUT_COACHGOALSUNIFIEDVIEWFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_challenge_first_fragment, LAYOUT_CREATECHALLENGEFIRSTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_challenge_fourth_fragment, LAYOUT_CREATECHALLENGEFOURTHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_challenge_second_fragment, LAYOUT_CREATECHALLENGESECONDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_challenge_third_fragment, LAYOUT_CREATECHALLENGETHIRDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.footer_view, LAYOUT_FOOTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_challenges, LAYOUT_FRAGMENTGROUPCHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_me_sleep_graph, LAYOUT_FRAGMENTMESLEEPGRAPH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sleep_header_layout, LAYOUT_FRAGMENTSLEEPHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.general_workout_manual_entry_layout, LAYOUT_GENERALWORKOUTMANUALENTRYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.goals_carousel_layout, LAYOUT_GOALSCAROUSELLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_chart, LAYOUT_HEADERCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_group_members, LAYOUT_HEADERGROUPMEMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_view, LAYOUT_HEADERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_view_w_link, LAYOUT_HEADERVIEWWLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_blood_value, LAYOUT_ITEMBLOODVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_challenge, LAYOUT_ITEMGROUPCHALLENGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_layout, LAYOUT_ITEMGROUPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_news_stream, LAYOUT_ITEMNEWSSTREAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_news_stream_comment, LAYOUT_ITEMNEWSSTREAMCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sleep_layout, LAYOUT_ITEMSLEEPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_social_friends, LAYOUT_ITEMSOCIALFRIENDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_layout, LAYOUT_ITEMUSERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_add_blood_value, LAYOUT_LAYOUTADDBLOODVALUE);
    // Placed between blood value and bloodwork value to keep alphabetical order; order here has no
    // effect on lookup, only the key and value do.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_add_bloodpressure_value, LAYOUT_LAYOUTADDBLOODPRESSUREVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_add_bloodwork_value, LAYOUT_LAYOUTADDBLOODWORKVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_add_weight_value, LAYOUT_LAYOUTADDWEIGHTVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lifestyle_activities_my_workouts_layout, LAYOUT_LIFESTYLEACTIVITIESMYWORKOUTSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_manual_entry_values_layout, LAYOUT_MOREMANUALENTRYVALUESLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_workout_manual_entry_layout, LAYOUT_MOREWORKOUTMANUALENTRYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.save_cancel_btn_layout, LAYOUT_SAVECANCELBTNLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_about_app, LAYOUT_SCREENABOUTAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_another_coach_goals, LAYOUT_SCREENANOTHERCOACHGOALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_coach_goals_list, LAYOUT_SCREENCOACHGOALSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_coach_goals_list_with_no_data, LAYOUT_SCREENCOACHGOALSLISTWITHNODATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_coach_settings, LAYOUT_SCREENCOACHSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_live_map, LAYOUT_SCREENLIVEMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_me_quality_of_life_questions, LAYOUT_SCREENMEQUALITYOFLIFEQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_me_timeline, LAYOUT_SCREENMETIMELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_membership_management, LAYOUT_SCREENMEMBERSHIPMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_steps, LAYOUT_SCREENSTEPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_store, LAYOUT_SCREENSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_web_view_default, LAYOUT_SCREENWEBVIEWDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_edit_text, LAYOUT_SETTINGEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_select, LAYOUT_SETTINGSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_switch, LAYOUT_SETTINGSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_connection_init, LAYOUT_SETTINGSCONNECTIONINIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_article_category_layout, LAYOUT_SINGLEARTICLECATEGORYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sleep_dashboard_layout, LAYOUT_SLEEPDASHBOARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_app_about, LAYOUT_TABAPPABOUT);
  }

  /**
   * Builds the binding for a single inflated root view. The caller passes the layout resource id
   * it inflated; the method turns that id into a local number, checks the view's tag against the
   * one string that layout expects, and returns a fresh binding object created from the component
   * and the view. For a layout this mapper does not know, it returns null instead of throwing,
   * which lets the result be treated as "not handled here".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked example: passing R.layout.header_chart yields 23, LAYOUT_HEADERCHART, and the switch
    // then builds HeaderChartBindingImpl. Passing any resource id that was never put into the
    // table yields 0 from SparseIntArray.get.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive local id enters the tag check and the switch. Because unknown ids come back
    // as 0, this test is what separates known layouts from unknown ones; it also keeps the
    // null-tag check from firing for layouts this mapper does not own.
    if(localizedLayoutId > 0) {
      // The view is dereferenced only once the layout is known, so a null view causes a
      // NullPointerException here, while a null view with an unknown layout id simply reaches the
      // final return null.
      Object tag = view.getTag();
      // A known layout whose root view carries no tag cannot be matched to any binding, so this
      // fails with a RuntimeException rather than returning null; the caller learns the view was
      // not prepared for this layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case ends in either a return of a new binding or a throw, so no case falls through
      // into the next one. The local id alone picks the case; the tag inside the case only
      // confirms the choice and never selects a different class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITIES_DETAILS_LAYOUT: {
          // The literal is the receiver of equals, so a tag that is not a String, or a String with
          // any other text, simply compares unequal and reaches the throw below; no
          // ClassCastException can occur. The suffix _0 is part of the expected text and must
          // match exactly.
          if ("layout/activities_details_layout_0".equals(tag)) {
            // The class constructed here does not share the layout's name; the pairing between
            // layout and binding class exists only in this switch, so renaming either side means
            // updating this line.
            return new FrameScrollSpinnerBindingImpl(component, view);
          }
          // The message embeds the received tag through string concatenation, which calls toString
          // on it; the tag is already known to be non-null at this point, so building the message
          // cannot fail on a null.
          throw new IllegalArgumentException("The tag for activities_details_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATECHALLENGES: {
          if ("layout/activity_create_challenges_0".equals(tag)) {
            // Every binding returned is a new object made from the same component and view
            // arguments; nothing is cached, so two calls for the same view produce two separate
            // bindings.
            return new ChallengePagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_challenges is invalid. Received: " + tag);
        }
        // activity_enter_code builds SettingsFormBinding, and layout_add_bloodpressure_value
        // builds LayoutAddBloodpressureValueBindingImpl. The two are distinct classes and must not be swapped.
        case  LAYOUT_ACTIVITYENTERCODE: {
          if ("layout/activity_enter_code_0".equals(tag)) {
            return new SettingsFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_enter_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLEGALNOTICE: {
          if ("layout/activity_legal_notice_0".equals(tag)) {
            // Some cases build classes without the Impl suffix, such as this one; the mapper
            // treats them the same way, constructing them directly with the component and view.
            return new LegalNoticeScrollBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_legal_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYLIFESTYLEQUESTIONS: {
          if ("layout/activity_my_lifestyle_questions_0".equals(tag)) {
            return new RadioOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_lifestyle_questions is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFICATIONS: {
          if ("layout/activity_notifications_0".equals(tag)) {
            return new RelativeListTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLITSMAP: {
          if ("layout/activity_splits_map_0".equals(tag)) {
            return new FrameRelativeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splits_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ARTICLESCAROUSELLAYOUT: {
          if ("layout/articles_carousel_layout_0".equals(tag)) {
            return new PagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for articles_carousel_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHCHATDATEHEADERVIEW: {
          if ("layout/coach_chat_date_header_view_0".equals(tag)) {
            return new SingleTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coach_chat_date_header_view is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHCHATFRAGMENTLAYOUT: {
          if ("layout/coach_chat_fragment_layout_0".equals(tag)) {
            return new ContentListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for coach_chat_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHDETAILSLAYOUT: {
          if ("layout/coach_details_layout_0".equals(tag)) {
            return new ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coach_details_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHGOALSUNIFIEDVIEWFRAGMENTLAYOUT: {
          if ("layout/coach_goals_unified_view_fragment_layout_0".equals(tag)) {
            return new RecyclerRefreshBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coach_goals_unified_view_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATECHALLENGEFIRSTFRAGMENT: {
          if ("layout/create_challenge_first_fragment_0".equals(tag)) {
            // The four create_challenge fragment layouts map to four different binding classes, so
            // each fragment's tag must match its own case; one fragment's tag passed with another
            // fragment's layout id throws.
            return new RadioChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_challenge_first_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATECHALLENGEFOURTHFRAGMENT: {
          if ("layout/create_challenge_fourth_fragment_0".equals(tag)) {
            return new EditImageCirclesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_challenge_fourth_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATECHALLENGESECONDFRAGMENT: {
          if ("layout/create_challenge_second_fragment_0".equals(tag)) {
            return new FormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_challenge_second_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATECHALLENGETHIRDFRAGMENT: {
          if ("layout/create_challenge_third_fragment_0".equals(tag)) {
            return new OptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_challenge_third_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FOOTERVIEW: {
          if ("layout/footer_view_0".equals(tag)) {
            return new ProgressFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for footer_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPCHALLENGES: {
          if ("layout/fragment_group_challenges_0".equals(tag)) {
            return new ScrollPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_challenges is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESLEEPGRAPH: {
          if ("layout/fragment_me_sleep_graph_0".equals(tag)) {
            return new ScrollStatsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_me_sleep_graph is invalid. Received: " + tag);
        }
        // fragment_sleep_header_layout builds SleepDashboardBinding, and header_chart builds
        // HeaderChartBindingImpl. Neither class belongs to sleep_dashboard_layout, which builds
        // SleepDashboardLayoutBindingImpl.
        case  LAYOUT_FRAGMENTSLEEPHEADERLAYOUT: {
          if ("layout/fragment_sleep_header_layout_0".equals(tag)) {
            return new SleepDashboardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sleep_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERALWORKOUTMANUALENTRYLAYOUT: {
          if ("layout/general_workout_manual_entry_layout_0".equals(tag)) {
            return new ScrollFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for general_workout_manual_entry_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GOALSCAROUSELLAYOUT: {
          if ("layout/goals_carousel_layout_0".equals(tag)) {
            return new ProgressPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for goals_carousel_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERCHART: {
          if ("layout/header_chart_0".equals(tag)) {
            // This layout's binding class is the only one here whose name follows the layout name
            // directly in this section; the tag check works the same way as in the other cases.
            return new HeaderChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERGROUPMEMBERS: {
          if ("layout/header_group_members_0".equals(tag)) {
            return new GroupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_group_members is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERVIEW: {
          if ("layout/header_view_0".equals(tag)) {
            return new TextBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_view is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERVIEWWLINK: {
          if ("layout/header_view_w_link_0".equals(tag)) {
            return new ScreenLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_view_w_link is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBLOODVALUE: {
          if ("layout/item_blood_value_0".equals(tag)) {
            // Worked trace: layoutId R.layout.item_blood_value gives local id 27; a root view
            // tagged "layout/item_blood_value_0" yields a new CheckBoxTextBindingImpl, while the
            // same layout id with the tag of any other layout throws IllegalArgumentException.
            return new CheckBoxTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_blood_value is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPCHALLENGE: {
          if ("layout/item_group_challenge_0".equals(tag)) {
            return new ActivityTypeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_challenge is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPLAYOUT: {
          if ("layout/item_group_layout_0".equals(tag)) {
            return new TextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEWSSTREAM: {
          if ("layout/item_news_stream_0".equals(tag)) {
            return new CardListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_news_stream is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEWSSTREAMCOMMENT: {
          if ("layout/item_news_stream_comment_0".equals(tag)) {
            return new ImageTextRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_news_stream_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSLEEPLAYOUT: {
          if ("layout/item_sleep_layout_0".equals(tag)) {
            return new RelativeTextStackBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sleep_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSOCIALFRIENDS: {
          if ("layout/item_social_friends_0".equals(tag)) {
            return new IconTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_social_friends is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERLAYOUT: {
          if ("layout/item_user_layout_0".equals(tag)) {
            return new IconToggleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_layout is invalid. Received: " + tag);
        }
        // The add-value forms pair up as follows: blood value with EditFormBindingImpl, bloodwork
        // value with LayoutAddBloodworkValueBindingImpl, and weight value with LayoutAddWeightValueBindingImpl.
        // layout_add_bloodpressure_value, listed between them, uses LayoutAddBloodpressureValueBindingImpl.
        case  LAYOUT_LAYOUTADDBLOODVALUE: {
          if ("layout/layout_add_blood_value_0".equals(tag)) {
            return new EditFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_blood_value is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADDBLOODPRESSUREVALUE: {
          if ("layout/layout_add_bloodpressure_value_0".equals(tag)) {
            // This case and the bloodwork and weight cases that follow use binding classes named
            // after their layouts, unlike the blood value case just above.
            return new LayoutAddBloodpressureValueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_bloodpressure_value is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADDBLOODWORKVALUE: {
          if ("layout/layout_add_bloodwork_value_0".equals(tag)) {
            return new LayoutAddBloodworkValueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_bloodwork_value is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADDWEIGHTVALUE: {
          if ("layout/layout_add_weight_value_0".equals(tag)) {
            return new LayoutAddWeightValueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_add_weight_value is invalid. Received: " + tag);
        }
        case  LAYOUT_LIFESTYLEACTIVITIESMYWORKOUTSLAYOUT: {
          if ("layout/lifestyle_activities_my_workouts_layout_0".equals(tag)) {
            return new FramedListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lifestyle_activities_my_workouts_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MOREMANUALENTRYVALUESLAYOUT: {
          if ("layout/more_manual_entry_values_layout_0".equals(tag)) {
            return new TableFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for more_manual_entry_values_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MOREWORKOUTMANUALENTRYLAYOUT: {
          if ("layout/more_workout_manual_entry_layout_0".equals(tag)) {
            return new ManualEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for more_workout_manual_entry_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SAVECANCELBTNLAYOUT: {
          if ("layout/save_cancel_btn_layout_0".equals(tag)) {
            return new ButtonBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for save_cancel_btn_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENABOUTAPP: {
          // The expected tag here is not built from the resource name screen_about_app; it is the
          // same string that InnerLayoutIdLookup keys to R.layout.screen_about_app, which keeps
          // getLayoutId and this check consistent with each other.
          if ("layout/screen_about_fenveria_0".equals(tag)) {
            return new ScrollableTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_about_veltora is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENANOTHERCOACHGOALS: {
          if ("layout/screen_another_coach_goals_0".equals(tag)) {
            return new RecyclerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_another_coach_goals is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENCOACHGOALSLIST: {
          if ("layout/screen_coach_goals_list_0".equals(tag)) {
            return new SwipeListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_coach_goals_list is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENCOACHGOALSLISTWITHNODATA: {
          if ("layout/screen_coach_goals_list_with_no_data_0".equals(tag)) {
            return new RefreshListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_coach_goals_list_with_no_data is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENCOACHSETTINGS: {
          if ("layout/screen_coach_settings_0".equals(tag)) {
            return new ListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_coach_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENLIVEMAP: {
          if ("layout/screen_live_map_0".equals(tag)) {
            return new RecyclerChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_live_map is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENMEQUALITYOFLIFEQUESTIONS: {
          if ("layout/screen_me_quality_of_life_questions_0".equals(tag)) {
            // The constructed class comes from the import list at the top; any class named in a
            // case must also be imported, or the file does not compile.
            return new ListViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_me_quality_of_life_questions is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENMETIMELINE: {
          if ("layout/screen_me_timeline_0".equals(tag)) {
            return new ExpandableListPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_me_timeline is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENMEMBERSHIPMANAGEMENT: {
          if ("layout/screen_membership_management_0".equals(tag)) {
            return new ButtonPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_membership_management is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENSTEPS: {
          if ("layout/screen_steps_0".equals(tag)) {
            // As with every case, the constructor receives the component unchanged; when the
            // caller passes null for it, that null is handed on to the binding.
            return new ScreenStepsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_steps is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENSTORE: {
          if ("layout/screen_store_0".equals(tag)) {
            return new RecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_store is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENWEBVIEWDEFAULT: {
          if ("layout/screen_web_view_default_0".equals(tag)) {
            return new WebViewPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_web_view_default is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGEDITTEXT: {
          if ("layout/setting_edit_text_0".equals(tag)) {
            return new SettingEditTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSELECT: {
          if ("layout/setting_select_0".equals(tag)) {
            return new SettingSelectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_select is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSWITCH: {
          if ("layout/setting_switch_0".equals(tag)) {
            return new SwitchSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSCONNECTIONINIT: {
          if ("layout/settings_connection_init_0".equals(tag)) {
            return new ButtonGridBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_connection_init is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEARTICLECATEGORYLAYOUT: {
          if ("layout/single_article_category_layout_0".equals(tag)) {
            return new SingleArticleCategoryLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_article_category_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SLEEPDASHBOARDLAYOUT: {
          // The pairing of layout and class here is set only by this line; the existing comment
          // earlier in the switch describes other classes, and this line is the one that takes
          // effect.
          if ("layout/sleep_dashboard_layout_0".equals(tag)) {
            return new ContentTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sleep_dashboard_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TABAPPABOUT: {
          // Like the about-screen case, this tag string differs from the resource name
          // tab_app_about and matches the key that InnerLayoutIdLookup stores for
          // R.layout.tab_app_about.
          if ("layout/tab_fenveria_about_0".equals(tag)) {
            return new ScrollTextsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_veltora_about is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local id is 0, that is, when layoutId was never put into
    // INTERNAL_LAYOUT_ID_LOOKUP; every known layout either returned or threw inside the switch.
    return null;
  }

  /**
   * Variant for layouts whose bindings span several root views. For an array that is null or
   * empty, or for a layout id this mapper does not know, it returns null. For a known layout it
   * checks that the first view has a tag and throws if not, then still returns null, so on every
   * path that does not throw the result is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check comes before views[0] is read, so an empty array returns null instead of
    // raising ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view method: an unknown resource id gives 0 and skips the
    // tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other elements of the array are never examined. A
      // null first element with a known layout id raises NullPointerException here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Converts a view tag string back into the layout resource id that getDataBinder expects. A null
   * tag or a tag not in the table both give 0, which getDataBinder in turn treats as an unknown
   * layout. Example: "layout/header_chart_0" returns R.layout.header_chart.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check runs first because HashMap.get accepts null but would just miss; returning
    // early also avoids loading InnerLayoutIdLookup for a null tag.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class, running its
    // static block once; until then the table is not built.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // tmpVal is unboxed only when it is non-null, so a missing tag returns 0 instead of throwing
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding id, or null for an id outside 0 to 22, since
   * SparseArray.get yields null for a missing key. For example, 13 gives "onClickListener" and 23
   * gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on every call, holding one new mapper instance from the data binding base
   * adapters library; this mapper lists no other dependencies.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added; callers that add to the returned list only
    // change their own copy.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  // Binding resource ids to their variable names.
  private static class InnerBrLookup {
    /**
     * Capacity 23 covers ids 0 through 22, one entry each; the ids are dense, so every int in that
     * range has a name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(23);

    static {
      // Id 0 maps to "_all", so convertBrIdToString(0) returns that name like any other; names are
      // stored as written, spelling included.
      sKeys.put(0, "_all");
      sKeys.put(1, "asleep");
      sKeys.put(2, "awoken");
      sKeys.put(3, "bed");
      sKeys.put(4, "challengesCount");
      sKeys.put(5, "contentVisibility");
      sKeys.put(6, "date");
      sKeys.put(7, "effiency");
      sKeys.put(8, "friend");
      sKeys.put(9, "group");
      sKeys.put(10, "groupName");
      sKeys.put(11, "hasTeams");
      sKeys.put(12, "name");
      sKeys.put(13, "onClickListener");
      sKeys.put(14, "participants");
      sKeys.put(15, "sleepEffiency");
      sKeys.put(16, "source");
      sKeys.put(17, "timeAsleep");
      sKeys.put(18, "timeInBed");
      sKeys.put(19, "timesAwoken");
      sKeys.put(20, "title");
      sKeys.put(21, "value");
      sKeys.put(22, "viewModel");
    }
  }

  /**
   * Reverse of the switch's tag checks: each tag string maps to an R.layout resource id, not to a
   * local constant, so getLayoutId's result can be passed directly as layoutId to getDataBinder.
   * Holding the table in a nested class means it is built on first use by getLayoutId rather than
   * when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are full tag strings, compared with equals and hashCode, so a lookup must match the
     * stored text exactly, including the "layout/" prefix and "_0" suffix.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(61);

    static {
      // 61 entries, one per layout handled by getDataBinder; each key is the same literal that the
      // matching switch case compares against, so a tag accepted there is also resolved here.
      sKeys.put("layout/activities_details_layout_0", R.layout.activities_details_layout);
      sKeys.put("layout/activity_create_challenges_0", R.layout.activity_create_challenges);
      sKeys.put("layout/activity_enter_code_0", R.layout.activity_enter_code);
      sKeys.put("layout/activity_legal_notice_0", R.layout.activity_legal_notice);
      sKeys.put("layout/activity_my_lifestyle_questions_0", R.layout.activity_my_lifestyle_questions);
      sKeys.put("layout/activity_notifications_0", R.layout.activity_notifications);
      sKeys.put("layout/activity_splits_map_0", R.layout.activity_splits_map);
      sKeys.put("layout/articles_carousel_layout_0", R.layout.articles_carousel_layout);
      sKeys.put("layout/coach_chat_date_header_view_0", R.layout.coach_chat_date_header_view);
      sKeys.put("layout/coach_chat_fragment_layout_0", R.layout.coach_chat_fragment_layout);
      sKeys.put("layout/coach_details_layout_0", R.layout.coach_details_layout);
      sKeys.put("layout/coach_goals_unified_view_fragment_layout_0", R.layout.coach_goals_unified_view_fragment_layout);
      sKeys.put("layout/create_challenge_first_fragment_0", R.layout.create_challenge_first_fragment);
      sKeys.put("layout/create_challenge_fourth_fragment_0", R.layout.create_challenge_fourth_fragment);
      sKeys.put("layout/create_challenge_second_fragment_0", R.layout.create_challenge_second_fragment);
      sKeys.put("layout/create_challenge_third_fragment_0", R.layout.create_challenge_third_fragment);
      sKeys.put("layout/footer_view_0", R.layout.footer_view);
      sKeys.put("layout/fragment_group_challenges_0", R.layout.fragment_group_challenges);
      sKeys.put("layout/fragment_me_sleep_graph_0", R.layout.fragment_me_sleep_graph);
      sKeys.put("layout/fragment_sleep_header_layout_0", R.layout.fragment_sleep_header_layout);
      sKeys.put("layout/general_workout_manual_entry_layout_0", R.layout.general_workout_manual_entry_layout);
      sKeys.put("layout/goals_carousel_layout_0", R.layout.goals_carousel_layout);
      sKeys.put("layout/header_chart_0", R.layout.header_chart);
      sKeys.put("layout/header_group_members_0", R.layout.header_group_members);
      sKeys.put("layout/header_view_0", R.layout.header_view);
      sKeys.put("layout/header_view_w_link_0", R.layout.header_view_w_link);
      sKeys.put("layout/item_blood_value_0", R.layout.item_blood_value);
      sKeys.put("layout/item_group_challenge_0", R.layout.item_group_challenge);
      sKeys.put("layout/item_group_layout_0", R.layout.item_group_layout);
      sKeys.put("layout/item_news_stream_0", R.layout.item_news_stream);
      sKeys.put("layout/item_news_stream_comment_0", R.layout.item_news_stream_comment);
      sKeys.put("layout/item_sleep_layout_0", R.layout.item_sleep_layout);
      sKeys.put("layout/item_social_friends_0", R.layout.item_social_friends);
      sKeys.put("layout/item_user_layout_0", R.layout.item_user_layout);
      sKeys.put("layout/layout_add_blood_value_0", R.layout.layout_add_blood_value);
      sKeys.put("layout/layout_add_bloodpressure_value_0", R.layout.layout_add_bloodpressure_value);
      sKeys.put("layout/layout_add_bloodwork_value_0", R.layout.layout_add_bloodwork_value);
      sKeys.put("layout/layout_add_weight_value_0", R.layout.layout_add_weight_value);
      sKeys.put("layout/lifestyle_activities_my_workouts_layout_0", R.layout.lifestyle_activities_my_workouts_layout);
      sKeys.put("layout/more_manual_entry_values_layout_0", R.layout.more_manual_entry_values_layout);
      sKeys.put("layout/more_workout_manual_entry_layout_0", R.layout.more_workout_manual_entry_layout);
      sKeys.put("layout/save_cancel_btn_layout_0", R.layout.save_cancel_btn_layout);
      // The key differs from the resource name screen_about_app but matches the string the
      // about-screen case in getDataBinder checks, so the round trip from tag to layout id to
      // binding succeeds.
      sKeys.put("layout/screen_about_fenveria_0", R.layout.screen_about_app);
      sKeys.put("layout/screen_another_coach_goals_0", R.layout.screen_another_coach_goals);
      sKeys.put("layout/screen_coach_goals_list_0", R.layout.screen_coach_goals_list);
      sKeys.put("layout/screen_coach_goals_list_with_no_data_0", R.layout.screen_coach_goals_list_with_no_data);
      sKeys.put("layout/screen_coach_settings_0", R.layout.screen_coach_settings);
      sKeys.put("layout/screen_live_map_0", R.layout.screen_live_map);
      sKeys.put("layout/screen_me_quality_of_life_questions_0", R.layout.screen_me_quality_of_life_questions);
      sKeys.put("layout/screen_me_timeline_0", R.layout.screen_me_timeline);
      sKeys.put("layout/screen_membership_management_0", R.layout.screen_membership_management);
      sKeys.put("layout/screen_steps_0", R.layout.screen_steps);
      sKeys.put("layout/screen_store_0", R.layout.screen_store);
      sKeys.put("layout/screen_web_view_default_0", R.layout.screen_web_view_default);
      sKeys.put("layout/setting_edit_text_0", R.layout.setting_edit_text);
      sKeys.put("layout/setting_select_0", R.layout.setting_select);
      sKeys.put("layout/setting_switch_0", R.layout.setting_switch);
      sKeys.put("layout/settings_connection_init_0", R.layout.settings_connection_init);
      sKeys.put("layout/single_article_category_layout_0", R.layout.single_article_category_layout);
      sKeys.put("layout/sleep_dashboard_layout_0", R.layout.sleep_dashboard_layout);
      // As with the about screen, this key and the resource name tab_app_about differ, and the key
      // is the same string that the corresponding switch case expects.
      sKeys.put("layout/tab_fenveria_about_0", R.layout.tab_app_about);
    }
  }
}
