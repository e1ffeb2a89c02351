/*
 * Renders each SummaryState from the view model into SummaryFragment's list. For every emission it
 * toggles the loading indicator and, once loading has finished, opens an error dialog if the state
 * carries an error. For each of the four summary kinds it clears the fragment's adapter and adds
 * one section holding a freshly built list of header, row and spacer items. After building, the
 * ESG, economy and pension branches call back into the fragment to update the submit button. A
 * summary of any other kind, or none, leaves the adapter as it was.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import androidx.core.view.isVisible
import com.xwray.groupie.Group
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.AccommodationType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.AdvisorySummaryUiErrors
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RelationType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryAction
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummarySectionData
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryState
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.mapToNationalPension
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.mapToOccupationalPension
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.mapToPrivatePension
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatMonthlyFee
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.showAlertDialog
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.showNetworkErrorDialog
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiSummary
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomySummarySection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.ESGSummarySection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PensionSummarySection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.RiskProfileSummarySection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.advisorySummaryHeader
import se.belleto.calritix.feature.advisory.databinding.FragmentRecyclerViewWithToolBarAndButtonBinding
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig

/**
 * Keeps the binding it was constructed with rather than reading the fragment's field, so it uses
 * the instance that was current when collection started. The adapter and view model are read from
 * the fragment on each emission.
 */
