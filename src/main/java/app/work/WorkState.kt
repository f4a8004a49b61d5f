package app.work

/** The state of a background job as the screens show it. */
sealed class WorkState<out T> {
    object Loading : WorkState<Nothing>()
    class Success<out T> : WorkState<T>()
    class Error<out T> : WorkState<T>()
}
