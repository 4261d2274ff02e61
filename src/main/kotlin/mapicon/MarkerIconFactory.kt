package mapicon

/** Marker icon settings kept by the booking screen: the icons' corner radius. */
class MarkerIconFactory(val cornerRadius: Int)
