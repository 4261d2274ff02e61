/*
 * Renders a map marker with Compose and hands it back as a bitmap. An address marker draws its
 * title, empty when null, as white text in a rounded box. A driver marker draws a small filled
 * circle. Once a layout gives the view a non-zero size, a posted task draws it into a bitmap for
 * onBitmap.
 */
package markerview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import androidx.core.view.drawToBitmap
import mapmarker.AddressMarker
import mapmarker.DriverMarker
import mapmarker.MapMarker

/**
 * Suppressed because the view needs a marker and a callback, so it has no standard view
 * constructor.
 */
@SuppressLint("ViewConstructor")
class MarkerComposeView(context: Context, private val marker: MapMarker, private val onBitmap: (Bitmap) -> Unit) :
    AbstractComposeView(context) {

    @Composable
    override fun Content() {
        when (marker) {
            is AddressMarker -> Text(
                marker.title.orEmpty(),
                color = Color.White,
                modifier = Modifier.background(Color(0xFF1E5AA8), RoundedCornerShape(8.dp)).padding(8.dp),
            )
            is DriverMarker -> androidx.compose.foundation.layout.Box(
                Modifier.size(16.dp).background(Color(0xFFF2A900), CircleShape),
            )
        }
    }

    init {
        // Posting defers the capture until the layout pass ends, and zero-sized layouts are
        // skipped because drawToBitmap needs a laid-out view. Every later layout change captures
        // again.
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (width > 0 && height > 0) post { onBitmap(drawToBitmap()) }
        }
    }
}
