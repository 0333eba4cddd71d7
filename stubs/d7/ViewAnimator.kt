// Replacement for the app's press animation: touch down scales the target to `scale` over `duration`,
// release scales it back after `delay`; the touch is not consumed, so the click still goes through.
package d7

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import java.lang.ref.WeakReference

class ViewAnimator(view: View) {

    val target = WeakReference(view)
    var scale = 1f
    var duration = 0L
    var delay = 0L

    @SuppressLint("ClickableViewAccessibility")
    fun prepare() {
        target.get()?.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> animate(view, scale, 0L)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animate(view, 1f, delay)
            }
            false
        }
    }

    private fun animate(view: View, to: Float, startDelay: Long) {
        view.animate().scaleX(to).scaleY(to).setDuration(duration).setStartDelay(startDelay)
            .setInterpolator(DEFAULT_INTERPOLATOR)
    }

    companion object {
        private val DEFAULT_INTERPOLATOR = AccelerateDecelerateInterpolator()
    }
}
