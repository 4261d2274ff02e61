/*
 * Pairs an icon's resource id with the action run when it is tapped.
 */
package uicomponents

data class IconState(val resId: Int, val onClick: () -> Unit)
