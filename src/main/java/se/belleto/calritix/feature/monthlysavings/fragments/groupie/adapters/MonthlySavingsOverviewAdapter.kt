/*
 * Builds the Groupie list for the monthly savings overview from a fixed stack of sections, whose
 * on-screen order is set by the add calls in the constructor. Most sections are filled once during
 * construction, and what goes in depends on whether the current session is logged in. The funds
 * section is instead refilled every time the logic's responseData LiveData emits. Logic, user data
 * and the request cache come from the activity-scoped monthly savings singleton, and strings are
 * resolved against the application context. Item click listeners only call the constructor
 * lambdas, so navigation stays with the caller.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder


import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.domain.model.ReccuringSavingUiData
import se.belleto.calritix.feature.monthlysavings.fragments.MonthlySavingsOverviewFragment
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsLogic
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsResponse
import se.belleto.calritix.feature.savingsinvestments.components.MonthlySavingsCalculatorItem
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
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull

class MonthlySavingsOverviewAdapter(fragment: MonthlySavingsOverviewFragment,
                                    val onLoginClick: () -> Unit,
                                    val onStartSavingClick: () -> Unit,
                                    val onOpenAccountClick: () -> Unit,
                                    val onTipsClick: () -> Unit,
                                    val onCalculatorClick: () -> Unit,
                                    val onFundSelected: (Context, ReccuringSavingUiData) -> Unit,
                                    val onFragmentCallback: () -> Unit
) : GroupAdapter<ViewHolder>() {

    /**
     * Not assigned in this class, so it must be set before it is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    val maintenanceSection = SnpMaintenanceSection()

    val loginSection = Section()

    val holdingsSection = Section()

    val fundsSection = Section()

    val loginPromptSection = Section()

    val startSavingSection = Section()

    /** The errors of the overview's requests. */
    val errorItems = Section()

    /** The operational message of the overview's requests. */
    val operationalMessageItems = Section()

    /** Whether the dime defender rules apply to the customer's accounts. */
    val dimeDefenderState = MutableLiveData<Boolean>()

    /**
     * Application context rather than the fragment's. It is used for every getString call in
     * createFundItems and in the responseData observer, and it is also what onFundSelected
     * receives.
     */
    val context: Context

    /**
     * Null when the activity singleton lookup returns null. In that case no responseData observer
     * is registered and fundsSection is never filled.
     */
    val logic : MonthlySavingsLogic?

    val userData : UserData?

    init {
        // Kept local because it is filled only once below and only reached afterwards through the
        // adapter's own group list.
        val savingsSection = Section()

        // Can yield null, and then logic, userData and requestCache are all null.
        val activitySingleton = fragment.context.monthlySavingsActivitySingleton()

        val requestCache = activitySingleton?.requestCache
        logic = activitySingleton?.logic
        userData = activitySingleton?.userData
        // The `!!` throws NullPointerException if the application context has not been set before
        // this adapter is built.
        context = ApplicationContext.context!!

        // The add order fixes the display order: maintenance, operational messages, errors, login,
        // holdings, login prompt, funds, an empty section, start saving, then the calculator and
        // tips block.
        add(maintenanceSection)
        add(operationalMessageItems)
        add(errorItems)
        add(loginSection)
        add(holdingsSection)
        add(loginPromptSection)
        add(fundsSection)
        // An empty Section that adds no rows.
        add(Section())
        add(startSavingSection)
        add(savingsSection)

        // Login state is read only here, so the login prompt card stays after a later login unless
        // a new adapter is built.
        if (!sessionStore.currentSession().isLoggedIn) {
            loginPromptSection.add(OakActionCardImageRightItem(
                OakTextConfig(OakText(R.string.sni_generic_monthly_savings)),
                OakTextConfig(OakText(R.string.sni_login_to_see_holdings)),
                R.style.OakActionCardImageRight_Apricot,
                OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                buttonConfig = OakActionCardImageRightItem.ButtonConfig(
                    text = OakText(R.string.generic_login),
                    clickListener = { onLoginClick() }
                ),
                drawableRes = R.drawable.ic_show_holdings_card
            ))
        }

        val savingsItems = mutableListOf<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakHeaderCopyItem(
                OakText(R.string.sni_monthly_savings_funds_savings_calculator),
                OakText(R.string.sni_monthly_savings_funds_savings_calculator_info)
            ))
            add(MonthlySavingsCalculatorItem(
                false,
                { onCalculatorClick() }
            ))
            add(OakActionCardImageTopBottomItem(
                title = OakText(R.string.sni_monthly_savings_start_saving_tips_title),
                description = OakText(R.string.sni_monthly_savings_start_saving_tips_text),
                primaryButtonText = OakText(R.string.sni_monthly_savings_start_saving_tips_button),
                primaryButtonOnClick = { onTipsClick() },
                backgroundColor = R.color.monthly_savings_action_card_background
            ))

            // The open-new-account row, with a divider above and below it, is shown only to
            // logged-in users.
            if (sessionStore.currentSession().isLoggedIn) {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakFullBleedDividerItem())

                add(OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.sni_generic_open_new_savings_account), null),
                    onItemClick = { onOpenAccountClick() }
                ))
                add(OakFullBleedDividerItem())
            }

            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        // Replaces the section's contents in one diff; the true argument asks Groupie to detect
        // moved items.
        savingsSection.update(savingsItems, true)

        // Safe to call again later, because the method returns without changes once the section
        // holds any group.
        populateStartSavingSection()

        // Bound to the fragment's lifecycle, so emissions arrive only while it is active and the
        // observer is removed on destroy.
        logic?.responseData?.observe(fragment, Observer<List<ReccuringSavingUiData>?> { recurringSavings ->
            onFragmentCallback()
            // True while no monthly saving response has been fetched; fundsSection is then left
            // untouched. onFragmentCallback runs on every emission, even when the list is not shown.
            val isEmptyResponse = requestCache?.monthlySavingLiveData?.value?.dataOrNull() as MonthlySavingsResponse? == null
            if (!isEmptyResponse) {
                // A null list becomes empty through orEmpty, and createFundItems then returns no
                // items, so this clears the section rather than leaving stale rows.
                fundsSection.update(
                    createFundItems(context.getString(R.string.sni_monthly_savings_own_title), recurringSavings.orEmpty()),
                    true
                )
            }
        })
    }

    /**
     * Does nothing when logged out. When logged in it builds the section only while groupCount is
     * 0, so repeat calls never add the header twice.
     */
    fun populateStartSavingSection(){
        if (sessionStore.currentSession().isLoggedIn) {
            val section = startSavingSection
            if (section.groupCount == 0) {
                val items = mutableListOf<Item<*>>().apply {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    add(OakHeaderCopyItem(
                        OakText(R.string.sni_monthly_savings_start_new_savings),
                        OakText(R.string.sni_monthly_savings_start_new_savings_info))
                    )

                    // The header is always added, but the start button only appears when
                    // TdeLinkProvider has a link under this key.
                    if(TdeLinkProvider.hasLink("PortfolioMonthlySavingBaseInfo")) {
                        add(
                            OakButtonItem(
                                Button.PRIMARY,
                                OakText(R.string.sni_monthly_savings_start_new_saving),
                                { onStartSavingClick() }
                            )
                        )
                    }
                }
                section.update(items, true)
            }
        }
    }

    /**
     * Returns an empty list for an empty input, so no header is shown. Otherwise it returns a
     * spacer, a header and one row per saving; for example, two savings give four items.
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
                            firstLineConfig = TextConfig(
                                OakText(item.fund), null
                            ),
                            secondLineConfig = TextConfig(
                                OakText(context.getString(R.string.sni_monthly_savings_date_format, item.dayOfMonth.toString())), null
                            ),
                            rightValueConfig = ValueConfig(
                                OakText(context.getString(R.string.generic_amount_format, Convert.formatAmount(item.amount)))
                            ),
                            onItemClick = {
                                onFundSelected(context, item)
                            }
                        )
                    }
                )
            }
        }
    }
}
