/*
 * Delivery-date bottom sheet with no behaviour of its own beyond binding DeliveryDateViewModel.
 */
package com.belronex.passengerapp.presentation.booking.delivery.date

import deliverydate.BaseBottomSheetFragment
import deliverydate.DeliveryDateViewModel

class DeliveryDateBottomSheetFragment :
    BaseBottomSheetFragment<DeliveryDateViewModel>(DeliveryDateViewModel::class.java)
