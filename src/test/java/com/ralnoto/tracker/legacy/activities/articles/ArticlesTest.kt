/*
 * Drives the articles flow from the themes list to one category's articles, and the record that
 * the user saw them. The categories list is awaited until it has three children, of which children
 * 1 and 2 carry the theme titles. Clicking child 2 starts the category screen, which is built from
 * the captured intent and whose rows are read through texts. Finally it waits until the held user
 * record gains articleSeenTime in its custom object.
 */
package com.ralnoto.tracker.legacy.activities.articles

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.network.service.SubscriptionService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticlesTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    /**
     * Reads the given TextView's text from each attached child row, skipping rows without it, so
     * only rows already laid out are seen.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun aThemeOpensItsCategoriesArticlesNewestFirstAndTheVisitIsMarkedSeen() {
        // The catalog's links, which the categories request reads, come from the sign-in screen's branding load.
        SubscriptionService.getInstance().branding.blockingFirst()
        val themes = Robolectric.buildActivity(ArticlesCategoriesActivity::class.java).setup().get()
        val list = themes.findViewById<RecyclerView>(ViewIds.articles_categories_list)
        // Children 1 and 2 are cast to TextView below, so all three children must exist first.
        awaitMain { list.adapter != null && list.childCount == 3 }
        assertEquals(listOf("Move more", "Sleep well"), (1..2).map { (list.getChildAt(it) as TextView).text.toString() })

        // The click on child 2 starts the category activity, whose intent is captured from the
        // shadow.
        list.getChildAt(2).performClick()
        val intent = shadowOf(themes).nextStartedActivity
        val category = Robolectric.buildActivity(SingleArticleCategoryActivity::class.java, intent).setup().get()
        val articles = category.findViewById<RecyclerView>(ViewIds.articles_list)
        // The category holds two articles, so the wait ends once both rows are attached.
        awaitMain { articles.childCount == 2 }

        assertEquals(listOf("A dark, cool bedroom", "Wind down before bed"), articles.texts(ViewIds.article_category))
        // The user record the backend holds must gain articleSeenTime under custom, showing that
        // the visit was recorded.
        awaitMain { backend.held("/users/1").getAsJsonObject("custom")?.has("articleSeenTime") == true }
    }
}
