/*
 * Title-cases only the first character, so "ride" becomes "Ride"; an empty string is returned as
 * it is.
 */
package text

fun String.formatTitle(): String = replaceFirstChar { it.titlecase() }
