/*
 * Drives a list of year sections. The constructor sets the list's layout and builds a loader over
 * a delegating provider over a local source. loadItems fetches the sections off the main thread,
 * and onItemsLoaded turns each item into a row and installs a new adapter. Tapping an action row
 * resolves its deeplink into an intent. Every subscription goes into one CompositeDisposable.
 */
package com.ralnoto.tracker.legacy.features.rewards.points

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.features.rewards.points.ui.ActionRow
import com.ralnoto.tracker.legacy.features.rewards.points.ui.TitleRow
import com.ralnoto.tracker.legacy.features.rewards.points.ui.YearSectionAdapter
import com.ralnoto.tracker.legacy.features.rewards.points.data.DelegatingSectionProvider
import com.ralnoto.tracker.legacy.features.rewards.points.data.LocalSectionDataSource
import com.ralnoto.tracker.legacy.features.rewards.points.domain.DeeplinkItem
import com.ralnoto.tracker.legacy.features.rewards.points.domain.TitleItem
import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionItem
import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionLoader
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.disposables.CompositeDisposable

class PointsListPresenter(root: View) {
	/**
	 * Null when the root lacks this view; every later use is guarded, so loading then does nothing
	 * visible.
	 */
	private val recyclerView: RecyclerView? = root.findViewById(ViewIds.year_sections_list)
	/**
	 * LocalSectionDataSource builds its items in its own constructor, so the sections are built
	 * here, on the thread creating the presenter.
	 */
	private val dataSource = YearSectionLoader(
		DelegatingSectionProvider(
			yearSectionDataSource = LocalSectionDataSource(root.context)
		)
	)
	private val disposables = CompositeDisposable()

	init {
		recyclerView?.let {
			it.layoutManager = LinearLayoutManager(it.context)
			it.isNestedScrollingEnabled = false
		}
	}

	private fun onItemsLoaded(items: List<YearSectionItem>) {
		recyclerView?.let { rv ->
			val rows = items.map { item ->
				when (item) {
					is TitleItem -> {
						TitleRow(item.title)
					}
					is DeeplinkItem -> {
						val index = MarkdownMessage.indexOfLink(item.deeplink)

						// Takes the text between the character at index and the next closing
						// bracket: with index 0 and a link starting "[Nutrition]", substring(1,
						// 10) gives "Nutrition". A negative index gives an empty label.
						val text = if (index >= 0) {
							val endIndex = item.deeplink.indexOf(']', startIndex = index)
							item.deeplink.substring(index + 1, endIndex)
						} else {
							""
						}
						ActionRow(
							text,
							item.icon,
							{ context: Context ->
								disposables.add(
									TrackerApplication
										.getInstance()
										.intentResolver
										.resolveToIntentSingle(context, item.deeplink)
										.subscribeOn(io.reactivex.schedulers.Schedulers.io())
										.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
										.subscribe(
											{ context.startActivity(it) },
											ErrorReporter::logException,
										)
								)
							},
						)
					}
					else -> {
						// Only title and deeplink items have rows; any other subtype aborts the
						// whole mapping.
						throw IllegalStateException("Domain model $item not supported")
					}
				}

			}
			rv.adapter = YearSectionAdapter(rows)
		}
	}

	fun loadItems() {
		disposables.add(
			dataSource.getSections()
				.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(::onItemsLoaded, ErrorReporter::logException)
		)
	}

	fun getRecyclerView(): RecyclerView? {
		return recyclerView
	}

	/**
	 * clear disposes current subscriptions but leaves the container usable, so loadItems may be
	 * called again afterwards.
	 */
	fun dispose() {
		disposables.clear()
	}
}
