/*
 * Checks how FenveriaImageView turns its tint, useFilter and backgroundTint attributes into one of
 * two results: a colour filter on the view, or a LayerDrawable whose first layer is a coloured
 * ShapeDrawable circle. Each view is built through image, which always supplies a source drawable
 * so there is something to tint or wrap.
 */
package com.ralnoto.tracker.legacy.view

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.core.content.ContextCompat
import com.mitefen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FenveriaImageViewTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun color(res: Int) = ContextCompat.getColor(context, res)

    /**
     * Robolectric builds the attribute set from the src attribute plus every given pair, so a test
     * only lists the attributes it varies.
     */
    private fun image(vararg attr: Pair<Int, String>): FenveriaImageView {
        val builder = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/arrow_icon")
        attr.forEach { builder.addAttribute(it.first, it.second) }
        return FenveriaImageView(context, builder.build())
    }

    /**
     * Reads the colour of layer 0, the circle behind the image; the casts throw ClassCastException
     * when the view did not wrap its drawable, so a missing wrap fails the test at once.
     */
    private fun circleColor(view: FenveriaImageView) = ((view.drawable as LayerDrawable).getDrawable(0) as ShapeDrawable).paint.color

    @Test
    fun tintAloneFiltersTheImageAndUseFilterWrapsItInACircle() {
        val tinted = image(R.attr.tint to "@color/base_primary")
        assertFalse(tinted.drawable is LayerDrawable)
        // SRC_ATOP keeps the image's alpha and replaces its colour with the tint, so the expected
        // filter needs the same mode and the resolved colour, not the resource id.
        assertEquals(PorterDuffColorFilter(color(R.color.base_primary), PorterDuff.Mode.SRC_ATOP), tinted.colorFilter)

        // filtering alone: the image sits in a circle of the background tint
        val circled = image(R.attr.useFilter to "true", R.attr.backgroundTint to "@color/base_accent")
        assertEquals(color(R.color.base_accent), circleColor(circled))

        // tint and filtering: the image tinted on a circle of the background tint, with no filter on the view
        val badge = image(R.attr.useFilter to "true", R.attr.tint to "@color/base_primary", R.attr.backgroundTint to "@color/base_accent")
        assertEquals(color(R.color.base_accent), circleColor(badge))
        assertNull(badge.colorFilter)

        // each new image is wrapped again
        badge.setImageResource(R.drawable.placeholder_icon)
        // The replacement image gets a circle of the same background tint, read from layer 0 of
        // the new drawable.
        assertEquals(color(R.color.base_accent), circleColor(badge))
    }
}
