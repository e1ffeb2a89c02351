package se.belleto.calritix.feature.youthtoadult

import se.belleto.calritix.common.service.rest.tde.query.SamlTokenResponse
import se.belleto.calritix.lib.advisorycommon.viewmodel.PensionAdvisoryViewModel

/**
 * A one-argument callback shared by several screens, told apart by [kind].
 *
 * 9: a single sign-on token of the pension advice came: it is kept on the advice's view model
 * ([target]) with when it runs out, then [next] runs.
 */
class CreditSelectionListener(
    private val kind: Int,
    private val target: Any?,
    private val next: Any?,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            9 -> {
                val token = value as SamlTokenResponse
                val model = target as PensionAdvisoryViewModel
                model.samlToken = token
                model.samlTokenExpiry = System.currentTimeMillis() + token.expiresIn * 1000L
                @Suppress("UNCHECKED_CAST")
                (next as () -> Unit).invoke()
            }
        }
    }
}
