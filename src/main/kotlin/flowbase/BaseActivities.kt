package flowbase

typealias BaseAddFavouriteFlowActivity<T> = common.BaseActivity<T>
typealias BaseManageFavouritesFlowActivity<T> = common.BaseActivity<T>
