/*
 * Runs one of three callbacks for the Swish settings screen, chosen by the constructor index.
 * Index 0 turns a Swish response into navigation to the agreement screen. Index 1 reflects a
 * response state as loading, an error dialog and a banner. Any other index builds the settings
 * view model from the navigation arguments.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.view.View
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.swish.model.SwishAgreementType
import se.belleto.calritix.feature.swish.model.SwishResponse
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishOnboardSettingsViewModel
import se.belleto.calritix.lib.payment.utils.ResponseState

class SwishOnboardSettingsHandler(
    private val fragment: SwishOnboardSettingsFragment,
    private val index: Int
) : Function1<Any?, Any?> {
    override operator fun invoke(p: Any?): Any? {
        when (index) {
            0 -> {
                val response = p as SwishResponse?
                val signLink = response?.links?.firstLink()

                // The block runs only when both the account and the first sign link are non-null;
                // return@run leaves the block and skips navigation.
                fragment.getViewModel().account?.run {
                    if (signLink == null)
                        return@run

                    fragment.getViewModel().signLinkResult.value = null

                    // Only the send-and-receive radio button gives SEND_AND_RECEIVE. No checked
                    // button (-1), another button or a null binding all give RECEIVE.
                    val isReceiveAndSend =
                        fragment.binding?.agreementTypeGroup?.checkedRadioButtonId ==
                                se.sparbankerna.calritix.R.id.swish_setting_send_and_receive_radio_button
                    val agreementType = if (isReceiveAndSend)
                        SwishAgreementType.SEND_AND_RECEIVE
                    else
                        SwishAgreementType.RECEIVE

                    // Inside run, this is the account, so the sign link, the account and the
                    // chosen type go to the agreement screen.
                    fragment.navigate(
                        SwishOnboardSettingsFragmentDirections.ToSwishOnboardAgreementFragment(
                            signLink,
                            this,
                            agreementType
                        )
                    )
                }
            }
            1 -> {
                val state = p as ResponseState

                // Set loading or error messages
                fragment.setLoading(state.isLoading)

                if (state.showError) {
                    fragment.showErrorDialog(fragment.parentFragmentManager, fragment)
                }

                fragment.binding?.let {
                    it.run {
                        // The banner is shown only when there is a message. A null message leaves
                        // the banner as it was rather than hiding it.
                        state.message?.let { message ->
                            banner.setVisibility(View.VISIBLE)
                            banner.setMessageText(message)
                        }
                    }
                }
            }
            else -> {
                // This is the only branch that returns a value other than Unit, so this index
                // serves as the view model factory.
                return SwishOnboardSettingsViewModel(fragment.navArgs.settings)
            }
        }
        return Unit
    }
}
