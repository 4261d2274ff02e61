package ko

typealias OfferCreditCardActionsViewModel = fs.CreditCardActionsViewModel
