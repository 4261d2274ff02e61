package ss

typealias BaseFragment<T> = common.BaseFragment<T>
