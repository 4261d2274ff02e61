/*
 * Lays the given content out in a plain column, the shell for the payment authorization sheet.
 */
package authorization

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

@Composable
fun PaymentAuthorizationScreen(content: @Composable () -> Unit) = Column { content() }
