/*
 * Describes what the map shows as a marker: an address with a title and anchor position, or a
 * driver. Each has optional coordinates and an optional click action. Because the interface is
 * sealed, a when over markers covers both kinds without an else branch.
 */
package mapmarker

import location.Coordinates

enum class MarkerPosition { Top, Center }

sealed interface MapMarker {
    val coordinates: Coordinates?
    val onClick: (() -> Unit)?
}

data class AddressMarker(
    override val coordinates: Coordinates?,
    val markerPosition: MarkerPosition,
    val title: String?,
    override val onClick: (() -> Unit)? = null,
) : MapMarker

data class DriverMarker(override val coordinates: Coordinates?, override val onClick: (() -> Unit)? = null) : MapMarker

/** Kept in Marker.tag: what a click on the marker does. */
class MarkerClickTag(val onClick: () -> Unit)
