package uistate

import uicomponents.IconState

/** A text field as a screen shows it; a field with [onClick] opens something else instead of typing. */
data class TextFieldState(
    val label: String,
    val value: String,
    val onValueChange: ((String) -> Unit)? = null,
    val onValueDone: (() -> Unit)? = null,
    val enabled: Boolean = true,
    val onClick: (() -> Unit)? = null,
)

/** A toolbar's text action. */
data class ToolbarState(val leadingActionText: String, val onLeadingActionClick: () -> Unit)

/** A toolbar: its title, its trailing action (none while it may not run) and its navigation icon. */
data class ToolbarHolder(val title: String, val trailingActionState: ToolbarState?, val navigationIconState: IconState)
