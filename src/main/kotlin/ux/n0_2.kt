package ux

import kotlinx.coroutines.Dispatchers

object n0_2 {
    val b = Dispatchers.IO
}
