/*
 * Bindings for the card screens. The payment-methods list shows the view model's message and opens
 * the add-card flow. The add and edit forms share CardFormBinding, which puts a Compose screen
 * into the root view and ends the activity with RESULT_OK once the screen reports a save. The form
 * bindings observe no LiveData, so they bind again only when vm is set.
 */
package databinding

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.payments.presentation.AddCardFlowActivity
import com.belronex.passengerapp.presentation.payments.presentation.AddCardScreen
import com.belronex.passengerapp.presentation.payments.presentation.EditCardScreen
import flowviewmodels.AddCardViewModel
import flowviewmodels.EditCardViewModel
import flowviewmodels.ManagePaymentMethodsViewModel

/** Binding of layout/activity_manage_payment_methods_flow. */
class ManagePaymentMethodsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 1) {

    val message: TextView = root.findViewById(R.id.payment_methods_message)
    val addCard: Button = root.findViewById(R.id.payment_methods_add_card)

    var vm: ManagePaymentMethodsViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        // Slot 0 follows message, so each new value rebinds. A null vm unregisters the slot and
        // clears the text.
        updateLiveDataRegistration(0, vm?.message)
        message.text = vm?.message?.value
        addCard.setOnClickListener { root.context.startActivity(Intent(root.context, AddCardFlowActivity::class.java)) }
    }
}

/** The whole layout is the form's ComposeView. */
abstract class CardFormBinding<V : Any>(
    component: DataBindingComponent?,
    root: View,
    private val screen: @Composable (V, () -> Unit) -> Unit,
) : BaseBinding(component, root, 0) {

    var vm: V? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        // Nothing is drawn until vm is set. The setter's rebind then fills the view.
        val vm = vm ?: return
        (root as ComposeView).setContent {
            screen(vm) {
                (root.context as Activity).run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}

/** Binding of layout/activity_add_card_flow. */
class AddCardBinding(component: DataBindingComponent?, root: View) :
    CardFormBinding<AddCardViewModel>(component, root, { vm, onSaved -> AddCardScreen(vm, onSaved) })

/** Binding of layout/activity_edit_card_flow. */
class EditCardBinding(component: DataBindingComponent?, root: View) :
    CardFormBinding<EditCardViewModel>(component, root, { vm, onSaved -> EditCardScreen(vm, onSaved) })
