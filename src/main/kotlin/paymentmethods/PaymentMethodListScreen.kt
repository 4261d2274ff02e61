package paymentmethods

import androidx.compose.runtime.Composable
import offerpayment.OfferPaymentMethodListViewModel

@Composable
fun PaymentMethodListScreen(viewModel: OfferPaymentMethodListViewModel) = mq.PaymentMethodListScreen(viewModel)
