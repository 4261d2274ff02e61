/*
 * A named, saved address of one of three types.
 */
package com.belronex.core.domain.model.favourites

import com.belronex.core.domain.model.address.Address
import java.io.Serializable

/**
 * FavouriteRepository sends these names and reads them back with valueOf, so they must match the
 * server's type strings.
 */
enum class DomainFavouriteType { HOME, WORK, CUSTOM }

data class Favourite(val id: String, val name: String, val address: Address, val type: DomainFavouriteType) : Serializable
