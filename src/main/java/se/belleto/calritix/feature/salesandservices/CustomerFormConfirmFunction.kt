/*
 * Bundles three actions of the customer form confirm screen into one no-argument callable, chosen
 * by mode. Mode 0 returns a factory for its SalesAndServicesViewModel, mode 1 submits the form,
 * and any other mode closes the host activity. Each branch reads state through the held fragment,
 * so that fragment's view models and arguments must be ready when invoke runs.
 */
package se.belleto.calritix.feature.salesandservices

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlin.Unit
import se.belleto.calritix.feature.salesandservices.viewmodel.SalesAndServicesViewModel
import se.belleto.calritix.lib.accessibility.extensions.announceText
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.sparbankerna.calritix.R

class CustomerFormConfirmFunction (
    val fragment: CustomerFormConfirmFragment,
    val mode: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (mode) {
            0-> {
                // The initializer runs only when a provider asks this factory for the view model,
                // not when the factory is built.
                viewModelFactory {
                    initializer {
                        SalesAndServicesViewModel(
                            controlArg = fragment.navArgs.controlArg,
                            isOAKBlocked = false
                        )
                    }
                }
            }
            1-> {
                fragment.customerFormViewModel.submitForm(
                    fragment.formInfo,
                    fragment.salesAndServicesViewModel.collectAnswers(),
                    fragment.salesAndServicesViewModel.dynamicFormResponse.value?.models,
                    fragment.question?.controlArg
                )
                // A null activity means the fragment is detached, so the spoken progress
                // announcement is skipped, though the form was still submitted above.
                fragment.activity?.let {
                    if (it.isAccessibilityEnabled()) {
                        fragment.binding?.loadingIndicator?.announceText(
                            fragment.getString(
                                R.string.oak_progress_bar_content_description
                            )
                        )
                    }
                }
                Unit
            }
            else-> {
                fragment.requireActivity().finish()
                Unit
            }
        }
    }
}
