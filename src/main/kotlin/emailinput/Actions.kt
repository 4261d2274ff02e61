/*
 * Callback objects that forward a back press and each email edit to EmailViewModel.
 */
package emailinput

class BackAction(private val viewModel: EmailViewModel) : () -> Unit {
    override fun invoke() = viewModel.onBack()
}

class EmailChanged(private val viewModel: EmailViewModel) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onEmailChanged(text)
}
