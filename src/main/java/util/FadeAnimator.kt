package util

import android.view.View
import helpers.ViewAnimator

/** Fades a view in (shown first) or out (given the visibility once the fade ends). */
object FadeAnimator {
    enum class Visibility(val value: Int) { INVISIBLE(View.INVISIBLE), GONE(View.GONE) }

    fun fadeIn(anim: Int, ms: Long, view: View) {
        ViewAnimator(anim).setTargets(arrayOf(view)).setDuration(ms)
            .withStartAction { view.visibility = View.VISIBLE }.start()
    }

    fun fadeOut(anim: Int, ms: Long, visibility: Visibility, endAction: (() -> Unit)?, view: View) {
        ViewAnimator(anim).setTargets(arrayOf(view)).setDuration(ms).withEndAction {
            view.visibility = visibility.value
            endAction?.invoke()
        }.start()
    }
}
