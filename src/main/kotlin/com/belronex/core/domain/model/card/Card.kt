package com.belronex.core.domain.model.card

import java.io.Serializable

/** A saved card as the dispatch server keeps it: a token in place of its number; [expiry] is MM/YY. */
data class Card(val token: String, val brand: String, val lastFour: String, val expiry: String, val isDefault: Boolean) : Serializable
