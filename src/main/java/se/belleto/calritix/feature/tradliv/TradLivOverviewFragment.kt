/*
 * Shows an overview screen for a traditional life insurance product, rebuilt from the shared view
 * model's state each time it emits. On view creation the fragment binds a scroll view adapter,
 * then collects the state flow and the effect flow in parallel coroutines tied to the view
 * lifecycle. Every state emission produces a full item list: an error section, spacing, value
 * tickers, an optional summary card, and two fixed explanatory header and text pairs. Effects are
 * handed to an effect collector.
 */
package se.belleto.calritix.feature.tradliv

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navGraphViewModels

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.DimensionUtils
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.fragment.TriggerAction
import se.belleto.calritix.feature.tradliv.extension.formatAmount
import se.belleto.calritix.feature.tradliv.model.TradLivOutpaymentPeriodicity
import se.belleto.calritix.feature.tradliv.databinding.FragmentTradlivScrollViewBinding
import se.belleto.calritix.feature.tradliv.viewmodel.TradLivViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.groupie.ErrorSection
import se.belleto.calritix.savingsinvestments.groupie.HorizontalTickersItem
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItem
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class TradLivOverviewFragment : Fragment(R.layout.fragment_tradliv_scroll_view) {

    /**
     * The view model is scoped to the tradliv navigation graph, so every destination in that graph
     * shares this instance and its state.
     */
    private val viewModel by navGraphViewModels<TradLivViewModel>(R.id.nav_graph_tradliv)

    /**
     * Assigned in onViewCreated before either collector starts, so collectState can always use it.
     */
    private lateinit var adapter: ScrollViewAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentTradlivScrollViewBinding.bind(view)
        adapter = ScrollViewAdapter().apply { attach(binding.scrollview, false) }

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        // Each collect suspends while its flow is active, so state and effects need separate child
        // coroutines to run side by side.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState() }
            launch { collectEffect() }
        }
    }

    private suspend fun collectState() {
        // Each state replaces the whole adapter content. listOfNotNull drops the ticker rows and
        // the summary card when the response or a value is null, while the error section and the
        // static texts are always present.
        viewModel.state
            .collect { tradlivViewState ->
                adapter.update(
                    listOfNotNull(
                        ErrorSection().apply { setErrors(tradlivViewState.errors) },

                        OakSpaceItem(OakSpacingSize.DOUBLE),

                        HorizontalTickersItem(
                            listOfNotNull(
                                tradlivViewState.response?.totalValue
                                    ?.let {
                                        // The total value row is shown only when the response
                                        // carries a total value, and the formatted amount is
                                        // reused as its displayed value.
                                        TickerRowItem(
                                            title = OakText(R.string.trad_liv_total_value),
                                            value = OakText(formatAmount(it)),
                                            onRowClicked = TickerClickListener(this@TradLivOverviewFragment, it, 1),
                                        )
                                    },
                                tradlivViewState.response?.guaranteedValue
                                    ?.let {
                                        TickerRowItem(
                                            title = OakText(R.string.trad_liv_guaranteed_value),
                                            value = OakText(formatAmount(it)),
                                            onRowClicked = TickerClickListener(this@TradLivOverviewFragment, it, 0),
                                        )
                                    },
                            )
                        ),

                        tradlivViewState.response?.let {
                            // The description is a single styled text built bullet by bullet. Each
                            // bullet is a heading line, a newline, then a bold value, and any
                            // bullet whose data is missing is left out.
                            OakActionCardImageRightItem(
                                title = OakTextConfig(OakText(R.string.trad_liv_card_summary_title)),
                                description = OakTextConfig(
                                    oakText = OakText(
                                        SpannableStringBuilder().apply {
                                            // Records whether a bullet has already been written,
                                            // so the blank-line separator appears only between
                                            // bullets. For example, if there is no start date but
                                            // an employer is present, the employer bullet starts
                                            // without leading blank lines.
                                            var requiresDivider = false

                                            // The first bullet appears only when the outpayment
                                            // has a start date.
                                            it.outPayment?.startDate
                                                ?.let { startDate ->
                                                    append(getString(R.string.trad_liv_card_bullet_one))
                                                    append("\n")
                                                    append(startDate)
                                                    boldSubstring(startDate)

                                                    requiresDivider = true
                                                }

                                            // The second bullet's text is chosen in order:
                                            // lifelong first, then one-time payment, then monthly
                                            // with a known period. A lifelong outpayment that is
                                            // also marked ONCE therefore shows the lifelong text.
                                            val periodicity = it.outPayment?.periodicity
                                            val period = it.outPayment?.paymentPeriod
                                            when {
                                                it.outPayment?.isLifeLong == true -> getString(R.string.trad_liv_card_bullet_two_life)
                                                periodicity == TradLivOutpaymentPeriodicity.ONCE -> getString(R.string.trad_liv_card_bullet_two_once)
                                                // The monthly case needs a non-null period. The
                                                // period divided by 12 is passed as text into the
                                                // years string. Any other periodicity, or a monthly
                                                // one without a period, yields null and skips the
                                                // bullet.
                                                period != null && it.outPayment?.periodicity == TradLivOutpaymentPeriodicity.MONTHLY -> {
                                                    getString(R.string.trad_liv_card_bullet_two_years, (period / 12).toString())
                                                }
                                                else -> null
                                            }?.let { info ->
                                                if (requiresDivider) append("\n\n")
                                                append(getString(R.string.trad_liv_card_bullet_two))
                                                append("\n")
                                                append(info)
                                                // Only the chosen detail text is bolded, not the
                                                // heading above it.
                                                boldSubstring(info)

                                                requiresDivider = true
                                            }

                                            // The beneficiary bullet needs both a beneficiary
                                            // value and the beneficiary flag from the app config.
                                            // The flag is read again on every state emission.
                                            it.beneficiary
                                                ?.takeIf { AppConfigStore.getInstance().isBeneficiaryEnabled() }
                                                ?.let { beneficiary ->
                                                    if (requiresDivider) append("\n\n")
                                                    append(getString(R.string.trad_liv_card_bullet_three))
                                                    append("\n")
                                                    // The beneficiary is inserted into a formatted
                                                    // string, and that whole formatted result is
                                                    // appended and bolded, not just the beneficiary
                                                    // value.
                                                    getString(R.string.trad_liv_card_bullet_three_beneficiary, beneficiary)
                                                        .also { append(it) }
                                                        .also { boldSubstring(it) }

                                                    requiresDivider = true
                                                }

                                            // The employer bullet is always the last one written,
                                            // so it does not set the divider flag.
                                            it.employer?.let { employer ->
                                                if (requiresDivider) append("\n\n")
                                                append(getString(R.string.trad_liv_card_bullet_four))
                                                append("\n")
                                                append(employer)
                                                boldSubstring(employer)
                                            }
                                        },
                                    ),
                                ),
                                style = R.style.OakActionCardImageRight_Apricot,
                                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                                onClick = TriggerAction(this@TradLivOverviewFragment, 17),
                                layoutParams = ViewGroup.MarginLayoutParams(0, 0).apply {
                                    // The card gets no bottom margin and double spacing on the
                                    // top, left and right. Sizes are resolved through the
                                    // application context rather than the fragment.
                                    bottomMargin = DimensionUtils.getDimensionPixelSize(R.dimen.oak_spacing_zero, ApplicationContext.context)
                                    topMargin = DimensionUtils.getDimensionPixelSize(R.dimen.oak_spacing_double, ApplicationContext.context)
                                    leftMargin = DimensionUtils.getDimensionPixelSize(R.dimen.oak_spacing_double, ApplicationContext.context)
                                    rightMargin = DimensionUtils.getDimensionPixelSize(R.dimen.oak_spacing_double, ApplicationContext.context)
                                },
                            )
                        },

                        OakHeaderItem(OakText(R.string.trad_liv_guaranteed_value)),
                        OakCopyTextItem(
                            oakText = getString(R.string.trad_liv_guaranteed_value_explained_content)
                                .let(::SpannableString)
                                .let(::OakText),
                        ),

                        OakHeaderItem(OakText(R.string.trad_liv_declared_rate_of_return_title)),
                        OakCopyTextItem(
                            oakText = getString(R.string.trad_liv_declared_rate_of_return_content)
                                .let(::SpannableString)
                                .let(::OakText),
                        ),
                    )
                )
            }
    }

    /**
     * Effects from the view model are passed unchanged to EffectCollector along with this
     * fragment.
     */
    private suspend fun collectEffect() {
        viewModel.effect
            .collect(
                collector = EffectCollector(this@TradLivOverviewFragment),
            )
    }

    // Makes the first occurrence of the given text bold.
    private fun SpannableStringBuilder.boldSubstring(substring: String) {
        // Searches from the start of the whole builder. If the same text already appears earlier,
        // such as inside a heading, the span is placed on that earlier match.
        val start = indexOf(substring)
        val end = start + substring.length
        // The exclusive-exclusive flag keeps text appended right before or after the range from
        // inheriting the bold style.
        setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
