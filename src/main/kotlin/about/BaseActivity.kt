/*
 * Makes common.BaseActivity available in the about package under an alias.
 */
package about

typealias BaseActivity<T> = common.BaseActivity<T>
