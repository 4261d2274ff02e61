/*
 * Gives the profile screens their own name for the common base activity.
 */
package profile

typealias BaseActivity<T> = common.BaseActivity<T>
