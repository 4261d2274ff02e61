/*
 * Drivers near the user. A driver's icon, position and rotation may each be missing.
 */
package drivers

import location.Coordinates

data class Driver(val id: String, val iconKey: String?, val coordinates: Coordinates?, val iconRotation: Float?)

data class DriversAround(val list: List<Driver>)
