/*
 * Hides the soft keyboard for a view, using the view's context.
 */
package util

import android.view.View
import helpers.KeyboardHelper

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(view: View) = KeyboardHelper.hide(view.context, view)
}
