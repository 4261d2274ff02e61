/*
 * Only the five companion instances exist, because the constructor is private. equals is not
 * overridden, so == compares identity, which is enough with one instance per mode.
 */
package bottomsheet

/** How the booking screen's bottom sheet shows a fragment; compared with ==. */
class BottomSheetMode private constructor(val name: String) {

    override fun toString() = name

    companion object {
        val WRAP = BottomSheetMode("WRAP")
        val EXPANDED = BottomSheetMode("EXPANDED")
        val HIDDEN = BottomSheetMode("HIDDEN")
        val FULL = BottomSheetMode("FULL")
        val DEPOSIT = BottomSheetMode("DEPOSIT")
    }
}
