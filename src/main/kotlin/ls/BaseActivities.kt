package ls

typealias BaseActivity<T> = common.BaseActivity<T>
typealias EditCardFlowBaseActivity<T> = common.BaseActivity<T>
typealias ManagePaymentMethodsFlowBaseActivity<T> = common.BaseActivity<T>
