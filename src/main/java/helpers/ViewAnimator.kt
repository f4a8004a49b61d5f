package helpers

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import java.util.WeakHashMap

/**
 * Plays an animation resource on its targets: the start action runs before it starts, the end
 * action once its duration has passed, unless another animation has started on a target since.
 */
class ViewAnimator(private val animRes: Int) {
    private var targets: Array<View> = emptyArray()
    private var duration = 0L
    private var startAction: (() -> Unit)? = null
    private var endAction: (() -> Unit)? = null

    fun setTargets(views: Array<View>) = apply { targets = views }
    fun setDuration(ms: Long) = apply { duration = ms }
    fun withStartAction(action: () -> Unit) = apply { startAction = action }
    fun withEndAction(action: () -> Unit) = apply { endAction = action }

    fun start() {
        startAction?.invoke()
        for (view in targets) {
            view.startAnimation(AnimationUtils.loadAnimation(view.context, animRes).also { it.duration = duration })
            started[view] = this
        }
        endAction?.let { action ->
            Handler(Looper.getMainLooper()).postDelayed({ if (targets.all { started[it] === this }) action() }, duration)
        }
    }

    private companion object {
        /** The animator that last started an animation on each view. */
        val started = WeakHashMap<View, ViewAnimator>()
    }
}
