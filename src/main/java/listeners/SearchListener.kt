/*
 * Callback contract for search text and expand and collapse events.
 */
package listeners

interface SearchListener {
    fun onSearch(text: String)
    fun onExpand()
    fun onCollapse()
}
