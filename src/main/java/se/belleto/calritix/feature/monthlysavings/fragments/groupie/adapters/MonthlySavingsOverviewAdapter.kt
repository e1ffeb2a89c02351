package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import android.content.Context

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import java.util.Calendar
import java.util.Locale

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.domain.model.ReccuringSavingUiData
import se.belleto.calritix.feature.monthlysavings.fragments.MonthlySavingsOverviewFragment
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsLogic
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.MonthlySavingResponse
import se.belleto.calritix.feature.savingsinvestments.components.MonthlySavingsCalculatorItem
import se.belleto.calritix.savingsinvestments.extensions.toAmountString
import se.belleto.calritix.savingsinvestments.extensions.toDayString
import se.belleto.calritix.savingsinvestments.groupie.SnpMaintenanceSection
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class MonthlySavingsOverviewAdapter(fragment: MonthlySavingsOverviewFragment,
                                    val onLoginClick: () -> Unit,
                                    val onStartSavingClick: () -> Unit,
                                    val onOpenAccountClick: () -> Unit,
                                    val onTipsClick: () -> Unit,
                                    val onCalculatorClick: () -> Unit,
                                    val onFundSelected: (Context, ReccuringSavingUiData) -> Unit,
                                    val onFragmentCallback: () -> Unit
) : GroupAdapter<ViewHolder>() {

    lateinit var recyclerView: RecyclerView

    val maintenanceSection = SnpMaintenanceSection()

    val loginSection = Section()

    val holdingsSection = Section()

    val fundsSection = Section()

    val loginPromptSection = Section()

    val startSavingSection = Section()

    val context: Context

    val logic : MonthlySavingsLogic?

    val userData : UserData?

    init {
        val savingsSection = Section()

        // Any of logic, userData and requestCache is null when no singleton is available for this
        // context, and then no observer is registered.
        val activitySingleton = monthlySavingsActivitySingleton(fragment.context)

        val requestCache = activitySingleton?.requestCache
        logic = activitySingleton?.logic
        userData = activitySingleton?.userData
        // Throws if the application context has not been set; the adapter holds the application
        // context rather than the fragment's, so strings resolve without tying it to the
        // fragment's lifetime.
        context = ApplicationContext.context!!

        // Groups are added in this order, so this order is the order they appear on screen; the
        // unnamed empty Section keeps a slot between funds and start-saving content that nothing
        // here fills.
        N(maintenanceSection)
        N(loginSection)
        N(holdingsSection)
        N(loginPromptSection)
        N(fundsSection)
        N(Section())
        N(startSavingSection)
        N(savingsSection)

        // Logged-out users get only the login card here; the logged-in content is added by the
        // checks below and in populateStartSavingSection.
        if (!sessionStore.currentSession().isLoggedIn()) {
            loginPromptSection.E(OakActionCardImageRightItem(
                OakText(R.string.sni_generic_monthly_savings),
                OakText(R.string.sni_login_to_see_holdings),
                R.style.OakActionCardImageRight_Apricot,
                OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                imageResId = R.drawable.ic_show_holdings_card,
                onButtonClick = { onLoginClick() }
            ))
        }

        val savingsItems = mutableListOf<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakHeaderCopyItem(
                title = OakText(R.string.sni_monthly_savings_funds_savings_calculator),
                text = OakText(R.string.sni_monthly_savings_funds_savings_calculator_info)
            ))
            add(MonthlySavingsCalculatorItem(
                false,
                onClick = { onCalculatorClick() }
            ))
            add(OakActionCardImageTopBottomItem(
                title = OakText(R.string.sni_monthly_savings_start_saving_tips_title),
                description = OakText(R.string.sni_monthly_savings_start_saving_tips_text),
                onButtonClick = { onTipsClick() },
                backgroundResId = R.color.monthly_savings_action_card_background
            ))

            // Opening a new savings account is offered only to logged-in users, framed by dividers
            // above and below.
            if (sessionStore.currentSession().isLoggedIn()) {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakFullBleedDividerItem())

                add(OakListItem(
                    textCell1 = TextConfig(OakText(R.string.sni_generic_open_new_savings_account), null),
                    onClick = { onOpenAccountClick() }
                ))
                add(OakFullBleedDividerItem())
            }

            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        // Built once with the login state at construction time; a later login does not rebuild
        // this list.
        savingsSection.update(savingsItems, true)

        populateStartSavingSection()

        // True when no monthly saving response had been cached when the adapter was created
        val isEmptyResponse =
            requestCache?.monthlySavingLiveData?.currentData() as MonthlySavingResponse? == null

        // The flag was captured once at construction, so if nothing was cached then, later
        // emissions still leave fundsSection untouched and only trigger onFragmentCallback.
        logic?.responseData?.i(Observer<List<ReccuringSavingUiData>?> { recurringSavings ->
            onFragmentCallback()
            // onFragmentCallback runs on every emission, even when the list is not shown.
            if (!isEmptyResponse) {
                fundsSection.update(
                    createFundItems(context.getString(R.string.sni_monthly_savings_own_title), recurringSavings.orEmpty()),
                    true
                )
            }
        })
    }

    fun populateStartSavingSection(){
        if (sessionStore.currentSession().isLoggedIn()) {
            val section = startSavingSection
            // Only fills the section while it is empty, so repeated calls do not rebuild or
            // duplicate its items.
            if (section.a() == 0) {
                val items = mutableListOf<Item<*>>().apply {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    add(OakHeaderCopyItem(
                        OakText(R.string.sni_monthly_savings_start_new_savings),
                        OakText(R.string.sni_monthly_savings_start_new_savings_info))
                    )

                    // The start button appears only when this TDE link is available; without it
                    // the header is shown alone.
                    if(TdeLinkProvider.hasLink("PortfolioMonthlySavingBaseInfo")) {
                        add(
                            OakButtonItem(
                                buttonType = Button.PRIMARY,
                                title = OakText(R.string.sni_monthly_savings_start_new_saving),
                                onButtonClick = { onStartSavingClick() }
                            )
                        )
                    }
                }
                section.update(items, true)
            }
        }
    }

    /**
     * Returns an empty list for an empty input, which clears the section instead of leaving a lone
     * header.
     */
    fun createFundItems(title: String, list: List<ReccuringSavingUiData>): List<Item<*>> {
        return buildList {
            if (list.isNotEmpty()) {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakHeaderItem(
                    title = OakText(title)
                ))

                addAll(
                    list.map { item ->
                        OakListItem(
                            textCell1 = TextConfig(
                                OakText(item.fund.text), null
                            ),
                            textCell2 = TextConfig(
                                OakText(context.getString(R.string.sni_monthly_savings_overview_from_periodicity, item.amount.text,
                                    item.periodicity?.getLowerCaseString(context)
                                        ?: item.periodicityText?.toLowerCase(Locale.ROOT) ?: "")), null
                            ),
                            textCell3 = TextConfig(
                                OakText(context.getString(R.string.sni_monthly_savings_date_format,
                                    item.date?.let {
                                        // Returns null for an unparseable date; the result then
                                        // reads "null null" because day and month both stay null.
                                        val date = DateTimeUtil.parseDate(
                                            it,
                                            null,
                                            DateTimeUtil.ShortDate.STANDARD
                                        )

                                        // Calendar in the default locale so the month name matches
                                        // the device language, e.g. "5 mars" or "mars 5".
                                        val calendar = date?.let {
                                            Calendar.getInstance(Locale.getDefault()).apply {
                                                time = date
                                            }
                                        }

                                        val day = calendar?.get(Calendar.DAY_OF_MONTH)
                                        val month = calendar?.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())

                                        // The locale decides whether the day or the month comes first
                                        if(AppLocale.isDayFirst()) {
                                            "${day?.toDayString()} $month"
                                        } else {
                                            "$month ${day?.toDayString()}"
                                        }
                                    }
                                )), null
                            ),
                            valueCell = ValueConfig(
                                title = OakText(item.value.toAmountString())
                            ),
                            onClick = {
                                onFundSelected(context, item)
                            }
                        )
                    }
                )
            }
        }
    }
}
