package viewmodel

import androidx.lifecycle.ViewModel

/** Base of the view models of the screens that carry the side menu. */
abstract class BaseViewModel : ViewModel()
