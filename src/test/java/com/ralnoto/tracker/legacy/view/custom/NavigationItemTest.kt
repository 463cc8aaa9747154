/*
 * Exercises NavigationItem's attribute parsing, the NavigationItemWithValueAndImage setters and
 * CircleDrawable's radius. item builds a view from only the given attributes, so the second test
 * shows the defaults the style supplies when none are set. The last test subclasses Canvas to
 * capture the radius that draw passes to drawCircle instead of rendering anything.
 */
package com.ralnoto.tracker.legacy.view.custom

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.mitefen.R
import com.ralnoto.tracker.legacy.view.NavigationItemWithValueAndImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationItemTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun color(res: Int) = ContextCompat.getColor(context, res)

    private fun item(vararg attr: Pair<Int, String>): NavigationItem {
        val builder = Robolectric.buildAttributeSet()
        attr.forEach { builder.addAttribute(it.first, it.second) }
        return NavigationItem(context, builder.build())
    }

    @Test
    fun theItemIsDrawnFromItsAttributes() {
        // The gravity value 1 is expected to come out as Gravity.CENTER on the title, and
        // showValue true makes the value view visible from the start.
        val item = item(R.attr.title to "Steps", R.attr.icon to "@drawable/placeholder_icon", R.attr.showValue to "true",
            R.attr.gravity to "1", R.attr.navIcon to "@drawable/arrow_icon", R.attr.imageTint to "@color/base_primary")

        assertEquals("Steps", item.textView.text.toString())
        assertEquals(Gravity.CENTER, item.textView.gravity)
        // The icon view is placed inside iconContainer rather than added to the item directly.
        assertSame(item.iconContainer, item.iconView!!.parent)
        assertEquals(View.VISIBLE, item.valueView.visibility)
        // With showValue set, the progress bar is INVISIBLE, so it keeps its space; without
        // showValue it is GONE, as the next test checks.
        assertEquals(View.INVISIBLE, item.findViewById<View>(R.id.progressBar).visibility)
        assertNotNull(item.navIconView.drawable)
        // the style's tint colours the title; the image tint wins on the nav icon
        assertEquals(color(R.color.base_icon), item.textView.currentTextColor)
        assertEquals(PorterDuffColorFilter(color(R.color.base_primary), PorterDuff.Mode.SRC_ATOP), item.navIconView.colorFilter)
    }

    @Test
    fun withoutAttributesTheDefaultStyleAppliesAndTheOptionalPartsStayOut() {
        val item = item()

        // Without an icon attribute no icon view is created at all, which is why iconView is
        // nullable.
        assertNull(item.iconView)
        // Masks with START because the gravity also carries vertical bits, which would make a
        // plain equality check fail.
        assertEquals(Gravity.START, item.textView.gravity and Gravity.START)
        assertEquals(View.GONE, item.valueView.visibility)
        assertEquals(View.GONE, item.findViewById<View>(R.id.progressBar).visibility)
        // Without imageTint the nav icon falls back to the style's base_icon colour with the same
        // SRC_ATOP mode.
        assertEquals(PorterDuffColorFilter(color(R.color.base_icon), PorterDuff.Mode.SRC_ATOP), item.navIconView.colorFilter)

        // Setting a value shows the value view even though showValue was never set.
        item.setValue("42")
        assertEquals(View.VISIBLE, item.valueView.visibility)
    }

    @Test
    fun theItemWithValueAndImageShowsItsTitleAndLead() {
        val item = NavigationItemWithValueAndImage(context, null)
        item.setTitle("Steps")
        item.setLead("Walk more")

        assertEquals("Steps", item.titleTextView.text.toString())
        assertEquals("Walk more", item.mLeadTextView.text.toString())
    }

    @Test
    fun theValueCircleFitsInsideItsBounds() {
        var radius = 0f
        // For bounds of 40 by 30 and a stroke of 2, the smaller side is 30, half of it is 15, and
        // half the stroke is 1, so the radius is 14.
        CircleDrawable(Color.WHITE, Color.BLUE, 2).apply { setBounds(0, 0, 40, 30) }.draw(object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, r: Float, paint: Paint) { radius = r }
        })
        // half the smaller side less half the stroke, which is drawn centred on the circle
        assertEquals(14f, radius)
    }
}
