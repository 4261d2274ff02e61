package com.belronex.core.domain.model.card

import java.io.Serializable

/** A token in place of the card's number; [expiry] is MM/YY. */
data class Card(val token: String, val brand: String, val lastFour: String, val expiry: String, val isDefault: Boolean) : Serializable
