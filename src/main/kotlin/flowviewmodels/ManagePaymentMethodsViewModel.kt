package flowviewmodels

/** The payment-methods flow's view model is its list's, shared through the activity. */
typealias ManagePaymentMethodsViewModel = paymentmethods.UserPaymentMethodListViewModel
