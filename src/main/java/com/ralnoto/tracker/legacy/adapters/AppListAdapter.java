/*
 * Shows a list of SettingsApp entries in a RecyclerView with one footer row after the last app.
 * Apps live in an internal list that addApps fills and clearApps empties, and each change triggers
 * a full rebind. Every position below the list size uses view type 1 and the position equal to the
 * size uses type 2, the footer. Binding sets the app name, a connected or disconnected status in
 * the theme's success or error colour, and, when the service-logo flag is on, a logo looked up by
 * app id in MovesAppConnectionStore. Row taps reach the listener that is set at tap time, and the
 * footer link opens a help page.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.FeatureFlags;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.model.beans.SettingsApp;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter<T extends SettingsApp> extends RecyclerView.Adapter {
	private final List<T> apps = new ArrayList<>();
	/**
	 * Resolved once from the theme in the constructor, so a theme change made later is not
	 * reflected here.
	 */
	private final int connectedColor;
	private final int disconnectedColor;
	/**
	 * Created lazily from the first parent's context and reused for every later row.
	 */
	private LayoutInflater inflater;
	private AppClickListener clickListener;

	/**
	 * Callback for app selection
	 */
	public interface AppClickListener {
		/**
		 * @param app selected app
		 */
		void onAppSelected(SettingsApp app);
	}

	public AppListAdapter(@NonNull final Context context) {
		connectedColor = ThemeManager.getAttrColor(context, AttrIds.colorSuccess);
		disconnectedColor = ThemeManager.getAttrColor(context, AttrIds.colorError);
	}

	@Override
	public int getItemCount() {
		// The extra item is the footer, so an empty list still yields a count of 1 and shows only
		// the footer.
		return apps.size() + 1;
	}

	@Override
	public int getItemViewType(final int position) {
		// With 3 apps, positions 0 to 2 get type 1 and position 3 gets type 2.
		return position == apps.size() ? 2 : 1;
	}

	public void addApps(final List<? extends T> apps) {
		this.apps.addAll(apps);
		notifyDataSetChanged();
	}

	public void clearApps() {
		this.apps.clear();
		notifyDataSetChanged();
	}

	@NonNull
	protected List<T> getApps() {
		// Returns the backing list itself, so changes made through it skip the notify calls that
		// addApps and clearApps make.
		return apps;
	}

	public T getApp(final int position) {
		// Returns null for the footer position and for any index out of range; with 3 apps,
		// getApp(3) is null.
		return position >= 0 && position < apps.size() ? apps.get(position) : null;
	}

	public AppClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(final AppClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		T app = getApp(position);
		// The footer position gets a null app here and is left as inflated.
		if (app != null && holder instanceof AppViewHolder) {
			final AppViewHolder typedHolder = (AppViewHolder) holder;
			typedHolder.titleView.setText(app.getName());
			typedHolder.iconView.setText(app.isConnected() ? StringIds.statusConnected : StringIds.statusDisconnected);
			typedHolder.iconView.setTextColor(app.isConnected() ? connectedColor : disconnectedColor);
			if (FeatureFlags.isServiceLogoEnabled()) {
				final int appIconRes = MovesAppConnectionStore.getInstance().getIconRes(app.getId());
				// The store returns -1 when no logo matches the id. Clearing the image keeps a
				// recycled row from showing the previous app's logo.
				if (appIconRes != -1) {
					typedHolder.logoView.setImageDrawable(ContextCompat.getDrawable(typedHolder.itemView.getContext(), appIconRes));
				} else {
					typedHolder.logoView.setImageBitmap(null);
				}
			} else {
				typedHolder.logoView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		switch (viewType) {
			case 1:
				final View vApp = inflater.inflate(LayoutIds.itemSettingsApp, parent, false);
				// The lambda reads the clickListener field when tapped, so a listener set after
				// the rows were created still receives taps.
				return new AppViewHolder(vApp, selected -> {
					if (clickListener != null) {
						clickListener.onAppSelected(selected);
					}
				}, apps);
			case 2:
				final View vFooter = inflater.inflate(LayoutIds.itemSettingsAppFooter, parent, false);
				return new FooterHolder(vFooter);
			// Only types 1 and 2 come from getItemViewType.
			default:
				return null;
		}
	}

	public static class AppViewHolder extends RecyclerView.ViewHolder {
		protected final TextView titleView;
		protected final UiIconView iconView;
		protected final ImageView logoView;

		public AppViewHolder(final View itemView, final AppClickListener clickListener, final List<? extends SettingsApp> apps) {
			super(itemView);
			// Resolves the tapped app by layout position in the list handed over at creation,
			// which is the adapter's own list, so later additions are visible here.
			itemView.setOnClickListener((View v) -> onItemClicked(clickListener, apps, v));
			titleView = itemView.findViewById(ViewIds.title);
			iconView = itemView.findViewById(ViewIds.statusIcon);
			logoView = itemView.findViewById(ViewIds.logo);
		}

		private void onItemClicked(final AppClickListener clickListener, final List apps, final View v) {
			if (clickListener != null) {
				clickListener.onAppSelected((SettingsApp) apps.get(getLayoutPosition()));
			}
		}
	}

	private static class FooterHolder extends RecyclerView.ViewHolder {
		final TextView linkView;

		public FooterHolder(final View itemView) {
			super(itemView);
			linkView = itemView.findViewById(ViewIds.footerLink);
			// Opens the help URL string resource through CustomTabsHelper.
			linkView.setOnClickListener((View v) -> openHelp(v));
		}

		private void openHelp(final View v) {
			CustomTabsHelper.openUrl(linkView.getContext(), linkView.getContext().getString(StringIds.helpLinkUrl));
		}
	}
}
