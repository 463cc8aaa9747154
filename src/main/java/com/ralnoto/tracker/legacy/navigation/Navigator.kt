/*
 * Contract that hands a fixed set of receivers, namely activities, fragments, the application, a
 * service intent holder and an API manager, to a Navigator one overload at a time. A Navigator can
 * be obtained from the nested factory, and each receiver is passed to its own inject overload,
 * which returns Unit, so any effect lands on the receiver or in implementation state. Overloads
 * bind at compile time by the argument's static type: a subclass not listed uses its nearest
 * listed supertype, and an unrelated type does not compile.
 */
package com.ralnoto.tracker.legacy.navigation

import com.ralnoto.tracker.legacy.ServiceIntentHolder
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity
import com.ralnoto.tracker.legacy.activities.FriendActivity
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity
import com.ralnoto.tracker.legacy.activities.SchemeResolverActivity
import com.ralnoto.tracker.legacy.activities.StoreActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardFragment
import com.ralnoto.tracker.legacy.fragments.FriendsFragment
import com.ralnoto.tracker.legacy.fragments.SocialFragment
import com.ralnoto.tracker.legacy.fragments.WorkoutHistoryFragment
import com.ralnoto.tracker.legacy.fragments.coach.CoachMessagesFragment
import com.ralnoto.tracker.legacy.fragments.devices.ConnectedServicesFragment
import com.ralnoto.tracker.legacy.fragments.devices.HuaweiHealthConnectFragment
import com.ralnoto.tracker.legacy.fragments.devices.ServiceConnectionFragment
import com.ralnoto.tracker.legacy.fragments.profile.AccountSettingsFragment
import com.ralnoto.tracker.legacy.fragments.profile.PrivacySettingsFragment
import com.ralnoto.tracker.legacy.rx.ApiManager

interface Navigator {

    /**
     * Nested factory; whether create returns a new or shared Navigator is up to the
     * implementation.
     */
    interface NavigatorFactory {
        fun create(): Navigator
    }

    /**
     * Adding a receiver means a new overload here and in every implementation.
     */
    fun inject(fragment: ExtendedRewardFragment)
    fun inject(activity: NavigationDrawerActivity)
    fun inject(activity: BaseAuthActivity)
    fun inject(activity: SchemeResolverActivity)
    fun inject(application: TrackerApplication)
    fun inject(service: ServiceIntentHolder)
    fun inject(fragment: SocialFragment)
    fun inject(fragment: CommentsFragment)
    fun inject(fragment: AccountSettingsFragment)
    fun inject(manager: ApiManager)
    fun inject(activity: FriendActivity)
    fun inject(fragment: CoachMessagesFragment)
    fun inject(fragment: FriendsFragment)
    fun inject(activity: WorkoutDetailsActivity)
    fun inject(fragment: WorkoutHistoryFragment)
    fun inject(profileFragment: PrivacySettingsFragment)
    fun inject(storeActivity: StoreActivity)
    fun inject(socialChallengesDetailsActivity: SocialChallengesDetailsActivity)
    fun inject(fragment: ConnectedServicesFragment)
    fun inject(fragment: HuaweiHealthConnectFragment)
    fun inject(fragment: ServiceConnectionFragment)
}
