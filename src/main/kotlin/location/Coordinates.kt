/*
 * A serializable latitude and longitude pair, plus a marker object for a location request.
 */
package location

import java.io.Serializable

data class Coordinates(val latitude: Double, val longitude: Double) : Serializable

object LocationRequested
