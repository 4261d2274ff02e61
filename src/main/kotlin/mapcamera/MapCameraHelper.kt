package mapcamera

/** Camera padding, in map tiles, kept by the booking screen. */
class MapCameraHelper(val padding: Int)
