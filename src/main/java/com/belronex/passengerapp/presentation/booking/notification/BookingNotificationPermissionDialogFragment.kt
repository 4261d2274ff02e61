/*
 * Dialog for the booking notification permission; all of its behaviour comes from the base dialog
 * bound to this view model class.
 */
package com.belronex.passengerapp.presentation.booking.notification

import notificationpermission.BookingNotificationPermissionViewModel
import notificationpermission.BaseDialogFragment

class BookingNotificationPermissionDialogFragment :
    BaseDialogFragment<BookingNotificationPermissionViewModel>(
        BookingNotificationPermissionViewModel::class.java,
    )
