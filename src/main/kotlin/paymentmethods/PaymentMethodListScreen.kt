/*
 * Lists the user's saved cards as full-width rows showing brand, last four digits and expiry,
 * marking the default one. Tapping a row only reports the card to the view model, whose
 * cardActions event then decides elsewhere whether anything opens.
 */
package paymentmethods

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R
import theme.Screen

@Composable
fun PaymentMethodListScreen(viewModel: UserPaymentMethodListViewModel) = Screen {
    Column(modifier = Modifier.padding(16.dp)) {
        viewModel.cards.forEach { card ->
            Text(
                stringResource(R.string.card_label, card.brand, card.lastFour, card.expiry) +
                    if (card.isDefault) " · " + stringResource(R.string.card_label_default) else "",
                modifier = Modifier.fillMaxWidth().clickable { viewModel.onCardClicked(card) }.padding(vertical = 12.dp),
            )
        }
    }
}
