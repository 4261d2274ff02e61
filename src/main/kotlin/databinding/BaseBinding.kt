package databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * What the data binding compiler would generate around a layout's bindings: [bind] runs on each
 * rebind, when a variable is set or an observed LiveData changes.
 */
abstract class BaseBinding(component: DataBindingComponent?, root: View, liveDataCount: Int) :
    ViewDataBinding(component as Any?, root, liveDataCount) {

    /**
     * Starts true, so that a binding reports pending work before its first bind.
     */
    private var dirty = true

    init {
        setRootTag(root)
    }

    protected abstract fun bind()

    /**
     * Used in variable setters. requestRebind only schedules the bind for a later frame, so the
     * setter's assignment lands before bind reads the field.
     */
    protected fun <V> variable(value: V): V = value.also { invalidateAll() }

    override fun executeBindings() {
        dirty = false
        bind()
    }

    /**
     * Any change to a LiveData registered through updateLiveDataRegistration lands here, and
     * returning true makes ViewDataBinding schedule a rebind. The slots run from 0 to
     * liveDataCount minus one: ProfileBinding passes 2 and uses slots 0 and 1.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    /**
     * Variables are set only through the subclasses' typed properties, so a lookup by variable id
     * always fails.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty
}
