/*
 * A described place with its coordinates, Serializable so it can go into a Bundle or Intent.
 */
package com.belronex.core.domain.model.address

import location.Coordinates
import java.io.Serializable

data class Address(val description: String, val coordinates: Coordinates) : Serializable
