/*
 * Interpolates a LatLng linearly for animations. Fraction 0 gives from and 1 gives to; 0.5 from
 * (10, 20) to (12, 24) gives (11, 22).
 */
package maps

import android.animation.TypeEvaluator
import com.google.android.gms.maps.model.LatLng

class MarkerPositionEvaluator : TypeEvaluator<LatLng> {
    override fun evaluate(fraction: Float, from: LatLng, to: LatLng) = LatLng(
        from.latitude + (to.latitude - from.latitude) * fraction,
        from.longitude + (to.longitude - from.longitude) * fraction,
    )
}
