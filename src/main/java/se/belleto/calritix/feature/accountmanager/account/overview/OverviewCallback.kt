/*
 * Bundles many small UI actions behind one zero-argument function. The constructor stores a target
 * object and an integer kind, and invoke casts the target to the type that kind expects and runs
 * that action. Most kinds have a side effect, such as navigating, opening a URL, showing a dialog
 * or forwarding to another callback, and they return Unit. Kinds 2, 3 and 28 instead build and
 * return an object: a verify section, a view model factory or a consent view model factory. Each
 * kind must be paired with a target of the matching type, because a mismatch fails the cast with a
 * ClassCastException. Any kind outside 0 to 28 falls to the last branch, which expects an
 * ApprovalsAndChoicesOverviewFragment.
 */
package se.belleto.calritix.feature.accountmanager.account.overview

import android.app.Activity
import androidx.lifecycle.viewmodel.viewModelFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.accountmanager.common.openUrl
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.ExtendFixedRateAccountFragment
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.ExtendFixedRateAccountVerifyFragment
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.ExtendFixedRateAccountVerifyFragmentDirections
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.ExtendFixedRateAccountVerifySection
import se.belleto.calritix.feature.accountmanager.savings.overview.SavingsOverviewFragment
import se.belleto.calritix.feature.accountmanager.savings.overview.viewmodel.OpenSavingAccountViewModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.DismissCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.ReloadCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionBufferSection
import se.belleto.calritix.feature.advisory.customitems.GroupieAdapter
import se.belleto.calritix.feature.advisory.customitems.InfoCardPensionsSection
import se.belleto.calritix.feature.aggregation.NavGraphAggregationDirections
import se.belleto.calritix.feature.aggregation.common.QrCodeBottomSheet
import se.belleto.calritix.feature.aggregation.multibanking.CreateExternalConsentFragment
import se.belleto.calritix.feature.aggregation.multibanking.RetrieveAccountInfoFragment
import se.belleto.calritix.feature.aggregation.multibanking.SelectAccountsFragment
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesContactVerificationFragment
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesHelperFragment
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesOtherConsentFragment
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesOverviewFragment
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.OtherConsentViewModelFactory
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.utils.OakText

