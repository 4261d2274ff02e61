/*
 * Pairs a label's text with the action run when it is tapped.
 */
package ui

data class ClickableLabel(val text: String, val onClick: () -> Unit)
