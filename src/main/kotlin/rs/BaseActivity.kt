package rs

typealias BaseActivity<T> = common.BaseActivity<T>
