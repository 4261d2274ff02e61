package ym

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.payments.presentation.AddCardFlowActivity
import com.belronex.passengerapp.presentation.payments.presentation.AddCardScreen
import com.belronex.passengerapp.presentation.payments.presentation.EditCardScreen
import databinding.BaseBinding
import es.AddCardViewModel
import es.EditCardViewModel
import es.ManagePaymentMethodsViewModel

/** Binding of layout/activity_manage_payment_methods_flow: the flow's refusals, and the add-card button. */
class ManagePaymentMethodsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 1) {

    val message: TextView = root.findViewById(R.id.payment_methods_message)
    val addCard: Button = root.findViewById(R.id.payment_methods_add_card)

    var vm: ManagePaymentMethodsViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        updateLiveDataRegistration(0, vm?.message)
        message.text = vm?.message?.value
        addCard.setOnClickListener { root.context.startActivity(Intent(root.context, AddCardFlowActivity::class.java)) }
    }
}

/** Binding of layout/activity_add_card_flow: the card form; saved, the flow ends with RESULT_OK. */
class AddCardBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 0) {

    var vm: AddCardViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        val vm = vm ?: return
        (root as ComposeView).setContent { AddCardScreen(vm) { root.context.finish(Activity.RESULT_OK) } }
    }
}

/** Binding of layout/activity_edit_card_flow: the card's expiry and default flag; saved, the flow ends. */
class EditCardBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 0) {

    var vm: EditCardViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        val vm = vm ?: return
        (root as ComposeView).setContent { EditCardScreen(vm) { root.context.finish(Activity.RESULT_OK) } }
    }
}

private fun android.content.Context.finish(result: Int) = (this as Activity).run {
    setResult(result)
    finish()
}
