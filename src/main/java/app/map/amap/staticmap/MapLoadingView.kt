/*
 * Shows a spinner until a static map bitmap arrives, then shows the image. Two children share the
 * frame: a full-size ImageView, hidden at first, and a centered indeterminate ProgressBar sized by
 * R.dimen.loading_size. setLoading and setMap switch their visibility.
 */
package app.map.amap.staticmap

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.mitefen.R
import app.map.util.Logger

class MapLoadingView(context: Context) : FrameLayout(context) {

	private var mapImage: ImageView? = null
	private var progressBar: ProgressBar? = null

	init {
		initViews()
	}

	private fun initViews() {
		mapImage = ImageView(context).apply {
			layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
			visibility = View.GONE
			this@MapLoadingView.addView(this)
		}
		progressBar = ProgressBar(context).apply {
			isIndeterminate = true
			visibility = View.VISIBLE
			val params = LayoutParams(resources.getDimensionPixelSize(R.dimen.loading_size), resources.getDimensionPixelSize(R.dimen.loading_size), Gravity.CENTER)
			this@MapLoadingView.addView(this, params)
		}
	}

	/**
	 * Always hides the image, so calling setLoading(true) after setMap goes back to the spinner,
	 * and setLoading(false) leaves the view blank.
	 */
	fun setLoading(loading: Boolean) {
		progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
		mapImage?.visibility = View.GONE
	}

	fun setMap(bitmap: Bitmap?) {
		// A null bitmap ends loading with nothing shown, instead of leaving the spinner running.
		if (bitmap == null) {
			Logger.logInfo("chinese_amap-static-map", "static map bitmap is null")
			setLoading(false)
		} else {
			mapImage?.apply {
				setImageBitmap(bitmap)
				visibility = View.VISIBLE
			}
			progressBar?.visibility = View.GONE
		}
	}
}
