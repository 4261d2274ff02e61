/*
 * Builds every view model of the app from the dependencies that PassengerApplication holds, for
 * the ViewModelProvider calls of the base activity and fragments. The create without extras maps
 * each known class to a constructor call, reading router, users, offers and the rest as members of
 * the application through with(app). The create with CreationExtras handles the one view model
 * that needs a SavedStateHandle and hands every other class to the first. A provider caches what
 * comes back in its ViewModelStore, so a class is built here once per store.
 */
package common

import about.AboutViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import authorization.PaymentAuthorizationViewModel
import bookingscreen.BookingViewModel
import com.belronex.passengerapp.PassengerApplication
import coupondialog.OfferCouponViewModel
import creditcard.CreditCardActionsViewModel
import editfavourite.EditFavouriteViewModel
import emailinput.EmailViewModel
import favouriteactions.FavouriteActionsViewModel
import flowviewmodels.AddCardViewModel
import flowviewmodels.AddFavouriteViewModel
import flowviewmodels.CardEditViewModel
import flowviewmodels.CardValidationViewModel
import flowviewmodels.EditCardViewModel
import flowviewmodels.ManageFavouritesViewModel
import language.UserCommunicationLanguageViewModel
import notificationpermission.BookingNotificationPermissionViewModel
import offeraddress.AddressForOfferViewModel
import offerdate.OfferDateViewModel
import offerflighttracker.OfferFlightTrackerViewModel
import offernotes.NotesViewModel
import offers.GooglePayViewModel
import offers.OfferViewModel
import offervehicles.OfferVehicleListViewModel
import onboarding.OnboardingViewModel
import paymentmethods.UserPaymentMethodListViewModel
import pickup.PickupAddressViewModel
import profile.ProfileViewModel
import rating.BookingPlayStoreRatingViewModel
import rating.RatingViewModel
import ridetracking.RideTrackingViewModel
import sidemenu.MenuViewModel
import signin.LoginViewModel
import startup.LauncherViewModel

class ViewModelFactoryProvider<VM : ViewModel>(private val app: PassengerApplication) : ViewModelProvider.Factory {

    /**
     * The when yields a ViewModel. The cast to T holds because each branch builds exactly the
     * class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = with(app) {
        // Matching is by exact class equality, so a subclass of a listed view model is not matched
        // and reaches the else branch.
        when (modelClass) {
            LauncherViewModel::class.java -> LauncherViewModel(router)
            LoginViewModel::class.java -> LoginViewModel(app, sessions, router)
            OnboardingViewModel::class.java -> OnboardingViewModel(users)
            EmailViewModel::class.java -> EmailViewModel(app, users, router)
            BookingViewModel::class.java -> BookingViewModel(availability, location, drivers)
            MenuViewModel::class.java -> MenuViewModel(users)
            PickupAddressViewModel::class.java -> PickupAddressViewModel(app, addresses, favourites, location)
            FavouriteActionsViewModel::class.java -> FavouriteActionsViewModel()
            AboutViewModel::class.java -> AboutViewModel(app)
            ProfileViewModel::class.java -> ProfileViewModel(users)
            UserCommunicationLanguageViewModel::class.java -> UserCommunicationLanguageViewModel(users)
            ManageFavouritesViewModel::class.java -> ManageFavouritesViewModel(favourites)
            AddFavouriteViewModel::class.java -> AddFavouriteViewModel(favourites, addresses)
            EditFavouriteViewModel::class.java -> EditFavouriteViewModel(app, favourites, addresses)
            UserPaymentMethodListViewModel::class.java -> UserPaymentMethodListViewModel(users, cards)
            CreditCardActionsViewModel::class.java -> CreditCardActionsViewModel()
            AddCardViewModel::class.java -> AddCardViewModel(cards)
            // The offer view models here all take the application's offerDraft.
            // OfferCouponViewModel.choose writes the chosen coupon into that draft.
            OfferViewModel::class.java -> OfferViewModel(offers, cards, offerDraft)
            GooglePayViewModel::class.java -> GooglePayViewModel()
            OfferVehicleListViewModel::class.java -> OfferVehicleListViewModel(offerDraft)
            OfferDateViewModel::class.java -> OfferDateViewModel(offerDraft)
            OfferFlightTrackerViewModel::class.java -> OfferFlightTrackerViewModel(offerDraft)
            NotesViewModel::class.java -> NotesViewModel(offerDraft)
            OfferCouponViewModel::class.java -> OfferCouponViewModel(offers, offerDraft)
            CardEditViewModel::class.java -> CardEditViewModel(cards)
            CardValidationViewModel::class.java -> CardValidationViewModel(cards, offerDraft)
            AddressForOfferViewModel::class.java -> AddressForOfferViewModel(offers, addresses)
            RideTrackingViewModel::class.java -> RideTrackingViewModel(offers)
            PaymentAuthorizationViewModel::class.java -> PaymentAuthorizationViewModel(offers)
            RatingViewModel::class.java -> RatingViewModel(offers)
            BookingPlayStoreRatingViewModel::class.java -> BookingPlayStoreRatingViewModel()
            BookingNotificationPermissionViewModel::class.java -> BookingNotificationPermissionViewModel()
            else -> throw IllegalArgumentException("No view model ${modelClass.name}")
        }
    } as T

    /** A view model that takes its screen's arguments (the intent's extras) gets them here. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
        // createSavedStateHandle needs the saved-state and store-owner entries in extras, which an
        // activity's default extras carry. A provider built from a bare ViewModelStore, as
        // BaseFragment builds one, passes empty extras, so this view model has to be asked for
        // through an activity. The create without extras has no branch for it.
        EditCardViewModel::class.java -> EditCardViewModel(app.cards, extras.createSavedStateHandle()) as T
        else -> create(modelClass)
    }
}
