/*
 * Wraps a value so only the first getContentIfNotHandled call returns it; later calls get null.
 */
package event

/** A value that is handled once, e.g. a navigation that must not run again on re-observation. */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }
}