internal class SummaryFragmentStateCollector(
    private val binding: FragmentRecyclerViewWithToolBarAndButtonBinding?,
    private val fragment: SummaryFragment
) : FlowCollector<SummaryState> {
    /**
     * Runs for every state, so the list is rebuilt in full on each emission rather than updated in
     * place.
     */
    override suspend fun emit(value: SummaryState) {
        // The indicator follows isLoading on every emission, whichever summary kind is present.
        binding?.loadingIndicator?.isVisible = value.isLoading
        val adapter = fragment.adapter

        // Dialogs are considered only once loading has finished. A null errorDialog, or one that
        // is not an AdvisorySummaryUiErrors, shows nothing. Any later state that still carries the
        // same error opens the dialog again.
        if (!value.isLoading) {
            when (value.errorDialog as? AdvisorySummaryUiErrors) {
                is AdvisorySummaryUiErrors.NetworkDialog -> {
                    // Retry sends ErrorDialogRetry to the view model. Cancel does nothing, so the
                    // list keeps showing what it had.
                    fragment.showNetworkErrorDialog(
                        onRetry = { fragment.viewModel.onAction(SummaryAction.ErrorDialogRetry) },
                        onCancel = {}
                    )
                }
                is AdvisorySummaryUiErrors.SomethingWentWrong -> {
                    fragment.showAlertDialog(
                        message = fragment.getString(R.string.network_unknown_internal_error),
                        title = fragment.getString(R.string.error_dialog_title)
                    )
                }
                else -> {}
            }
        }

        // Each branch clears the shared adapter before adding its section, so exactly one summary
        // section is on screen at a time.
        when(val summary = value.summary) {
            is SummarySectionData.RiskSummaryData -> {
                adapter.clear()
                adapter.add(RiskProfileSummarySection().also { section ->
                    section.update(
                        buildList<Group> {
                            // Every section opens with the shared advisory header, built from a
                            // title and a body string resource for its kind.
                            add(
                                advisorySummaryHeader(
                                    title = R.string.sni_advisory_data_summary_risk_title,
                                    body = R.string.sni_advisory_data_summary_risk_body
                                )
                            )

                            // Risk items are appended in a fixed order: risk, knowledge,
                            // investment, then personal details, followed by a double spacer.
                            // Unlike the other branches, this one does not call
                            // updateSubmitVisibility.
                            addAll(RiskProfileSummarySection.buildItems(summary.summary.riskSummary))
                            addAll(RiskProfileSummarySection.buildItems(summary.summary.knowledgeSummary))
                            addAll(RiskProfileSummarySection.buildItems(summary.summary.investSummary))
                            addAll(RiskProfileSummarySection.buildItems(summary.summary.personalDetailsSummary))

                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        },
                        true
                    )
                })
            }

            is SummarySectionData.ESGSummaryData -> {
                // The ESG branch always shows the savings-preference row. The consequence,
                // social-matter and environment-goal blocks are added only when hasPreferences is
                // true.
                adapter.clear()
                adapter.add(ESGSummarySection().also { section ->
                    section.update(
                        buildList<Group> {
                            add(
                                advisorySummaryHeader(
                                    title = R.string.sni_advisory_data_summary_esg_title,
                                    body = R.string.sni_advisory_data_summary_esg_body
                                )
                            )

                            add(
                                OakHeaderItem(
                                    title = toOakTextOrEmpty(R.string.sni_advisory_data_esg_summary_preferences_savings_title),
                                )
                            )

                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            // The subtitle is the localized yes or no for hasPreferences, so the
                            // answer is visible even when the detail blocks below are skipped.
                            add(
                                OakDenseListItem(
                                    title = toOakTextOrEmpty(summary.summary.sustainabilityContent.title),
                                    subtitle = ResourcesUtil.getString(if (summary.summary.sustainabilityContent.hasPreferences) R.string.generic_yes else R.string.generic_no).toText()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))

                            if (summary.summary.sustainabilityContent.hasPreferences) {
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_esg_summary_negative_consequences_title),
                                    )
                                )

                                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                                // The seven suitability groups are appended in this fixed order,
                                // each expanded by createSummaryItems.
                                addAll(ESGSummarySection.createSummaryItems(summary.summary.suitabilityEnvironment))
                                addAll(ESGSummarySection.createSummaryItems(summary.summary.suitabilitySocial))
                                addAll(ESGSummarySection.createSummaryItems(summary.summary.suitabilityHumanRights))
                                addAll(ESGSummarySection.createSummaryItems(summary.summary.suitabilityCommunity))
                                addAll(ESGSummarySection.createSummaryItems(summary.summary.suitabilityAnimals))
                                addAll(ESGSummarySection.createSummaryItems(summary.summary.suitabilityClimate))
                                addAll(ESGSummarySection.createSummaryItems(summary.summary.otherWishes))

                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_esg_summary_social_matters_title),
                                    )
                                )
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                // Social matters and environment goals are expanded by
                                // createPreferencesItems rather than createSummaryItems.
                                addAll(ESGSummarySection.createPreferencesItems(summary.summary.sustainableMatters))

                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_esg_summary_environment_goals_title),
                                    )
                                )
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                addAll(ESGSummarySection.createPreferencesItems(summary.summary.environmentMatters))

                                add(OakSpaceItem(OakSpacingSize.QUAD))
                            }
                        },
                        true
                    )
                })
                // Called after the adapter holds the new section. For ESG it shows the submit
                // button and wires it to the question flow.
                fragment.updateSubmitVisibility()
            }

            is SummarySectionData.EconomySummaryData -> {
                adapter.clear()
                // emptyState is the shared placeholder text used below for no children, missing
                // incomes, missing expenses and an unanswered buffer.
                val emptyState = R.string.sni_advisory_data_empty_state
                val liabilities = summary.summary.liabilities
                val accommodations = summary.summary.accommodations
                val assets = summary.summary.assets
                adapter.add(EconomySummarySection().also { section ->
                    section.update(
                        buildList<Group> {
                            add(
                                advisorySummaryHeader(
                                    title = R.string.sni_advisory_data_summary_economy_title,
                                    body = R.string.sni_advisory_data_summary_economy_body
                                )
                            )

                            val childrenHeader = R.string.sni_advisory_data_economy_summary_child
                            // Only CHILD relations are counted, so other relation types never
                            // appear in the household block.
                            val children = summary.summary.children.filter { it.relationType == RelationType.CHILD }
                            val houseHolds = buildList {
                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_household),
                                    )
                                )
                                add(
                                    OakDenseListItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_marital),
                                        subtitle = toOakTextOrEmpty(summary.summary.customerInformation.civilStatus.text)
                                    )
                                )
                                add(OakSpaceItem(OakSpacingSize.HALF))
                                // Children are listed by name when any name is known, otherwise only their count is shown
                                if (children.isEmpty()) {
                                    add(
                                        OakDenseListItem(
                                            title = toOakTextOrEmpty(childrenHeader),
                                            subtitle = toOakTextOrEmpty(emptyState)
                                        )
                                    )
                                } else if (children.any { it.name.isNotEmpty() }) {
                                    // Once any name is known, every child gets a row, even one
                                    // whose name is empty. For example, one named and one unnamed
                                    // child give two rows, the second with an empty subtitle.
                                    children.forEach {
                                        add(OakSpaceItem(OakSpacingSize.HALF))
                                        add(
                                            OakDenseListItem(
                                                title = toOakTextOrEmpty(childrenHeader),
                                                subtitle = it.name.toText()
                                            )
                                        )
                                    }
                                } else {
                                    // All names are empty here, so a single row shows the count;
                                    // for example, three unnamed children show 3.
                                    add(
                                        OakDenseListItem(
                                            title = toOakTextOrEmpty(childrenHeader),
                                            subtitle = children.size.toString().toText()
                                        )
                                    )
                                }
                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            }

                            addAll(houseHolds)

                            val livings = buildList {
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_accommodation),
                                    )
                                )
                                add(OakSpaceItem(OakSpacingSize.HALF))

                                // The intro text differs when the list is empty, and with no
                                // accommodations no rows follow it.
                                if (accommodations.isEmpty()) {
                                    add(
                                        OakCopyTextItem(
                                            text = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_accommodation_empty)
                                        )
                                    )
                                } else {
                                    add(
                                        OakCopyTextItem(
                                            text = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_accommodation_description)
                                        )
                                    )
                                }

                                // A half spacer is added before each accommodation, so a type that
                                // matches no branch below still leaves a gap without a row.
                                accommodations.forEach { accommodation ->
                                    add(OakSpaceItem(OakSpacingSize.HALF))
                                    val value = accommodation.value.formatAmount()
                                    val monthlyFee = accommodation.fee.formatMonthlyFee()
                                    // The rent formats the fee with zero decimals into the
                                    // monthly-rent string, while monthlyFee goes through
                                    // formatMonthlyFee.
                                    val rent = ResourcesUtil.getString(R.string.sni_advisory_data_economy_summary_monthly_rent, formatDouble(accommodation.fee, 0))
                                    // Houses and holiday homes show only the value. Tenancies show
                                    // the rent on the second line and no value. Other and
                                    // tenant-ownership show both the fee and the value.
                                    when (accommodation.type) {
                                        AccommodationType.HOUSE -> {
                                            add(
                                                OakListItem(
                                                    firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(accommodation.type.text)),
                                                    rightValueConfig = MaxValueConfig.create(value.toText()),
                                                )
                                            )
                                        }

                                        AccommodationType.TENANCY -> {
                                            add(
                                                OakListItem(
                                                    firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(accommodation.type.text)),
                                                    secondLineConfig = MaxTextConfig.create(rent.toText()),
                                                )
                                            )
                                        }

                                        AccommodationType.OTHER,
                                        AccommodationType.TENANT_OWNERSHIP,
                                        -> {
                                            add(
                                                OakListItem(
                                                    firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(accommodation.type.text)),
                                                    secondLineConfig = MaxTextConfig.create(monthlyFee.toText()),
                                                    rightValueConfig = MaxValueConfig.create(value.toText())
                                                )
                                            )
                                        }

                                        AccommodationType.HOLIDAY_HOME -> {
                                            add(
                                                OakListItem(
                                                    firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(accommodation.type.text)),
                                                    rightValueConfig = MaxValueConfig.create(value.toText())
                                                )
                                            )
                                        }

                                        else -> {}
                                    }
                                }
                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            }

                            addAll(livings)

                            val savingsAndLoans = buildList {
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_savings_loans_here),
                                    )
                                )
                                // The empty text is chosen only when both interest lists are
                                // empty. Otherwise the savings-balance and loans-balance rows both
                                // appear, even if one side has no entries.
                                if (assets.assetsInterests.isEmpty() && liabilities.liabilitiesInterests.isEmpty()) {
                                    val emptyStateText = R.string.sni_advisory_data_economy_summary_savings_loans_here_empty
                                    add(
                                        OakCopyTextItem(
                                            text = toOakTextOrEmpty(emptyStateText)
                                        )
                                    )
                                } else {
                                    add(
                                        OakSpaceItem(OakSpacingSize.HALF)
                                    )
                                    val savingTitle = R.string.sni_advisory_data_economy_summary_savings_here
                                    add(
                                        OakListItem(
                                            firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(savingTitle)),
                                            rightValueConfig = MaxValueConfig.create(assets.assetsBalance.formatAmount().toText())
                                        )
                                    )
                                    add(
                                        OakSpaceItem(OakSpacingSize.HALF)
                                    )
                                    val loansTitle = R.string.sni_advisory_data_economy_summary_loans_here
                                    add(
                                        OakListItem(
                                            firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(loansTitle)),
                                            rightValueConfig = MaxValueConfig.create(liabilities.liabilitiesBalance.formatAmount().toText())
                                        )
                                    )
                                }
                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            }

                            addAll(savingsAndLoans)

                            val shares = buildList {
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_savings_loans_other),
                                    )
                                )
                                // Here emptiness is judged by the asset detail and external
                                // liability lists, and each entry gets its own row: assets are
                                // labelled by their raw kind string, liabilities by their type's
                                // text resource.
                                if (assets.assetsDetails.isEmpty() && liabilities.liabilitiesExternal.isEmpty()) {
                                    add(
                                        OakCopyTextItem(
                                            text = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_savings_loans_other_empty)
                                        )
                                    )
                                } else {
                                    assets.assetsDetails.forEach {
                                        add(OakSpaceItem(OakSpacingSize.HALF))
                                        add(
                                            OakListItem(
                                                firstLineConfig = MaxTextConfig.create(it.kind.toText()),
                                                rightValueConfig = MaxValueConfig.create(it.balance.formatAmount().toText())
                                            )
                                        )
                                    }
                                    liabilities.liabilitiesExternal.forEach {
                                        add(OakSpaceItem(OakSpacingSize.HALF))
                                        add(
                                            OakListItem(
                                                firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(it.type.text)),
                                                rightValueConfig = MaxValueConfig.create(it.debt.formatAmount().toText())
                                            )
                                        )
                                    }
                                }

                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            }

                            addAll(shares)

                            val income = buildList {
                                add(
                                    OakHeaderItem(
                                        title = toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_income),
                                    )
                                )

                                val buffer = summary.summary.buffers
                                val expenses = summary.summary.expenses
                                val income = summary.summary.income
                                // Each income shows its type and a per-month amount, with the
                                // value rounded to zero decimals by formatDouble.
                                income.forEach {
                                    add(OakSpaceItem(OakSpacingSize.HALF))
                                    add(
                                        OakListItem(
                                            firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(it.incomeType.text)),
                                            rightValueConfig = MaxValueConfig.create(ResourcesUtil.getString(
                                                R.string.generic_kr_per_month_format_short,
                                                formatDouble(it.value, 0)
                                            ).toText())
                                        )
                                    )
                                }

                                // With no incomes, a placeholder row is added for each IncomeType
                                // except PENSION, CAPITAL_INCOME and UNIDENTIFIED, in enum order.
                                if (income.isEmpty()) {
                                    IncomeType.entries.filter { it != IncomeType.PENSION && it != IncomeType.CAPITAL_INCOME && it != IncomeType.UNIDENTIFIED }.forEach {
                                        add(OakSpaceItem(OakSpacingSize.HALF))
                                        add(
                                            OakListItem(
                                                firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(it.text)),
                                                rightValueConfig = MaxValueConfig.create(toOakTextOrEmpty(emptyState))
                                            )
                                        )
                                    }
                                }

                                // With no expenses, a single placeholder row is added under the
                                // generic expenses title instead of per-type rows.
                                if (expenses.isEmpty()) {
                                    add(OakSpaceItem(OakSpacingSize.HALF))
                                    add(
                                        OakListItem(
                                            firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(R.string.sni_advisory_data_economy_summary_expenses)),
                                            rightValueConfig = MaxValueConfig.create(toOakTextOrEmpty(emptyState))
                                        )
                                    )
                                }

                                // Each expense is shown under its own type's text, formatted per
                                // month with zero decimals like the incomes.
                                expenses.forEach {
                                    add(OakSpaceItem(OakSpacingSize.HALF))
                                    add(
                                        OakListItem(
                                            firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(it.incomeType.text)),
                                            rightValueConfig = MaxValueConfig.create(ResourcesUtil.getString(
                                                R.string.generic_kr_per_month_format_short,
                                                formatDouble(it.value, 0)
                                            ).toText())
                                        )
                                    )
                                }

                                add(OakSpaceItem(OakSpacingSize.HALF))

                                val bufferTitle = R.string.sni_advisory_data_economy_summary_buffer
                                add(
                                    OakListItem(
                                        firstLineConfig = MaxTextConfig.create(toOakTextOrEmpty(bufferTitle)),
                                        rightValueConfig = MaxValueConfig.create(ResourcesUtil.getString(
                                            when {
                                                // The buffer answer counts as given only when
                                                // bufferText is non-empty; bufferExists then picks
                                                // yes or no. For example, an empty bufferText with
                                                // bufferExists true still shows the empty-state
                                                // text.
                                                buffer.bufferText.isNotEmpty() -> if (buffer.bufferExists) R.string.generic_yes else R.string.generic_no
                                                else -> emptyState
                                            }
                                        ).toText())
                                    )
                                )

                                add(OakSpaceItem(OakSpacingSize.QUAD))
                            }

                            // This income is the item list built just above, not the summary's
                            // income list; the name refers to that list only inside the block.
                            addAll(income)

                        },
                        true
                    )
                })

                // For economy data this shows the submit button, and tapping it builds the
                // prefilled economy questions from the same summary.
                fragment.updateSubmitVisibility()
            }

            is SummarySectionData.PensionSummaryData -> {
                adapter.clear()
                // The raw pension summary is split into national, occupational and private groups
                // before any items are built.
                val modelSummary = PensionUiSummary(
                    summary.summary.mapToNationalPension(),
                    summary.summary.mapToOccupationalPension(),
                    summary.summary.mapToPrivatePension()
                )

                adapter.add(PensionSummarySection().also { section ->
                    section.update(buildList<Group> {
                        add(
                            advisorySummaryHeader(
                                title = R.string.sni_advisory_data_summary_pension_title,
                                body = R.string.sni_advisory_data_summary_pension_body
                            )
                        )

                        val nationalPension = buildList {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakHeaderItem(title = modelSummary.nationalPension.title.toText()))

                            // Each national pension item becomes a row titled by its type, with
                            // its subtitle produced by getSummaryText.
                            modelSummary.nationalPension.items.forEach {
                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                add(
                                    OakDenseListItem(
                                        title = toOakTextOrEmpty(it.type.text),
                                        subtitle = PensionSummarySection.getSummaryText(it),
                                    )
                                )
                            }
                        }

                        addAll(nationalPension)

                        val occupationalPension = buildList {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakHeaderItem(title = modelSummary.occupationalPension.collectiveName.toText()))

                            // Only the item typed OCCUPATIONAL_PENSION_TOTAL is taken from the
                            // collective items. When there is none, both its row and its spacer
                            // are skipped.
                            modelSummary.occupationalPension.collectiveItems.find {
                                it.type == PensionUiType.OCCUPATIONAL_PENSION_TOTAL
                            }
                                ?.let { collective ->
                                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                    add(
                                        OakDenseListItem(
                                            title = toOakTextOrEmpty(collective.type.text),
                                            subtitle = PensionSummarySection.getSummaryText(collective),
                                        )
                                    )
                                }

                            add(OakSpaceItem(OakSpacingSize.DEFAULT))

                            // The agreement row is always added, with the name on the left without
                            // a line limit and the agreement type's title on the right.
                            modelSummary.occupationalPension.agreement.let { agreement ->
                                add(
                                    OakListItem(
                                        firstLineConfig = TextConfig(agreement.name.toText(), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
                                        rightValueConfig = ValueConfig(
                                            toOakTextOrEmpty(agreement.type.title)
                                        ),
                                        rightSubValueConfig = ValueConfig(
                                            when {
                                                // The reference line needs both numbers; if either
                                                // is empty, the generic empty string is shown
                                                // instead of the formatted description.
                                                agreement.leadProcessNumber.isEmpty() || agreement.serviceOrderNumber.isEmpty() -> ResourcesUtil.getString(R.string.generic_empty)
                                                else -> ResourcesUtil.getString(R.string.sni_advisory_data_pension_summary_other_description, agreement.leadProcessNumber, agreement.serviceOrderNumber)
                                            }.toText()
                                        )
                                    )
                                )
                            }
                            // Salary exchange per month closes the occupational block and is shown
                            // only when such an item exists.
                            modelSummary.occupationalPension.collectiveItems.find {
                                it.type == PensionUiType.SALARY_EXCHANGE_PER_MONTH
                            }
                                ?.let { remunerationPerMonth ->
                                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                    add(
                                        OakDenseListItem(
                                            title = toOakTextOrEmpty(remunerationPerMonth.type.text),
                                            subtitle = PensionSummarySection.getSummaryText(remunerationPerMonth),
                                        )
                                    )
                                }
                        }

                        addAll(occupationalPension)

                        val otherPension = buildList {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))

                            add(OakHeaderItem(title = modelSummary.privatePension.title.toText()))

                            // Private pension items follow the same row pattern as the national
                            // ones, each preceded by a default spacer.
                            modelSummary.privatePension.items.forEach {
                                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                add(
                                    OakDenseListItem(
                                        title = toOakTextOrEmpty(it.type.text),
                                        subtitle = PensionSummarySection.getSummaryText(it),
                                    )
                                )
                            }
                        }

                        addAll(otherPension)

                        add(OakSpaceItem(OakSpacingSize.QUAD))
                    }, true)
                })
                // For pension data this shows the submit button, which opens the pension question
                // screen without arguments.
                fragment.updateSubmitVisibility()
            }

            else -> {}
        }
    }
}
