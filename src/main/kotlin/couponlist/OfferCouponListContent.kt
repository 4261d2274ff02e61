/*
 * Draws the coupon dialog from OfferCouponViewModel: one button per loaded coupon, a code field,
 * the last error and an apply button. Taps go straight to the view model, whose Compose state
 * redraws the list.
 */
package couponlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R
import components.TextInput
import coupondialog.OfferCouponViewModel
import theme.AppTheme

@Composable
fun OfferCouponListContent(viewModel: OfferCouponViewModel) {
    AppTheme {
        Column(modifier = Modifier.padding(16.dp)) {
            viewModel.coupons.forEach { coupon ->
                TextButton(onClick = { viewModel.choose(coupon) }) {
                    // The check mark goes on the coupon equal to draft.coupon. Every other row
                    // shows only its code and description.
                    Text((if (viewModel.draft.coupon == coupon) "✓ " else "") + "${coupon.code}: ${coupon.description}")
                }
            }
            // The field writes each edit to code, and it resets whenever code changes from
            // outside, as onCancelled does.
            TextInput(stringResource(R.string.offer_coupon)) { viewModel.code = it }.Content(viewModel.code)
            viewModel.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = viewModel::apply) { Text(stringResource(R.string.offer_coupon_apply)) }
        }
    }
}
