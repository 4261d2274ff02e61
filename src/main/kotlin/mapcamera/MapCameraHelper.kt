package mapcamera

/** [padding] is in map tiles. */
class MapCameraHelper(val padding: Int)
