/*
 * Fills the BaseMapFragment contract with no real map behind it. It shows an empty full-size
 * FrameLayout, and on each resume it hands a new StubMap to the callback and stores it in map.
 */
package app.map.stub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.map.view.BaseMapFragment

class StubMapFragment : BaseMapFragment() {

    companion object Factory {
        fun create(): StubMapFragment = StubMapFragment()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        // Returns null instead of a view when the fragment has no context.
        val stubContainer = this.context?.let {
            FrameLayout(it).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // Unlike GoogleMapFragment, the id is not restored from saved state, since no
                // child fragment is added to this container.
                id = View.generateViewId()
            }
        }

        return stubContainer
    }

    override fun onResume() {
        super.onResume()
        val stub = StubMap()
        // The callback sees the stub before map is set, the same order GoogleMapFragment uses.
        callback?.onMapReady(stub)
        map = stub
    }
}
