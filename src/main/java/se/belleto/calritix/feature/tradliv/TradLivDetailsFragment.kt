/*
 * Turns each state emitted by a nav-graph-scoped TradLivViewModel into a flat list of rows, shown
 * through a ScrollViewAdapter attached to the layout's RecyclerView. onViewCreated creates the
 * adapter first and then starts two coroutines tied to the view lifecycle: one rebuilds the whole
 * list on every state, the other consumes one-off effects. Row helpers return null when a value is
 * missing, and the assembled list goes through filterNotNull, so absent data hides a row or a
 * whole section header instead of leaving it empty. Card taps are passed back to the view model
 * with an id and a click target.
 */
package se.belleto.calritix.feature.tradliv

import android.os.Bundle
import android.text.Spanned
import android.view.View
import androidx.compose.material3.internal.h
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.tradliv.databinding.FragmentTradlivScrollViewBinding
import se.belleto.calritix.feature.tradliv.extension.formatAmount
import se.belleto.calritix.feature.tradliv.model.TradLivOutpaymentPeriodicity
import se.belleto.calritix.feature.tradliv.viewmodel.TradLivViewModel
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.groupie.ErrorSection
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import textconfig.TextConfigFactory

class TradLivDetailsFragment : Fragment(R.layout.fragment_tradliv_scroll_view) {
    /**
     * Scoped to the R.id.nav_graph_tradliv back-stack entry, so every fragment in that graph that
     * requests it the same way gets the same TradLivViewModel instance, and its state outlives
     * this single screen.
     */
    private val viewModel by navGraphViewModels<TradLivViewModel>(R.id.nav_graph_tradliv)
    /**
     * Assigned in onViewCreated before the collectors start, and collectState calls setItems on
     * it, so touching it before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ScrollViewAdapter

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentTradlivScrollViewBinding.bind(view)

        // A new adapter is created on every view creation and attached to binding.content, so a
        // recreated view never keeps the adapter of the previous one.
        adapter =
            ScrollViewAdapter().apply {
                attach(
                    recyclerView = binding.content,
                    rapidly = false,
                )
            }

        // Uses the view lifecycle rather than the fragment's, so both collectors are cancelled
        // when the view is destroyed and never update an adapter whose RecyclerView is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors never complete, so each runs in its own child coroutine
            launch {
                collectEffect()
            }

            launch {
                collectState()
            }
        }
    }

    private suspend fun collectState() {
        // Each emission replaces the entire item list, so the screen shows only the latest state,
        // and the order of the add calls below is the on-screen order.
        viewModel.uiState.collect { state ->
            adapter.setItems(
                buildList {
                    // The error section and spacer are added unconditionally, so they are present
                    // even while response is null.
                    add(ErrorSection().apply { showError(state.error) })
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    // Everything below is built only once a response exists; with a null response
                    // the list holds just the error section and the spacer.
                    state.response?.let { tradLivDetails ->
                        add(
                            createHeaderItem(
                                textRes = R.string.trad_liv_details_payout_terms_header,
                                hasContent =
                                    tradLivDetails.outPayment.startDate != null ||
                                        tradLivDetails.outPayment.isLifeLong ||
                                        tradLivDetails.outPayment.periodicity != null ||
                                        tradLivDetails.outPayment.paymentPeriod != null,
                            ),
                        )
                        // The when takes the first matching case. A life-long payout wins over
                        // ONCE, and years are shown only for MONTHLY payouts with a known period;
                        // for example, a paymentPeriod of 120 gives 120 / 12, ten years. Any other
                        // combination yields null, and createListItem drops the row.
                        add(
                            createListItem(
                                textRes = R.string.trad_liv_details_payout_terms_list_item_1,
                                value =
                                    when {
                                        tradLivDetails.outPayment?.isLifeLong == true ->
                                            getString(R.string.trad_liv_card_bullet_two_life)

                                        tradLivDetails.outPayment?.periodicity == TradLivOutpaymentPeriodicity.ONCE ->
                                            getString(R.string.trad_liv_card_bullet_two_once)

                                        tradLivDetails.outPayment?.paymentPeriod != null &&
                                            tradLivDetails.outPayment.periodicity == TradLivOutpaymentPeriodicity.MONTHLY ->
                                            getString(
                                                R.string.trad_liv_card_bullet_two_years,
                                                (tradLivDetails.outPayment.paymentPeriod!! / 12).toString(),
                                            )

                                        else -> null
                                    },
                            ),
                        )
                        // Dropped on its own when startDate is null, which is one of the fields
                        // the payout header checks.
                        add(
                            createListItem(
                                textRes = R.string.trad_liv_details_payout_terms_list_item_2,
                                value = tradLivDetails.outPayment.startDate,
                            ),
                        )

                        // The flag is read on every state emission, so the survivor-protection
                        // section follows the config at each rebuild. Its header uses the same
                        // beneficiary null check as its row, so the header never shows alone.
                        if (AppConfigStore.getInstance().isSurvivorProtectionEnabled()) {
                            add(
                                createHeaderItem(
                                    textRes = R.string.trad_liv_details_survivor_protection_header,
                                    hasContent = tradLivDetails.beneficiary != null,
                                ),
                            )
                            add(
                                createListItem(
                                    textRes = R.string.trad_liv_details_survivor_protection_list_item_1,
                                    value = tradLivDetails.beneficiary,
                                ),
                            )
                        }

                        // hasContent keeps its default of true, so this header is shown even if
                        // all the amount rows below are dropped.
                        add(
                            createHeaderItem(
                                textRes = R.string.trad_liv_details_deposits_and_payouts_header,
                            ),
                        )

                        add(OakSubHeaderItem(text = OakText(R.string.trad_liv_details_deposits_and_payouts_sub_header_1)))
                        add(
                            createSpannedListItem(
                                textRes = R.string.trad_liv_details_deposits_and_payouts_list_item_1,
                                spannedValue = tradLivDetails.cashMovement.depositedTotal.formatAmount(maxWholeNumber = 2),
                            ),
                        )
                        add(
                            createSpannedListItem(
                                textRes = R.string.trad_liv_details_deposits_and_payouts_list_item_2,
                                spannedValue = tradLivDetails.cashMovement.transferredInTotal.formatAmount(maxWholeNumber = 2),
                            ),
                        )

                        // The withdrawals sub-header uses the same null check that decides whether
                        // list item 3 is dropped, so neither appears without the other.
                        val hasWithdrawn = tradLivDetails.cashMovement.withdrawnTotal != null

                        // A null added here is removed by filterNotNull at the end of the builder.
                        add(
                            if (hasWithdrawn) {
                                OakSubHeaderItem(text = OakText(R.string.trad_liv_details_deposits_and_payouts_sub_header_2))
                            } else {
                                null
                            },
                        )
                        add(
                            createSpannedListItem(
                                textRes = R.string.trad_liv_details_deposits_and_payouts_list_item_3,
                                spannedValue = tradLivDetails.cashMovement.withdrawnTotal?.formatAmount(maxWholeNumber = 2),
                            ),
                        )

                        // Built directly instead of through createHeaderItem, so it shows whenever
                        // a response exists; each of the four rows below is dropped separately
                        // when its value is null.
                        add(
                            OakHeaderItem(
                                text = OakText(R.string.trad_liv_details_insurance_details_header),
                            ),
                        )
                        add(
                            createListItem(
                                textRes = R.string.trad_liv_details_insurance_details_list_item_1,
                                value = tradLivDetails.name,
                            ),
                        )
                        add(
                            createListItem(
                                textRes = R.string.trad_liv_details_insurance_details_list_item_2,
                                value = tradLivDetails.insuranceNumber,
                            ),
                        )
                        add(
                            createListItem(
                                textRes = R.string.trad_liv_details_insurance_details_list_item_3,
                                value = tradLivDetails.dateOfAgreement,
                            ),
                        )
                        add(
                            createListItem(
                                textRes = R.string.trad_liv_details_insurance_details_list_item_4,
                                value = tradLivDetails.employer,
                            ),
                        )

                        // The tap only forwards this card's id and click target to the view model,
                        // which decides what happens next.
                        add(
                            OakActionCardImageRightItem(
                                titleConfig =
                                    OakTextConfig(
                                        textOrRes = OakText(R.string.trad_liv_terms_and_conditions_title),
                                    ),
                                textConfig =
                                    OakTextConfig(
                                        textOrRes = OakText(R.string.trad_liv_terms_and_conditions_content),
                                    ),
                                onClick = {
                                    viewModel.onCardClicked(
                                        cardId = ItemIds.CARD_ACTIONCARD_TERMS_CONDITIONS_ID,
                                        clickTarget = ClickTargets.LINK_TERMS_AND_CONDITIONS,
                                    )
                                },
                                titleStyleRes = OakActionCardImageRight.TitleStyle.ORANGE,
                            ),
                        )

                        // The action link and the rest of the card share one cardId but report
                        // different click targets, so the view model can tell the two kinds of tap
                        // apart.
                        add(
                            OakActionCardImageRightItem(
                                titleConfig =
                                    OakTextConfig(
                                        textOrRes = OakText(R.string.trad_liv_changes_to_insurance_title),
                                    ),
                                textConfig =
                                    OakTextConfig(
                                        textOrRes = OakText(R.string.trad_liv_changes_to_insurance_content),
                                    ),
                                action1Config =
                                    OakTextConfig(
                                        textOrRes = OakText(R.string.trad_liv_changes_to_insurance_link),
                                    ),
                                onAction1Click = {
                                    viewModel.onCardClicked(
                                        cardId = ItemIds.CARD_ACTIONCARD_CHANGES_TO_INSURANCE_ID,
                                        clickTarget = ClickTargets.BUTTON_CHANGES_TO_INSURANCE,
                                    )
                                },
                                onCardClick = {
                                    viewModel.onCardClicked(
                                        cardId = ItemIds.CARD_ACTIONCARD_CHANGES_TO_INSURANCE_ID,
                                        clickTarget = ClickTargets.CARD_CHANGES_TO_INSURANCE,
                                    )
                                },
                                styleRes = R.style.OakActionCardImageRight_Apricot,
                                titleStyleRes = OakActionCardImageRight.TitleStyle.ORANGE,
                            ),
                        )
                    }
                }.filterNotNull(),
            )
        }
    }

    private suspend fun collectEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                TradLivDetailsEffect.NavigateToUpdateInformation ->
                    {}

                TradLivDetailsEffect.NavigateToChangesToInsurance ->
                    {}

                TradLivDetailsEffect.OpenTermsAndConditions ->
                    {}
            }
        }
    }

    /**
     * Returns null for a missing value, so callers can add the result unconditionally and let
     * filterNotNull in collectState remove it. The title text comes from the given string
     * resource.
     */
    private fun createListItem(
        textRes: Int,
        value: String?,
    ): OakListItem? {
        return if (value != null) {
            OakListItem(
                titleTextConfig = TextConfigFactory.fromRes(textRes),
                bodyTextConfig = h.s(0, 2, value),
            )
        } else {
            null
        }
    }

    /**
     * Follows the same null rule as createListItem, but puts the already formatted Spanned amount
     * in the value slot through MaxValueConfig instead of in the body text.
     */
    private fun createSpannedListItem(
        textRes: Int,
        spannedValue: Spanned?,
    ): OakListItem? {
        return if (spannedValue != null) {
            OakListItem(
                titleTextConfig = TextConfigFactory.fromRes(textRes),
                valueTextConfig =
                    MaxValueConfig.create(
                        bodyText = OakText(spannedValue),
                    ),
            )
        } else {
            null
        }
    }

    /**
     * Callers pass hasContent computed from the fields their section's rows use, so a heading
     * disappears when nothing beneath it would show. Leaving the argument out always yields a
     * header.
     */
    private fun createHeaderItem(
        textRes: Int,
        hasContent: Boolean = true,
    ): OakHeaderItem? {
        return if (hasContent) {
            OakHeaderItem(
                text = OakText(textRes),
            )
        } else {
            null
        }
    }
}
