package text

/** A screen title: its first letter in title case. */
fun String.formatTitle(): String = replaceFirstChar { it.titlecase() }
