/*
 * Gives startup screens a package-local alias for common.BaseActivity.
 */
package startup

typealias BaseActivity<T> = common.BaseActivity<T>
