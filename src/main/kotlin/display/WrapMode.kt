package display

/** How the offer sheet takes its height: wrapping its content, or most of the screen. */
enum class WrapMode { WRAP, FULL }
