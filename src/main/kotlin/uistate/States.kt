/*
 * Plain state holders for text fields and toolbars. A field's callbacks are null when it has no
 * such action. A toolbar's trailing action may be absent, but its navigation icon is always
 * present.
 */
package uistate

import uicomponents.IconState

/** A field with [onClick] opens something else instead of typing. */
data class TextFieldState(
    val label: String,
    val value: String,
    val onValueChange: ((String) -> Unit)? = null,
    val onValueDone: (() -> Unit)? = null,
    val enabled: Boolean = true,
    val onClick: (() -> Unit)? = null,
)

data class ToolbarState(val leadingActionText: String, val onLeadingActionClick: () -> Unit)

data class ToolbarHolder(val title: String, val trailingActionState: ToolbarState?, val navigationIconState: IconState)
