package wm

typealias ViewModelFactoryProvider<VM> = common.ViewModelFactoryProvider<VM>
