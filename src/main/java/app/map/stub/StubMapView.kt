/*
 * A BaseMapView that ignores lifecycle calls and touches and answers getMapAsync at once with a
 * new StubMap. It holds no state, so its lifecycle methods can be called in any order, or not at
 * all.
 */
package app.map.stub

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.map.view.BaseMapView
import com.fenveria.mapwrapper.api.OnMapReadyCallback

class StubMapView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : BaseMapView(context, attrs, defStyleAttr, defStyleRes) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // No-op for stub
    }

    override fun onResume() {
        // No-op
    }

    override fun onPause() {
        // No-op
    }

    override fun onDestroy() {
        // No-op
    }

    override fun onLowMemory() {
        // No-op
    }

    override fun saveState(outState: Bundle) {
        // No-op
    }

    override fun getMapAsync(callback: OnMapReadyCallback) {
        // The callback runs synchronously inside getMapAsync rather than later, and each call gets
        // its own StubMap.
        callback.onMapReady(StubMap())
    }

    /**
     * Returning false without calling super means no touch reaches onTouchEvent, a touch listener
     * or any child view, and the event is reported to the parent as unhandled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * The listener is dropped, so it never fires, even for events this view receives.
     */
    override fun setOnTouchListener(listener: View.OnTouchListener) {
        // no op
    }
}
