/*
 * Models for quoting and booking a ride: vehicles with prices, coupons and the status of a placed
 * order.
 */
package com.belronex.core.domain.model.offer

import java.io.Serializable

data class Vehicle(val id: String, val name: String, val price: Double) : Serializable

/** A quote for a ride: the vehicles and their prices, or no coverage at the pickup. */
data class Offer(val id: String, val covered: Boolean, val airport: Boolean, val vehicles: List<Vehicle>) : Serializable

data class Coupon(val code: String, val description: String)

/**
 * OfferRepository keeps bookingId for later calls on that booking.
 */
data class OrderStatus(val bookingId: String, val status: String, val isRoaming: Boolean)
