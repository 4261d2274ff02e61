/*
 * Base for the email input steps, built on common.BaseFragment. A step finishes its activity on
 * the view model's back event only if it declares back navigation.
 */
package emailinput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class BaseFragment<T : EmailViewModel>(viewModelClass: Class<T>) : common.BaseFragment<T>(viewModelClass) {

    open fun hasBackNavigation(): Boolean = false

    /** The step has no layout of its own; subclasses give their content. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.backEvent.observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() != null && hasBackNavigation()) requireActivity().finish()
        }
    }
}
