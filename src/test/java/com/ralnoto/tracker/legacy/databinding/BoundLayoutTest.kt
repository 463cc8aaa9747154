package com.ralnoto.tracker.legacy.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.mitefen.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BoundLayoutTest {

    private fun inflateStore(): View =
        LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.appTheme)).inflate(R.layout.screen_store, null, false)

    @Test
    fun storeScreenBindingFindsItsViewsByIdAndTagAndMarksTheRoot() {
        val root = inflateStore()
        val binding = RecyclerBindingImpl(null, root)

        assertSame(root.findViewById<View>(R.id.recycler_view), binding.recyclerView)
        assertSame(root.findViewById<View>(R.id.container_view), binding.containerView)
        // the view found by its "binding_1" tag has had the tag cleared
        assertNull(root.findViewWithTag<View>("binding_1"))
        assertSame(binding, DataBindingUtil.getBinding<ViewDataBinding>(root))
    }
}
