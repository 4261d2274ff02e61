package mq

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
import com.belronex.core.domain.model.card.Card
import ps.UserPaymentMethodListViewModel
import theme.Screen

@Composable
fun PaymentMethodListScreen(viewModel: UserPaymentMethodListViewModel) {
    Screen { CardList(viewModel.cards, viewModel::onCardClicked) }
}

/** The cards, each as its brand, last four digits and expiry; a tap hands it on. */
@Composable
fun CardList(cards: List<Card>, onClick: (Card) -> Unit) {
    Column(modifier = Modifier.padding(16.dp)) {
        cards.forEach { card ->
            Text(
                stringResource(R.string.card_label, card.brand, card.lastFour, card.expiry) +
                    if (card.isDefault) " · " + stringResource(R.string.card_label_default) else "",
                modifier = Modifier.fillMaxWidth().clickable { onClick(card) }.padding(vertical = 12.dp),
            )
        }
    }
}
