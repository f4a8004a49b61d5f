/*
 * Null-safe non-empty check on text, exposed statically for Java.
 */
package extensions

object StringUtils {
    @JvmStatic
    fun isNotEmpty(text: CharSequence?) = !text.isNullOrEmpty()
}
