/*
 * Maps each flow's base activity name onto the one common.BaseActivity, so all these flows share
 * its behaviour.
 */
package flowbase

typealias BaseAddFavouriteFlowActivity<T> = common.BaseActivity<T>
typealias BaseManageFavouritesFlowActivity<T> = common.BaseActivity<T>
typealias BaseActivity<T> = common.BaseActivity<T>
typealias EditCardFlowBaseActivity<T> = common.BaseActivity<T>
typealias ManagePaymentMethodsFlowBaseActivity<T> = common.BaseActivity<T>
