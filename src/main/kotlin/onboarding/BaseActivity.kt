/*
 * Gives the onboarding screens their own name for the common base activity.
 */
package onboarding

typealias BaseActivity<T> = common.BaseActivity<T>
