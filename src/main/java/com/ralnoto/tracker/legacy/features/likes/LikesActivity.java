package com.ralnoto.tracker.legacy.features.likes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.HomeUpActivity;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.adapters.FooterPagingAdapter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.network.service.TagsService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.parceler.Parcels;

/**
 * Shows the list of users that tagged an entity, by default with a reaction.
 * @see #launchReactions(Context, String, String)
 * @see #launchTag(Context, String, String, String)
 */
public class LikesActivity extends HomeUpActivity {

	private CompositeDisposable disposables;

	/**
	 * Paged list of users with a trailing progress footer. Each user row opens that user's profile
	 * when tapped.
	 */
	private class ProfileAdapter extends FooterPagingAdapter<UserProfileResult,
			RecyclerView.ViewHolder> {

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// only user rows (view type -1) have data to bind
			if (getItemViewType(position) == -1) {
				UserViewHolder userViewHolder = (UserViewHolder) holder;
				UserProfileResult user = getItem(position);
				// A missing or empty display name falls back to the placeholder string, so the row
				// never shows a blank name.
				if (!StringUtils.isEmptyText(user.getDisplayName()))
					userViewHolder.bindName(user.getDisplayName());
				else
					userViewHolder.bindName(holder.itemView.getContext().getString(StringIds.no_display_name));
				userViewHolder.bindMedia(user.getMedia());
				// Holders are recycled, so the id, the validity flag and the click listener are
				// all reset on every bind rather than once in the constructor.
				userViewHolder.bind(user.getId(), user.getValid());
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Any view type other than Integer.MIN_VALUE gets a user row; only Integer.MIN_VALUE
			// gets the progress footer. Binding handles only type -1, so any other non-footer type
			// would get a user row that is never filled.
			if (viewType != Integer.MIN_VALUE) {
				return new UserViewHolder(inflater.inflate(ResourceIds3.item_user, parent, false));
			}
			return new ProgressViewHolder(inflater.inflate(ResourceIds3.widget_progress, parent, false));
		}

		class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			private final ImageView avatarView;
			private final FenveriaImageView backgroundView;
			private final TextView nameView;
			private String userId;
			private boolean valid;

			UserViewHolder(View itemView) {
				super(itemView);
				avatarView = itemView.findViewById(ViewIds.img);
				backgroundView = itemView.findViewById(ViewIds.imgBackground);
				nameView = itemView.findViewById(ViewIds.name);
				// Only a layout that gives the background view a drawable gets the tint. Without a
				// drawable there is nothing to tint.
				if (backgroundView.getBackground() != null) {
					Drawable drawable = backgroundView.getBackground();
					ViewUtils.tintDrawableWithContext(itemView.getContext(), drawable, ThemeManager.getPrimaryColor(itemView.getContext()));
				}
			}

			void bindMedia(@Nullable List<Medium> media) {
				// Made visible on every bind, whatever visibility the layout gave the avatar.
				avatarView.setVisibility(View.VISIBLE);
				ImageLoader.setProfileImage(media, avatarView);
			}

			void bindName(String name) {
				nameView.setText(name);
			}

			public void bind(String userId, Boolean valid) {
				this.userId = userId;
				// A missing validity flag counts as false, so such a user shows the "profile
				// unavailable" toast instead of opening the friend screen.
				this.valid = StringUtils.booleanOr(valid, Boolean.FALSE);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// Read into a local so the click uses the values from the latest bind. Before the
				// first bind, userId is null and the click does nothing.
				String id = userId;
				if (id != null) {
					if (valid) {
						FriendActivity.start(LikesActivity.this, id, null);
					} else {
						ToastUtil.showToastResource(view.getContext(), StringIds.profile_unavailable);
					}
				}
			}
		}
	}

	private ProfileAdapter adapter;

	/** builds the common launch intent
	 * 
	 * @param context
	 * @param entityId id of the entity
	 * @param entityKind kind of the entity
	 * @param tag the tag applied to the entity, use {@link Tag#REACTION} to get default reactions
	 * */
	@NonNull
	private static Intent buildIntent(@NonNull Context context,
									  @NonNull String entityId,
									  @NonNull String entityKind,
									  @NonNull String tag) {
		Intent i = new Intent(context, LikesActivity.class);
		// These key strings must match the ones read in loadLikes, or the request goes out with
		// null arguments.
		i.putExtra("ENTITY_ID_BUNDLE_KEY", entityId);
		i.putExtra("ENTITY_KIND_BUNDLE_KEY", entityKind);
		i.putExtra("TAG_RADIOSET_BUNDLE_KEY", tag);
		return i;
	}

	@Override
	protected int getTitleId() {
		return StringIds.likes_title;
	}

	@Override
	protected int getDrawerPosition() {
		return 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateIntoContainer(ResourceIds3.likes_content);
		RecyclerView list = findViewById(ViewIds.list);
		list.setLayoutManager(new LinearLayoutManager(this));
		disposables = new CompositeDisposable();

		Intent intent = getIntent();

		// launchTag and launchReactions put no "tracking state" extra, so the unwrapped state is
		// null and a default one is built from this class.
		TrackingState state = Parcels.unwrap(intent.getParcelableExtra("tracking state"));
		if (state == null) {
			state = TrackingState.ofRefer(getClass());
		}
		state.setRootActivity(getClass());
		TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LIKES_SCREEN_CREATED, state);
	}

	/** loads the users that tagged the entity from the intent
	 * */
	private void loadLikes() {
		Intent intent = getIntent();
		if (intent != null) {
			// The footer shows progress until a result or an error arrives. Both callbacks hide it
			// again.
			adapter.showFooter();
			String entityId = intent.getStringExtra("ENTITY_ID_BUNDLE_KEY");
			String entityKind = intent.getStringExtra("ENTITY_KIND_BUNDLE_KEY");
			String tag = intent.getStringExtra("TAG_RADIOSET_BUNDLE_KEY");

			disposables.add(TagsService.getInstance().getUsersWhoLiked(entityId, entityKind, tag)
					.compose(PagedRequests.ioToMain())
					.subscribeWith(new DisposableObserver<UserProfilesResult>() {
						@Override
						public void onNext(UserProfilesResult allList) {
							adapter.hideFooter();
							// Each emitted result is appended to the rows already there, not
							// swapped in for them.
							adapter.addAll(allList.getData());
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onError(Throwable e) {
							ErrorReporter.logException(e);
							// Hide the progress row first, so the error is shown without a spinner
							// still running.
							adapter.hideFooter();
							ApiErrorUtils.handleGenericError(e, findViewById(ViewIds.list), null);
						}

						@Override
						public void onComplete() {
							// do nothing
						}
					}));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh adapter is built on every start, so coming back to the screen reloads the list
		// from the first page instead of adding to the old rows.
		adapter = new ProfileAdapter();
		RecyclerView list = findViewById(ViewIds.list);
		list.setAdapter(adapter);
		loadLikes();
	}

	@Override
	protected void onStop() {
		super.onStop();
		disposables.clear();
	}

	/** used to launch who reacted to some entity
	 * @param context
	 * @param entityId id of the entity
	 * @param entityKind kind of the entity
	 * */
	public static void launchReactions(@NonNull Context context, @NonNull String entityId, @NonNull String entityKind) {
		launchTag(context, entityId, entityKind, Tag.REACTION);
	}

	/**
	 * same as {@link #launchReactions(Context, String, String)} but it passes a tracking state
	 * @param context
	 * @param entityId id of the entity
	 * @param entityKind kind of the entity
	 * @param trackingState the tracking state you want to track to analytics
	 */
	public static void launchReactionsTracked(@NonNull Context context,
											  @NonNull String entityId,
											  @NonNull String entityKind,
											  TrackingState trackingState) {
		launchTagTracked(context, entityId, entityKind, Tag.REACTION, trackingState);
	}

	/**
	 * same as {@link #launchTag(Context, String, String, String)} but it passes a tracking state
	 * @param context
	 * @param entityId id of the entity
	 * @param entityKind kind of the entity
	 * @param tag the tag applied to the entity, use {@link Tag#REACTION} to get default reactions
	 * @param trackingState the tracking state you want to track to analytics
	 *
	 */
	public static void launchTagTracked(@NonNull Context context,
										@NonNull String entityId,
										@NonNull String entityKind,
										@NonNull String tag,
										TrackingState trackingState) {
		Intent i = buildIntent(context, entityId, entityKind, tag);
		// Must use the same key that onCreate unwraps.
		i.putExtra("tracking state", Parcels.wrap(trackingState));
		context.startActivity(i);
	}

	/** same as {@link #launchReactions(Context, String, String)} but with the given tag
	 * @param context
	 * @param entityId id of the entity
	 * @param entityKind kind of the entity
	 * @param tag the tag applied to the entity, use {@link Tag#REACTION} to get default reactions
	 * */
	public static void launchTag(@NonNull Context context,
								 @NonNull String entityId,
								 @NonNull String entityKind,
								 @NonNull String tag) {
		context.startActivity(buildIntent(context, entityId, entityKind, tag));
	}

}
