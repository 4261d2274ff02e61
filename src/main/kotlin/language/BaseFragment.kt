/*
 * Lets the language screen use common.BaseFragment under the short name BaseFragment.
 */
package language

typealias BaseFragment<T> = common.BaseFragment<T>
