/*
 * Turns a loan application into an ordered list of Groupie sections for a read-only summary
 * screen. There is one path for a mortgage status response and one for an unsecured-loan form.
 * buildMnSections reads an MNApplicationStatusResponse and builds its sections in a fixed order:
 * loan details, the collateral accommodation, the applicants, children, other accommodations, cars
 * and other credits. buildUclSections in the companion builds the same kind of list from a
 * UCLForm, mostly by handing the form to section classes. Both put the viewing user's own
 * applicant section first, and resolveBorrowerName turns a borrower type into the display name
 * shown on credit rows.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.adapters

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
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
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

open class LoanApplicationDetailsAdapter : ScrollViewAdapter() {

    /**
     * The returned list order is the on-screen order, because sections are added to buildList one
     * after another. Many rows wrap nullable response fields directly in OakText. listOfNotNull
     * only removes items whose whole branch returned null, so a missing field still produces its
     * row, with whatever OakText renders for null. Rows are left out only by explicit conditions,
     * such as the mortgage type, the accommodation type or a null flag.
     */
    fun buildMnSections(status: MNApplicationStatusResponse): List<Section> {
        // With no application there is nothing to describe, so the caller gets an empty list
        // rather than a partial screen; every later step relies on application being non-null.
        val application = status.application ?: return emptyList()
        val collateral = application.collateral
        return buildList {
            // The plural form of the loan-amount label is picked by status.applicantAmount, so one
            // applicant and two applicants get different wording. The amount itself stays null,
            // and renders as such, when loanDetails or loanAmount is missing.
            add(
                MNLoanDetailsSection(
                    null,
                    listOfNotNull(
                        OakOverviewSummaryItem(
                            label = OakText(
                                ResourcesUtil.getQuantityString(
                                    R.plurals.mn_verify_loan_amount,
                                    status.applicantAmount
                                )
                            ),
                            value = OakText(application.loanDetails?.loanAmount?.let(::formatAmount))
                        ).withAccessibility(),
                        if (application.mortgageType != MNApplicationStatusResponse.MortgageType.MORTGAGE_MOVE) {
                            // Down payment and estimated price are left out for MORTGAGE_MOVE,
                            // because the null branch is dropped by listOfNotNull. A missing down
                            // payment falls back to "-", while a missing price is passed on as
                            // null.
                            OakListItem(
                                firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_down_payment),
                                secondLineConfig = MaxTextConfig(
                                    OakText(application.loanDetails?.downPayment?.let(::formatAmount) ?: "-")
                                )
                            ).withAccessibility()
                        } else {
                            null
                        },
                        if (application.mortgageType != MNApplicationStatusResponse.MortgageType.MORTGAGE_MOVE) {
                            OakListItem(
                                firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_accommodation_price),
                                secondLineConfig = MaxTextConfig(
                                    OakText(collateral?.estimatedAccommodationPrice?.let(::formatAmount))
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
            // A null collateral or a null isHeatIncluded counts as not included, because only an
            // explicit true selects the included text.
            val heatingSummary = if (collateral?.isHeatIncluded == true) {
                R.string.mn_verify_heating_included
            } else {
                R.string.mn_verify_heating_not_included
            }
            // True only for REAL_ESTATE and HOLIDAY_HOUSE. A null collateral or null type gives
            // null, which is not in the list, so it counts as false and the apartment-style rows
            // are shown. For example, HOLIDAY_HOUSE shows only the running-cost row among the
            // type-specific rows. Any other type shows monthly fee, heating, elevator, living
            // space, apartment number, floor, rooms and association number instead.
            val isRealEstate =
                collateral?.accommodationType in listOf(
                    AccommodationType.REAL_ESTATE,
                    AccommodationType.HOLIDAY_HOUSE
                )
            // A null or empty documents list both yield false, which becomes "no" in the
            // attachment row at the end of this section.
            val hasDocuments = application.documents?.isNotEmpty() == true
            // The header is set separately from the items, so it stays above every row added by
            // addAll below.
            primaryAccommodationSection.setHeader(
                OakHeaderItem(
                    title = OakText(R.string.mn_verify_about_accommodation)
                )
            )
            primaryAccommodationSection.addAll(
                listOfNotNull(
                    OakSubHeaderItem(
                        value = OakText(collateral?.fullAddress)
                    ).withAccessibility(),
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_municipality),
                        secondLineConfig = MaxTextConfig(OakText(collateral?.municipality))
                    ).withAccessibility(),
                    if (isRealEstate) {
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_running_cost_label),
                            secondLineConfig = MaxTextConfig(OakText(collateral?.runningCost?.let(::formatKrPerMonth)))
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_monthly_fee_label),
                            secondLineConfig = MaxTextConfig(OakText(collateral?.monthlyFee?.let(::formatKrPerMonth)))
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_heating),
                            secondLineConfig = TextConfigFactory.fromResId(heatingSummary)
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        // The elevator row answers yes only for an explicit true, so an unknown
                        // value reads as no.
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_elevator),
                            secondLineConfig = MaxTextConfig(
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
                        // The area is passed into the format string even when null, so the row
                        // appears with the unit text either way.
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_living_space),
                            secondLineConfig = MaxTextConfig(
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
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_apartment_number),
                            secondLineConfig = MaxTextConfig(OakText(collateral?.apartmentDetails?.apartmentNumber))
                        )
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        // Joins whichever floor values are present with " / ". Floor 3 of 5 gives
                        // "3 / 5", only a floor number of 3 gives "3", and neither value gives an
                        // empty string.
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_floor),
                            secondLineConfig = MaxTextConfig(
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
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_num_rooms),
                            secondLineConfig = MaxTextConfig(
                                OakText(collateral?.apartmentDetails?.numberOfRooms?.toString())
                            )
                        )
                    } else {
                        null
                    },
                    if (!isRealEstate) {
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_association_orgnum),
                            secondLineConfig = MaxTextConfig(
                                OakText(collateral?.apartmentDetails?.associationOrganisationNumber)
                            )
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (application.mortgageType != MNApplicationStatusResponse.MortgageType.MORTGAGE_MOVE) {
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_move_in_date),
                            secondLineConfig = MaxTextConfig(OakText(collateral?.moveInDate))
                        ).withAccessibility()
                    } else {
                        null
                    },
                    if (collateral?.primaryResidence != null) {
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_primary_residence),
                            secondLineConfig = MaxTextConfig(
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
                        firstLineConfig = MaxTextConfig(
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
                        secondLineConfig = MaxTextConfig(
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
            // The section is added only after all its rows are in place, keeping it second in the
            // list, after loan details.
            add(primaryAccommodationSection)
            // Each applicant's section is titled from the viewer's side. When the user is the
            // co-applicant, the main applicant is shown by first name and the co-applicant as
            // "about you"; otherwise it is the reverse. A missing applicant gives a null section
            // here.
            val applicantsSection = MNApplicantsSection()
            val mainApplicantSection = application.mainApplicant?.let {
                MNApplicantsSection.createApplicantsSection(
                    applicant = it,
                    header = if (status.isUserCoApplicant) {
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
                    header = if (status.isUserCoApplicant) {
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
            // Puts the viewer's own section first. For example, a co-applicant viewing an
            // application with both applicants gets [co, main], while the main applicant gets
            // [main, co]. listOfNotNull drops whichever applicant is absent.
            applicantsSection.addAll(
                if (status.isUserCoApplicant) {
                    listOfNotNull(coApplicantSection, mainApplicantSection)
                } else {
                    listOfNotNull(mainApplicantSection, coApplicantSection)
                }
            )
            add(applicantsSection)
            // Child support is only shown for a single-applicant application, as checked in the
            // children rows below.
            val hasNoCoApplicant = application.coApplicant == null
            add(
                MNChildrenSection(
                    header = OakHeaderItem(
                        title = OakText(R.string.mn_verify_children)
                    ),
                    update = listOfNotNull(
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_child_amount),
                            secondLineConfig = MaxTextConfig(
                                OakText(application.childrenDetails?.numberOfChildren?.toString())
                            )
                        ),
                        if (application.childrenDetails?.childSupportAmount != null && hasNoCoApplicant) {
                            OakListItem(
                                firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_child_support),
                                secondLineConfig = MaxTextConfig(
                                    OakText(application.childrenDetails?.childSupportAmount?.let(::formatKrPerMonth))
                                )
                            ).withAccessibility()
                        } else {
                            null
                        },
                        OakSpaceItem()
                    )
                )
            )
            // Other accommodations are built entirely by the section class from the application
            // and its handler.
            add(
                MNOtherAccommodationsSection(
                    application,
                    AccommodationsSectionHandler(application, 0)
                )
            )

            // The same item instance is used for the empty list and for each "no car" entry
            val noCarsItem = OakSubHeaderItem(value = OakText(R.string.mn_verify_no_cars))
            add(
                MNCarSection(
                    header = OakHeaderItem(
                        title = OakText(R.string.mn_verify_car_expenses)
                    ),
                    update = buildList<Group> {
                        // A null carLeasingDetails is treated like an empty list, which falls
                        // through to the single no-cars row at the else branch.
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
                                // OWN_CAR shows an owned text and LEASED_TO_WORKPLACE shows the
                                // leasing fee per month. Any other or null leasing type adds
                                // nothing, so that entry has no row.
                                when (car.carLeasingType) {
                                    CarLeasingType.OWN_CAR -> {
                                        add(
                                            OakListItem(
                                                firstLineConfig = MaxTextConfig(OakText(carLabel)),
                                                secondLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_car_owned)
                                            ).withAccessibility()
                                        )
                                    }

                                    CarLeasingType.LEASED_TO_WORKPLACE -> {
                                        add(
                                            OakListItem(
                                                firstLineConfig = MaxTextConfig(OakText(carLabel)),
                                                secondLineConfig = MaxTextConfig(
                                                    OakText(
                                                        ResourcesUtil.getFormattedString(
                                                            R.string.mn_verify_car_leasing_fee,
                                                            car.leasingFee?.let(::formatKrPerMonth)
                                                        )
                                                    )
                                                )
                                            ).withAccessibility()
                                        )
                                    }

                                    // Each NO_CAR entry appends the shared noCarsItem, so several
                                    // such entries add the same instance more than once.
                                    CarLeasingType.NO_CAR -> {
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
            // The other-credits header is fixed. The subheader below depends on whether any
            // credits exist, and the credit rows follow the subheader.
            val otherCreditsSection = MNOtherCreditsSection(
                OakHeaderItem(
                    title = OakText(R.string.mn_verify_other_loans_credits)
                )
            )
            if (application.otherCredits.orEmpty().isNotEmpty()) {
                // Requires BankConfigStore.get() to hold a BankRuntimeConfig; the as cast throws
                // ClassCastException for any other type. Its complainText is formatted into the
                // subheader.
                otherCreditsSection.add(
                    OakSubHeaderItem(
                        value = OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.mn_verify_other_loans_subheader,
                                (BankConfigStore.get() as BankRuntimeConfig).complainText
                            )
                        )
                    )
                )
            } else {
                otherCreditsSection.add(
                    OakSubHeaderItem(value = OakText(R.string.mn_verify_no_other_loans))
                )
            }
            // Adds one row per credit in list order, and nothing when otherCredits is null or
            // empty.
            otherCreditsSection.addAll(
                application.otherCredits.orEmpty().map {
                    val loanAmount = it.loanAmount
                    // A loan amount wins and is shown through formatNegativeAmount. Without one,
                    // monthly expenses are shown per month. If both are missing, the right-hand
                    // value is null.
                    val amountText = if (loanAmount != null) {
                        formatNegativeAmount(loanAmount)
                    } else {
                        it.monthlyExpenses?.let(::formatKrPerMonth)
                    }
                    OakListItem(
                        firstLineConfig = MaxTextConfig(OakText(it.creditType?.displayName ?: 0)),
                        secondLineConfig = if (it.creditType != ExistingLoanType.STUDENT) {
                            TextConfigFactory.fromResId(R.string.mn_verify_accommodation_other_creditor)
                        } else {
                            null
                        },
                        thirdLineConfig = MaxTextConfig(
                            OakText(
                                ResourcesUtil.getFormattedString(
                                    R.string.mn_verify_accommodation_borrower,
                                    resolveBorrowerName(it.borrowerType, application)
                                )
                            )
                        ),
                        rightValueConfig = MaxValueConfig(OakText(amountText))
                    ).withAccessibility()
                }
            )
            // Other credits are added last, so they end the mortgage summary.
            add(otherCreditsSection)
        }
    }

    companion object {
        /**
         * Unlike the mortgage path, this never returns an empty list: every section is added
         * regardless of what the form contains. isMainApplicant both orders the applicant sections
         * and is passed on to the other-loans section.
         */
        @JvmStatic
        fun buildUclSections(
            form: UCLForm,
            isMainApplicant: Boolean
        ): List<Section> {
            return buildList {
                add(
                    UCLLoanDetailsSection(form)
                )
                // Same rule as the mortgage path: the viewer's own section comes first, so a main
                // applicant sees main then co, and a co-applicant sees co then main.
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
                // Built inline as a leading spacer, header, child count, and half-size spacer. A
                // child support row is added after them only when childIncome is non-null.
                val childrenSection = UCLChildrenSection()
                childrenSection.add(OakSpaceItem())
                childrenSection.add(
                    OakHeaderItem(
                        title = OakText(R.string.loan_ucl_verify_children)
                    )
                )
                childrenSection.add(
                    OakDenseListItem(
                        OakTextConfig(OakText(R.string.loan_ucl_verify_child_amount)),
                        ValueTextConfig(OakTextConfig(OakText(form.numberOfChildren.toString())))
                    )
                )
                childrenSection.add(OakSpaceItem(size = OakSpacingSize.HALF))
                // The amount is normalised before being formatted as kronor per month, so it uses
                // the same per-month text as the accommodation costs below.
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
                // The cost caption follows the accommodation type. HOUSE gets running cost,
                // CONDOMINIUM gets fee, and any other or null type gets the generic accommodation
                // cost. Here HOLIDAY_HOUSE gets the generic caption, while in additional
                // residences it gets running cost.
                val primaryAccommodationSection = UCLPrimaryAccommodationSection()
                primaryAccommodationSection.add(OakSpaceItem())
                primaryAccommodationSection.add(
                    OakHeaderItem(
                        title = OakText(R.string.loan_ucl_verify_primary_residence)
                    )
                )
                primaryAccommodationSection.add(
                    OakListItem(
                        firstLineConfig = MaxTextConfig(
                            OakText(form.mainResidence?.accommodation?.displayText)
                        ),
                        secondLineConfig = MaxTextConfig(
                            OakText(
                                when (form.mainResidence?.accommodation?.id) {
                                    UCLAccommodationType.HOUSE -> R.string.loan_ucl_verify_running_cost

                                    UCLAccommodationType.CONDOMINIUM -> R.string.loan_ucl_verify_fee

                                    else -> R.string.loan_ucl_verify_accommodation_cost
                                }
                            )
                        ),
                        rightValueConfig = MaxValueConfig(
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
                // An empty list adds the explanatory copy text, and the loop below then adds
                // nothing. A non-empty list adds only the loop rows, so exactly one of the two
                // appears.
                if (form.additionalResidences.isEmpty()) {
                    otherAccommodationSection.add(
                        OakCopyTextItem(
                            text = OakText(R.string.loan_ucl_verify_other_accommodations_empty)
                        )
                    )
                }
                for (residence in form.additionalResidences) {
                    otherAccommodationSection.add(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(OakText(residence.accommodation?.displayText)),
                            secondLineConfig = MaxTextConfig(
                                OakText(
                                    when (residence.accommodation?.id) {
                                        // HOUSE and HOLIDAY_HOUSE share the running-cost caption
                                        // here, CONDOMINIUM gets fee, and anything else, including
                                        // null, gets the generic cost caption.
                                        UCLAccommodationType.HOUSE,
                                        UCLAccommodationType.HOLIDAY_HOUSE -> R.string.loan_ucl_verify_running_cost

                                        UCLAccommodationType.CONDOMINIUM -> R.string.loan_ucl_verify_fee

                                        else -> {
                                            R.string.loan_ucl_verify_accommodation_cost
                                        }
                                    }
                                )
                            ),
                            rightValueConfig = MaxValueConfig(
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
                // Car expenses and other loans are built entirely by their section classes, and
                // the latter also receives isMainApplicant.
                add(UCLCarExpensesSection(form))
                add(UCLOtherLoansCreditsSection(form, isMainApplicant))
            }
        }

        /**
         * Used by the other-credits rows of buildMnSections. It returns null for MAIN_APPLICANT or
         * CO_APPLICANT when that applicant or its fullName is missing.
         */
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

                // SHARED joins the first names that exist with ", ". Names X and Y give "X, Y",
                // one missing name gives just the other, and none gives an empty string.
                BorrowerType.SHARED -> {
                    listOfNotNull(
                        application.mainApplicant?.firstName,
                        application.coApplicant?.firstName
                    ).joinToString(", ")
                }

                else -> {
                    // Any other borrower type, including null, shows the generic "other" text
                    // rather than a name.
                    ResourcesUtil.getString(R.string.mn_verify_accommodation_other)
                }
            }
        }
    }
}
