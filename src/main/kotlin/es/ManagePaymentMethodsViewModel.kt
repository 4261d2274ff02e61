package es

/** The payment-methods flow's view model is its list's, shared through the activity. */
typealias ManagePaymentMethodsViewModel = ps.UserPaymentMethodListViewModel