// Shared callback; [kind] selects which action runs on [target].
internal class OverviewCallback(
    val target: Any?,
    val kind: Int
) : Function0<Any?> {
    /**
     * Returns Unit for the side-effect kinds and the built object for kinds 2, 3 and 28, so a
     * caller that needs that object must cast the result itself.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The as-cast smart-casts the stored target, so the lines below use it as the
                // fragment without casting again.
                val args = (target as ExternalBankAboutPageFragment).navArgs
                // When the navigation arguments carry no URL, this kind does nothing.
                if (args.url != null) {
                    target.openUrl(args.url)
                }
                Unit
            }

            1 -> {
                (target as ExtendFixedRateAccountFragment).viewModel.onActionClicked()
                Unit
            }

            2 -> {
                (target as ExtendFixedRateAccountVerifyFragment).let {
                    // The section is returned, not shown. Its click lambda receives an account id
                    // and uses it to navigate from the verify screen to the loading dialog graph.
                    ExtendFixedRateAccountVerifySection(it.resources) { accountId ->
                        it.navigate(
                            ExtendFixedRateAccountVerifyFragmentDirections.actionExtendFixedAccountVerifyFragmentToLoadingDialogNavGraph(
                                accountId
                            )
                        )
                    }
                }
            }

            3 -> {
                (target as SavingsOverviewFragment).let { fragment ->
                    viewModelFactory {
                        // The factory has this single initializer, so it can create only
                        // OpenSavingAccountViewModel, and the fragment's openSavingAccount
                        // supplies that instance.
                        addInitializer(OpenSavingAccountViewModel::class) {
                            fragment.openSavingAccount()
                        }
                    }
                }
            }

            // Kinds 4, 5, 6, 19 and 20 behave the same here: each just invokes the stored reload
            // callback.
            4 -> {
                (target as ReloadCallback).invoke()
                Unit
            }

            5 -> {
                (target as ReloadCallback).invoke()
                Unit
            }

            6 -> {
                (target as ReloadCallback).invoke()
                Unit
            }

            // Kinds 7, 8 and 10 to 16 all just invoke the stored click handler.
            7 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            8 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            9 -> {
                (target as EconomyQuestionBufferSection).run {
                    // selectedAnswer is copied to a local so that the null check and the handler
                    // call see the same value. With no answer selected, the section shows its
                    // error instead of reporting a choice.
                    val answer = selectedAnswer
                    if (answer != null) {
                        selectionHandler(answer)
                    } else {
                        updateError()
                    }
                }
                Unit
            }

            10 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            11 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            12 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            13 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            14 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            15 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            16 -> {
                (target as ClickHandler).invoke()
                Unit
            }

            // Kinds 17 and 18 both forward to the stored dismiss callback.
            17 -> {
                (target as DismissCallback).invoke()
                Unit
            }

            18 -> {
                (target as DismissCallback).invoke()
                Unit
            }

            19 -> {
                (target as ReloadCallback).invoke()
                Unit
            }

            20 -> {
                (target as ReloadCallback).invoke()
                Unit
            }

            21 -> {
                (target as GroupieAdapter).onChangeGoalClicked()
                Unit
            }

            22 -> {
                (target as InfoCardPensionsSection).onFirstActionCardClick()
                Unit
            }

            23 -> {
                (target as CreateExternalConsentFragment).let {
                    // Looking up the tag first stops a second bottom sheet from opening when the
                    // action fires twice, such as on a quick double tap. showNow commits at once,
                    // so the next lookup already finds the sheet.
                    if (it.childFragmentManager.findFragmentByTag("OAK_BOTTOM_SHEET") == null) {
                        QrCodeBottomSheet().showNow(it.childFragmentManager, "OAK_BOTTOM_SHEET")
                    }
                }
                Unit
            }

            // The consent, repeat id and provider from this fragment's navigation arguments are
            // passed straight on to the personal number screen.
            24 -> {
                (target as RetrieveAccountInfoFragment).let { fragment ->
                    fragment.navigate(
                        NavGraphAggregationDirections.fromRetrieveAccountInfoFragmentToPersonNumberFragment(
                            fragment.navArgs.externalBankConsent,
                            fragment.navArgs.repeatId,
                            fragment.navArgs.provider
                        )
                    )
                }
                Unit
            }

            25 -> {
                (target as SelectAccountsFragment).let { fragment ->
                    if (fragment.viewModel.shouldShowSaveDialog(fragment.navArgs.aggregationProviderId)) {
                        // The branches are checked in order. If the view model wants the save
                        // dialog for this provider, it is shown. Otherwise, if the loaded account
                        // list is non-empty, the accounts are saved. Otherwise the hosting
                        // activity finishes with RESULT_FIRST_USER.
                        AlertDialogFragment.newInstance(
                            dialogTitle = OakText(R.string.aggregation_manage_bank_save_accounts_dialog_title),
                            dialogMessage = OakText(R.string.aggregation_manage_bank_save_accounts_for_add_bank_dialog_message),
                            positiveButtonText = OakText(R.string.generic_ok),
                            key = "dialogSaveAggregatedBank"
                        ).show(fragment.parentFragmentManager, "javaClass")
                    } else if (fragment.viewModel.aggregationAccounts.value.isNullOrEmpty().not()) {
                        fragment.viewModel.saveAccounts()
                    } else {
                        // activity is null when the fragment is detached, and then nothing
                        // happens.
                        fragment.activity?.apply {
                            setResult(Activity.RESULT_FIRST_USER)
                            finish()
                        }
                    }
                }
                Unit
            }

            26 -> {
                (target as ApprovalsAndChoicesContactVerificationFragment).let { fragment ->
                    if (fragment.viewModel.consent?.type == ConsentTypesEnum.SMS.value) {
                        // An SMS consent verifies the telephone number, and any other consent type
                        // verifies the email address. In both cases no request is made if the
                        // verify link is missing.
                        fragment.viewModel.telephoneNumber.value?.links?.verify?.uri
                            ?.let { fragment.viewModel.verifyTelephoneNumber(it) }
                    } else {
                        fragment.viewModel.emailAddress.value?.links?.verify?.uri
                            ?.let { fragment.viewModel.verifyEmailAddress(it) }
                    }
                }
                Unit
            }

            27 -> {
                (target as ApprovalsAndChoicesHelperFragment).let {
                    val relativeUrl =
                        it.getString(R.string.approvals_and_choices_link_relative_url)
                    // The relative link from resources is resolved to an absolute URL by the
                    // current session, then opened in a web browser from the fragment's activity.
                    sessionStore.currentSession().absoluteUrl(relativeUrl)
                        .let { url -> WebBrowserUtil.openWebBrowser(url, it.activity, "", null, false) }
                }
                Unit
            }

            28 -> {
                (target as ApprovalsAndChoicesOtherConsentFragment).run {
                    // Returns a factory built from the consent id, which is null when no consent
                    // is set.
                    OtherConsentViewModelFactory(consent?.id)
                }
            }

            else -> {
                (target as ApprovalsAndChoicesOverviewFragment).let {
                    // Shows the helper sheet in the overview fragment's child fragment manager,
                    // under the same tag that kind 23 uses.
                    ApprovalsAndChoicesHelperFragment()
                        .show(it.childFragmentManager, "OAK_BOTTOM_SHEET")
                }
                Unit
            }
        }
    }
}
