package emailinput

/** The top bar's back arrow: leaves the step. */
class BackAction(private val viewModel: EmailViewModel) : () -> Unit {
    override fun invoke() = viewModel.onBack()
}

/** The e-mail field's text, as it is typed. */
class EmailChanged(private val viewModel: EmailViewModel) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onEmailChanged(text)
}
