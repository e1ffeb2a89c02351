package se.belleto.calritix.lending.ucl.presentation.step7.adapters

import androidx.compose.material3.internal.h
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.formatKrPerMonth
import se.belleto.calritix.common.extensions.formatNegativeAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse.Application.CarLeasingDetail.CarLeasingType
import se.belleto.calritix.lending.overview.presentation.fragment.section.AccommodationsSectionHandler
import se.belleto.calritix.lending.ucl.domain.model.UCLAccommodationType
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn.MNApplicantsSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn.MNCarSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn.MNChildrenSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn.MNLoanDetailsSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn.MNOtherAccommodationsSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn.MNOtherCreditsSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn.MNPrimaryAccommodationSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLCarExpensesSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLChildrenSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLCoApplicantSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLLoanDetailsSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLMainApplicantSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLOtherAccommodationSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLOtherLoansCreditsSection
import se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl.UCLPrimaryAccommodationSection
import se.belleto.calritix.lending.util.extensions.normalizeAmount
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgage.model.BorrowerType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

open class LoanApplicationDetailsAdapter : ScrollViewAdapter() {

    fun buildMnSections(status: MNApplicationStatusResponse): List<Section> {
        val application = status.application ?: return emptyList()
        // Null when the response carries no collateral. Every collateral-backed row below then
        // renders an empty value, and no row is dropped because of it.
        val collateral = application.collateral
        return buildList {
            add(
                MNLoanDetailsSection(
                    null,
                    listOfNotNull(
                        OakOverviewSummaryItem(
                            title = OakText(
                                ResourcesUtil.getPluralString(
                                    R.plurals.mn_verify_loan_amount,
                                    status.applicantAmount
                                )
                            ),
                            body = OakText(application.loanDetails?.loanAmount?.formatAmount())
                        ).withAccessibility(),
                        if (application.mortgageType != MNApplicationStatusResponse.MortgageType.MORTGAGE_MOVE) {
                            OakListItem(
                                headline = TextConfigFactory.fromRes(R.string.mn_verify_down_payment),
                                body = MaxTextConfig.create(
                                    OakText(application.loanDetails?.downPayment?.formatAmount() ?: "-")
                                )
                            ).withAccessibility()
                        } else {
                            null
                        },
                        if (application.mortgageType != MNApplicationStatusResponse.MortgageType.MORTGAGE_MOVE) {
                            OakListItem(
                                headline = TextConfigFactory.fromRes(R.string.mn_verify_accommodation_price),
                                body = MaxTextConfig.create(
                                    OakText(collateral?.estimatedAccommodationPrice?.formatAmount())
                                )
                            ).withAccessibility()
                        } else {
                            null
                        },
                        OakSpaceItem()
                    )
                )
            )
            val primaryAccommodationSection = MNPrimaryAccommodationSection()
            val heatingSummary = if (collateral?.isHeatIncluded == true) {
                R.string.mn_verify_heating_included
            } else {
                R.string.mn_verify_heating_not_included
            }
            // Only REAL_ESTATE and HOLIDAY_HOUSE count as real estate here. A null collateral or
            // accommodation type is treated as an apartment, so it gets the fee, heating, elevator
            // and floor rows instead of the running cost row.
            val isRealEstate =
                collateral?.accommodationType in listOf(
                    AccommodationType.REAL_ESTATE,
                    AccommodationType.HOLIDAY_HOUSE
                )
            // A null document list counts the same as an empty one and shows "no".
            val hasDocuments = application.documents?.isNotEmpty() == true
            primaryAccommodationSection.setHeader(
                OakHeaderItem(
                    title = OakText(R.string.mn_verify_about_accommodation)
                )
            )
            primaryAccommodationSection.addAll(
                listOfNotNull(
                    OakSubHeaderItem(
                        title = OakText(collateral?.fullAddress)
                    ).withAccessibility(),
                    OakListItem(
                        headline = TextConfigFactory.fromRes(R.string.mn_verify_municipality),
                        body = MaxTextConfig.create(OakText(collateral?.municipality))
                    ).withAccessibility(),
                    if (isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_running_cost_label),
                            body = MaxTextConfig.create(OakText(collateral?.runningCost?.formatKrPerMonth()))
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_monthly_fee_label),
                            body = MaxTextConfig.create(OakText(collateral?.monthlyFee?.formatKrPerMonth()))
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_heating),
                            body = TextConfigFactory.fromRes(heatingSummary)
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_elevator),
                            body = MaxTextConfig.create(
                                OakText(
                                    if (collateral?.hasElevator == true) {
                                        R.string.generic_yes
                                    } else {
                                        R.string.generic_no
                                    }
                                )
                            )
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_living_space),
                            body = MaxTextConfig.create(
                                OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.mn_verify_living_space_size,
                                        collateral?.livingAreaInSqm
                                    )
                                )
                            )
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_apartment_number),
                            body = MaxTextConfig.create(OakText(collateral?.apartmentDetails?.apartmentNumber))
                        )
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        // Floor is shown as "apartment floor / total floors", for example "3 / 5".
                        // If one value is null, only the other is shown with no separator. If both
                        // are null, the text is empty.
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_floor),
                            body = MaxTextConfig.create(
                                OakText(
                                    listOfNotNull(
                                        collateral?.apartmentFloorNumber,
                                        collateral?.totalNumberOfFloors
                                    ).joinToString(" / ")
                                )
                            )
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_num_rooms),
                            body = MaxTextConfig.create(
                                OakText(collateral?.apartmentDetails?.numberOfRooms?.toString())
                            )
                        )
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_association_orgnum),
                            body = MaxTextConfig.create(
                                OakText(collateral?.apartmentDetails?.associationOrganisationNumber)
                            )
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (application.mortgageType != MNApplicationStatusResponse.MortgageType.MORTGAGE_MOVE) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_move_in_date),
                            body = MaxTextConfig.create(OakText(collateral?.moveInDate))
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (collateral?.primaryResidence != null) {
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_primary_residence),
                            body = MaxTextConfig.create(
                                OakText(
                                    if (collateral.primaryResidence == true) {
                                        R.string.generic_yes
                                    } else {
                                        R.string.generic_no
                                    }
                                )
                            )
                        ).withAccessibility()
                    } else {
                        null
                    },
                    OakListItem(
                        headline = MaxTextConfig.create(
                            OakText(
                                when (application.mortgageType) {
                                    MNApplicationStatusResponse.MortgageType.MORTGAGE_OTHER_CREDIT -> {
                                        R.string.mn_verify_attached_description
                                    }

                                    MNApplicationStatusResponse.MortgageType.MORTGAGE_RENOVATION -> {
                                        R.string.mn_verify_attached_valuation
                                    }

                                    else -> {
                                        R.string.mn_verify_attached_document
                                    }
                                }
                            )
                        ),
                        body = MaxTextConfig.create(
                            OakText(
                                if (hasDocuments) {
                                    R.string.generic_yes
                                } else {
                                    R.string.generic_no
                                }
                            )
                        )
                    ).withAccessibility()
                )
            )
            add(primaryAccommodationSection)
            val applicantsSection = MNApplicantsSection()
            // When the signed-in user is the co-applicant, the main applicant's section is titled
            // with the main applicant's first name, and "you" is reserved for the co-applicant.
            val mainApplicantSection = application.mainApplicant?.let {
                MNApplicantsSection.createApplicantsSection(
                    applicant = it,
                    title = if (status.isUserCoApplicant) {
                        OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.mn_verify_details_about_other,
                                it.firstName
                            )
                        )
                    } else {
                        OakText(R.string.mn_verify_details_about_you)
                    }
                )
            }
            val coApplicantSection = application.coApplicant?.let {
                MNApplicantsSection.createApplicantsSection(
                    applicant = it,
                    title = if (status.isUserCoApplicant) {
                        OakText(R.string.mn_verify_details_about_you)
                    } else {
                        OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.mn_verify_details_about_other,
                                it.firstName
                            )
                        )
                    }
                )
            }
            // The current user's own section always comes first: co-applicant first when the user
            // is the co-applicant, main applicant first otherwise. A missing applicant is simply
            // skipped.
            applicantsSection.addAll(
                if (status.isUserCoApplicant) {
                    listOfNotNull(coApplicantSection, mainApplicantSection)
                } else {
                    listOfNotNull(mainApplicantSection, coApplicantSection)
                }
            )
            add(applicantsSection)
            // Child support is only listed for a single-applicant application, and only when an
            // amount is present.
            val hasNoCoApplicant = application.coApplicant == null
            add(
                MNChildrenSection(
                    header = OakHeaderItem(
                        title = OakText(R.string.mn_verify_children)
                    ),
                    update = listOfNotNull(
                        OakListItem(
                            headline = TextConfigFactory.fromRes(R.string.mn_verify_child_amount),
                            body = MaxTextConfig.create(
                                OakText(application.childrenDetails?.numberOfChildren?.toString())
                            )
                        ),
                        if (application.childrenDetails?.childSupportAmount != null && hasNoCoApplicant) {
                            OakListItem(
                                headline = TextConfigFactory.fromRes(R.string.mn_verify_child_support),
                                body = MaxTextConfig.create(
                                    OakText(application.childrenDetails?.childSupportAmount?.formatKrPerMonth())
                                )
                            ).withAccessibility()
                        } else {
                            null
                        },
                        OakSpaceItem()
                    )
                )
            )
            // The handler is given this adapter together with the application data.
            add(
                MNOtherAccommodationsSection(
                    application,
                    AccommodationsSectionHandler(this@LoanApplicationDetailsAdapter, application)
                )
            )

            // The same item instance is used for the empty list and for each "no car" entry
            val noCarsItem = OakSubHeaderItem(title = OakText(R.string.mn_verify_no_cars))
            add(
                MNCarSection(
                    header = OakHeaderItem(
                        title = OakText(R.string.mn_verify_car_expenses)
                    ),
                    update = buildList<Item> {
                        // An absent or empty car list shows the single "no cars" row.
                        if (application.carLeasingDetails.orEmpty().isNotEmpty()) {
                            application.carLeasingDetails.orEmpty().forEachIndexed { index, car ->
                                val carLabel = if (application.carLeasingDetails?.size == 1) {
                                    ResourcesUtil.getString(R.string.mn_verify_car_label)
                                } else {
                                    ResourcesUtil.getFormattedString(
                                        R.string.mn_verify_car_label_number,
                                        index + 1
                                    )
                                }
                                when (car.carLeasingType) {
                                    CarLeasingType.OWN_CAR -> {
                                        add(
                                            OakListItem(
                                                headline = h.s(0, 2, carLabel),
                                                body = TextConfigFactory.fromRes(R.string.mn_verify_car_owned)
                                            ).withAccessibility()
                                        )
                                    }

                                    CarLeasingType.LEASED_TO_WORKPLACE -> {
                                        add(
                                            OakListItem(
                                                headline = h.s(0, 2, carLabel),
                                                body = MaxTextConfig.create(
                                                    OakText(
                                                        ResourcesUtil.getFormattedString(
                                                            R.string.mn_verify_car_leasing_fee,
                                                            car.leasingFee?.formatKrPerMonth()
                                                        )
                                                    )
                                                )
                                            ).withAccessibility()
                                        )
                                    }

                                    CarLeasingType.NO_CAR -> {
                                        // The shared noCarsItem instance is added once for every
                                        // NO_CAR entry, so several such entries put the same item
                                        // object into the list more than once.
                                        add(noCarsItem)
                                    }

                                    else -> {}
                                }
                            }
                        } else {
                            add(noCarsItem)
                        }
                    }
                )
            )
            val otherCreditsSection = MNOtherCreditsSection(
                OakHeaderItem(
                    title = OakText(R.string.mn_verify_other_loans_credits)
                )
            )
            // The subheader text depends on whether any credits exist. It is added before the
            // credit rows so that it sits above them.
            if (application.otherCredits.orEmpty().isNotEmpty()) {
                otherCreditsSection.add(
                    OakSubHeaderItem(
                        title = OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.mn_verify_other_loans_subheader,
                                (BankConfigStore.get() as BankRuntimeConfig).complainText
                            )
                        )
                    )
                )
            } else {
                otherCreditsSection.add(
                    OakSubHeaderItem(title = OakText(R.string.mn_verify_no_other_loans))
                )
            }
            otherCreditsSection.addAll(
                application.otherCredits.orEmpty().map {
                    val loanAmount = it.loanAmount
                    // A credit with a loan amount shows that amount formatted as negative.
                    // Otherwise it shows its monthly expenses per month, and if both are null the
                    // value is empty.
                    val amountText = if (loanAmount != null) {
                        loanAmount.formatNegativeAmount()
                    } else {
                        it.monthlyExpenses?.formatKrPerMonth()
                    }
                    OakListItem(
                        headline = MaxTextConfig.create(OakText(it.creditType?.displayName ?: 0)),
                        body = if (it.creditType != ExistingLoanType.STUDENT) {
                            TextConfigFactory.fromRes(R.string.mn_verify_accommodation_other_creditor)
                        } else {
                            null
                        },
                        supporting = MaxTextConfig.create(
                            OakText(
                                ResourcesUtil.getFormattedString(
                                    R.string.mn_verify_accommodation_borrower,
                                    resolveBorrowerName(it.borrowerType, application)
                                )
                            )
                        ),
                        value = ListItemUtils.valueConfig(0, 2, amountText)
                    ).withAccessibility()
                }
            )
            add(otherCreditsSection)
        }
    }

    companion object {
        @JvmStatic
        fun buildUclSections(
            form: UCLForm,
            isMainApplicant: Boolean
        ): List<Section> {
            return buildList {
                add(
                    UCLLoanDetailsSection(form)
                )
                // The current user's own applicant section comes first, matching the ordering used
                // in buildMnSections.
                if (isMainApplicant) {
                    add(
                        UCLMainApplicantSection(form)
                    )
                    add(
                        UCLCoApplicantSection(form)
                    )
                } else {
                    add(
                        UCLCoApplicantSection(form)
                    )
                    add(
                        UCLMainApplicantSection(form)
                    )
                }
                val childrenSection = UCLChildrenSection()
                childrenSection.add(OakSpaceItem())
                childrenSection.add(
                    OakHeaderItem(
                        title = OakText(R.string.loan_ucl_verify_children)
                    )
                )
                childrenSection.add(
                    OakDenseListItem(
                        headline = OakText(R.string.loan_ucl_verify_child_amount),
                        title = OakText(form.childAmount)
                    )
                )
                childrenSection.add(OakSpaceItem(spaceSize = OakSpacingSize.HALF))
                // The child support row is added only when childIncome is present.
                form.childIncome?.let {
                    childrenSection.addRow(
                        OakText(R.string.loan_ucl_verify_child_support),
                        OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.generic_kr_per_month_format,
                                it.normalizeAmount()
                            )
                        )
                    )
                }
                add(childrenSection)
                val primaryAccommodationSection = UCLPrimaryAccommodationSection()
                primaryAccommodationSection.add(OakSpaceItem())
                primaryAccommodationSection.add(
                    OakHeaderItem(
                        title = OakText(R.string.loan_ucl_verify_primary_residence)
                    )
                )
                primaryAccommodationSection.add(
                    OakListItem(
                        headline = MaxTextConfig.create(
                            OakText(form.mainResidence?.accommodation?.displayText)
                        ),
                        body = MaxTextConfig.create(
                            OakText(
                                when (form.mainResidence?.accommodation?.id) {
                                    UCLAccommodationType.HOUSE -> R.string.loan_ucl_verify_running_cost

                                    UCLAccommodationType.CONDOMINIUM -> R.string.loan_ucl_verify_fee

                                    else -> R.string.loan_ucl_verify_accommodation_cost
                                }
                            )
                        ),
                        value = MaxValueConfig.create(
                            OakText(
                                ResourcesUtil.getFormattedString(
                                    R.string.generic_kr_per_month_format,
                                    form.mainResidence?.livingCost?.normalizeAmount()
                                )
                            )
                        )
                    ).withAccessibility()
                )
                add(primaryAccommodationSection)
                val otherAccommodationSection = UCLOtherAccommodationSection()
                otherAccommodationSection.add(OakSpaceItem())
                otherAccommodationSection.add(
                    OakHeaderItem(
                        title = OakText(R.string.loan_ucl_verify_other_accommodations)
                    )
                )
                // The empty-state text replaces the list only when there are no additional
                // residences, because the loop below then adds nothing.
                if (form.additionalResidences.isEmpty()) {
                    otherAccommodationSection.add(
                        OakCopyTextItem(
                            title = OakText(R.string.loan_ucl_verify_other_accommodations_empty)
                        )
                    )
                }
                for (residence in form.additionalResidences) {
                    otherAccommodationSection.add(
                        OakListItem(
                            headline = MaxTextConfig.create(OakText(residence.accommodation?.displayText)),
                            body = MaxTextConfig.create(
                                OakText(
                                    when (residence.accommodation?.id) {
                                        // Unlike the primary residence, a holiday house here is
                                        // also labelled as running cost.
                                        UCLAccommodationType.HOUSE,
                                        UCLAccommodationType.HOLIDAY_HOUSE -> R.string.loan_ucl_verify_running_cost

                                        UCLAccommodationType.CONDOMINIUM -> R.string.loan_ucl_verify_fee

                                        else -> {
                                            R.string.loan_ucl_verify_accommodation_cost
                                        }
                                    }
                                )
                            ),
                            value = MaxValueConfig.create(
                                OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.generic_kr_per_month_format,
                                        residence.livingCost?.normalizeAmount()
                                    )
                                )
                            )
                        ).withAccessibility()
                    )
                }
                add(otherAccommodationSection)
                add(UCLCarExpensesSection(form))
                add(UCLOtherLoansCreditsSection(form, isMainApplicant))
            }
        }

        @JvmStatic
        fun resolveBorrowerName(
            borrowerType: BorrowerType?,
            application: MNApplicationStatusResponse.Application
        ): String? {
            return when (borrowerType) {
                BorrowerType.MAIN_APPLICANT -> {
                    application.mainApplicant?.fullName
                }

                BorrowerType.CO_APPLICANT -> {
                    application.coApplicant?.fullName
                }

                BorrowerType.SHARED -> {
                    listOfNotNull(
                        application.mainApplicant?.firstName,
                        application.coApplicant?.firstName
                    ).joinToString(", ")
                }

                else -> {
                    ResourcesUtil.getString(R.string.mn_verify_accommodation_other)
                }
            }
        }
    }
}
