/*
 * Stand-in for Google Pay (com.google.android.gms.wallet, which no registry serves): only the members
 * that the app calls. Its payment sheet answers unpaid (cancelled) unless a test's own call has set
 * PaymentsClient.payment, the PaymentData JSON to answer with once.
 */
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class PaymentData private constructor(private val json: String) {

    fun toJson(): String = json

    companion object {
        const val EXTRA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = intent.getStringExtra(EXTRA)?.let(::PaymentData)
    }
}

/** Opens the payment sheet; its answer reaches the activity's onActivityResult with [requestCode]. */
class PaymentsClient(private val activity: Activity) {

    fun loadPaymentData(requestJson: String, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, PaymentSheetActivity::class.java).putExtra("request", requestJson), requestCode)
    }

    companion object {
        var payment: String? = null
    }
}

class PaymentSheetActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike Google Pay, which builds its sheet from the request JSON, this sheet never reads
        // it; PaymentsClient.payment alone decides the answer.
        val payment = PaymentsClient.payment.also { PaymentsClient.payment = null }
        if (payment == null) setResult(RESULT_CANCELED) else setResult(RESULT_OK, Intent().putExtra(PaymentData.EXTRA, payment))
        finish()
    }
}
