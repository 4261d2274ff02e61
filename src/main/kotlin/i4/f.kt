package i4

typealias f<Args> = androidx.navigation.NavArgsLazy<Args>
