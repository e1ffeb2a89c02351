/*
 * Shows a bottom sheet of help content for the loan application screens, with the content chosen
 * by a question type passed in the fragment arguments. showSheet packs the type and the optional
 * phone number, applicant name, single-applicant flag and custom description into a Bundle, then
 * shows a new instance. onViewCreated reads these back, builds one OakSection for the type and
 * adds it to a BottomSheetAdapter bound to the sheet's content layout. The adapter reports link
 * and document taps through BottomSheetAdapterClickListener; each handler tracks an analytics
 * click and then opens a browser or asks BottomSheetViewModel to download a file. The
 * managed-fragment and file-download wiring runs last in onViewCreated, after the section is in
 * place.
 */
package se.belleto.calritix.lending.ucl.presentation.common.bottomsheet

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.filedownload.FileDownloadFragment
import se.belleto.calritix.common.presentation.EdgeToEdgeBottomSheetDialogFragment
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.youthtoadult.CreditSelectionListener
import se.belleto.calritix.lending.ucl.analytics.click.UCLClickAnalytics
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewScrollBinding
import se.belleto.calritix.lib.accessibility.scrollviewadapter.setupManagedFragment
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * A dialog fragment that is also the click listener its own adapter reports to, and the
 * FileDownloadFragment that starts and retries the view model's download. Each instance shows
 * exactly one section, fixed by the question type in its arguments.
 */
internal class UCLBottomSheetFragment :
    EdgeToEdgeBottomSheetDialogFragment(),
    ManagedFragment, FileDownloadFragment, BottomSheetAdapterClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later use goes through safe calls
     * that do nothing once the view is gone.
     */
    private var binding: FragmentClickableBottomSheetViewScrollBinding? = null
    /**
     * Scoped to this fragment, so it survives view recreation; it supplies the documents map and
     * the file download used by the document handlers.
     */
    private val viewModel by viewModels<BottomSheetViewModel>()

    /**
     * Built with this fragment as its click listener when the fragment is constructed, before any
     * view exists; setContainer attaches it to the layout later in onViewCreated.
     */
    private val adapter = BottomSheetAdapter(this)

    companion object {

        // These keys are private and shared only by showSheet, which writes them, and
        // onViewCreated, which reads them back.
        private const val ARG_QUESTION_TYPE = "uclQuestionType"
        private const val ARG_MAIN_APPLICANT_NAME = "uclMainApplicantName"
        private const val ARG_PHONE_NUMBER = "uclPhoneNumber"
        private const val ARG_IS_SINGLE_APPLICANT = "uclIsSingleApplicant"
        private const val ARG_CUSTOM_DESCRIPTION = "uclCustomDescription"

        // onCarLoanLinkClick appends the session's bankId straight onto this string with no
        // separator, so the value must end ready to take it.
        private const val CAR_LOAN_DETAILS_WEB_LINK = "https://online.lender.example/app/ib/lana/billan/0/?ns=&bankId="

        // Only questionType is required. The others default to null or false and matter only to
        // the branches that read them, such as phoneNumber for the protection, processing and
        // someone-else sheets. The tag joins the class name and the enum name, for example
        // "…UCLBottomSheetFragment_UCL_QUESTION_OCR", so sheets of different types get different
        // tags.
        fun showSheet(
            fragmentManager: FragmentManager,
            questionType: UCLBottomSheetType,
            phoneNumber: String? = null,
            mainApplicantName: String? = null,
            isSingleApplicant: Boolean = false,
            customDescription: String? = null
        ) {
            // Data goes in through arguments rather than constructor parameters, so the fragment
            // manager can recreate the sheet with the same Bundle after a configuration change.
            UCLBottomSheetFragment().apply {
                // Enum constants are Serializable, so bundleOf stores questionType as a
                // Serializable; that is why onViewCreated reads it back with getSerializable. Null
                // optional strings are stored as null entries.
                arguments = bundleOf(
                    ARG_QUESTION_TYPE to questionType,
                    ARG_MAIN_APPLICANT_NAME to mainApplicantName,
                    ARG_PHONE_NUMBER to phoneNumber,
                    ARG_IS_SINGLE_APPLICANT to isSingleApplicant,
                    ARG_CUSTOM_DESCRIPTION to customDescription
                )
            }.show(fragmentManager, "${UCLBottomSheetFragment::class.java.name}_$questionType")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view this method returns comes from the inflation below, not from the superclass
        // call.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the dialog attaches the returned view itself; bind only
        // wraps an already inflated view.
        binding = FragmentClickableBottomSheetViewScrollBinding.bind(
            inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        )
        // The non-null assertion holds because binding was assigned on the line just above.
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment, which can outlive its view, stops holding
        // references to the destroyed views.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Absent phone number and name become empty strings, so the branches that pass them on
        // receive a non-null String.
        val phoneNumber = arguments?.getString(ARG_PHONE_NUMBER) ?: ""
        val mainApplicantName = arguments?.getString(ARG_MAIN_APPLICANT_NAME) ?: ""
        // getBoolean already returns false for a missing key; the elvis operator covers a null
        // arguments Bundle.
        val isSingleApplicant = arguments?.getBoolean(ARG_IS_SINGLE_APPLICANT) ?: false
        // From API 33 the typed getSerializable is used; older versions use the deprecated untyped
        // call with a safe cast, so a value of another type yields null instead of throwing.
        val questionType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_QUESTION_TYPE, UCLBottomSheetType::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_QUESTION_TYPE) as? UCLBottomSheetType
        }
        // Left nullable; only the UCL_GREEN_STRAIGHT_AMORTISATION branch reads it.
        val customDescription = arguments?.getString(ARG_CUSTOM_DESCRIPTION)

        // With no readable question type, no container is set and no section is added, but the
        // click listeners and the managed-fragment and download setup below still run.
        questionType?.let {
            // The binding is non-null here because onCreateView has already run. Window insets are
            // applied to the content layout, which suits the edge-to-edge base class.
            binding?.contentLayout?.run {
                adapter.setContainer(this, true)
                applyWindowInsets()
            }

            // The when is used as an expression over an enum with no else branch, so it must be
            // exhaustive: adding a UCLBottomSheetType constant fails to compile until a branch is
            // written for it.
            adapter.addSection(
                when (it) {
                    // The two upcoming-payments types share one factory and differ only in the
                    // boolean passed to it: true for the empty case, false for the other.
                    UCLBottomSheetType.UPCOMING_PAYMENTS_EMPTY -> {
                        BottomSheetAdapter.createUpcomingTransactionsSection(true)
                    }
                    UCLBottomSheetType.UPCOMING_PAYMENTS_OTHER -> {
                        BottomSheetAdapter.createUpcomingTransactionsSection(false)
                    }
                    UCLBottomSheetType.UCL_QUESTION_APPLICATION_PROCESSED_AUTOMATICALLY -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakHeaderItem(
                                        title = OakText(R.string.loan_ucl_verify_application_processed_automatically_title)
                                    ),
                                    OakCopyTextItem(
                                        OakText(R.string.loan_ucl_verify_application_processed_automatically_content)
                                    )
                                )
                            )
                        }
                    }
                    // isSingleApplicant picks the header and the copy text together, so a single
                    // applicant gets both "single" strings and anyone else gets both "not_single"
                    // strings.
                    UCLBottomSheetType.UCL_QUESTION_DO_YOU_HAVE_MORE_CARS -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        OakText(
                                            if (isSingleApplicant) R.string.loan_ucl_car_info_car_list_car_help_single
                                            else R.string.loan_ucl_car_info_car_list_car_help_not_single
                                        )
                                    ),
                                    OakCopyTextItem(
                                        OakText(
                                            if (isSingleApplicant) R.string.loan_ucl_car_info_car_list_car_help_content_single
                                            else R.string.loan_ucl_car_info_car_list_car_help_content_not_single
                                        )
                                    )
                                )
                            )
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_CAN_I_REPAY_EARLY -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        OakText(R.string.loan_ucl_can_i_repay_early_title)
                                    ),
                                    OakCopyTextItem(
                                        OakText(R.string.loan_ucl_can_i_repay_early_content)
                                    )
                                )
                            )
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_WHAT_CAN_I_USE_MONEY_FOR -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        OakText(R.string.loan_ucl_what_can_i_use_money_for_title)
                                    ),
                                    OakCopyTextItem(
                                        OakText(R.string.loan_ucl_what_can_i_use_money_for_content)
                                    )
                                )
                            )
                        }
                    }
                    // The applicant and co-applicant employment types share one factory; true is
                    // passed only for the co-applicant.
                    UCLBottomSheetType.UCL_QUESTION_EMPLOYMENT_STATUS -> {
                        BottomSheetAdapter.createEmploymentUnsureSection(false)
                    }
                    UCLBottomSheetType.UCL_QUESTION_EMPLOYMENT_STATUS_CO_APPLICANT -> {
                        BottomSheetAdapter.createEmploymentUnsureSection(true)
                    }
                    // The copy text is formatted now with mainApplicantName through
                    // ResourcesUtil.getString, so the OakText holds a finished string rather than
                    // a resource id.
                    UCLBottomSheetType.UCL_QUESTION_INFORMATION_NOT_CORRECT -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakHeaderItem(
                                        title = OakText(
                                            R.string.loan_ucl_verify_information_not_correct_title
                                        )
                                    ),
                                    OakCopyTextItem(
                                        OakText(
                                            ResourcesUtil.getString(
                                                R.string.loan_ucl_verify_information_not_correct_content,
                                                mainApplicantName
                                            )
                                        )
                                    )
                                )
                            )
                        }
                    }
                    // The Belleto "what types" sheet reuses the same bank-name array as
                    // UCL_QUESTION_CONSOLIDATE_BELLETO, appending one bullet per array entry
                    // after the header and copy text; an empty array leaves just those two items.
                    UCLBottomSheetType.UCL_QUESTION_WHAT_TYPES_CAN_BE_REDEEMED_BELLETO -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_redeem_what_types_question_internal_title)),
                                    OakCopyTextItem(OakText(R.string.loan_ucl_redeem_what_types_question_internal_content_belleto))
                                ) + ResourcesUtil.getStringArray(R.array.loan_ucl_redeem_any_loans_description_belleto_banks)
                                .map {
                                    // Inside map, it refers to the current bank-name string from
                                    // the array, shadowing the outer it that holds the question
                                    // type.
                                    OakBulletItem(OakText(it))
                                }
                            )
                        }
                    }
                    // The internal-banks and other variants share the header string with the
                    // Belleto variant and differ only in the copy text.
                    UCLBottomSheetType.UCL_QUESTION_WHAT_TYPES_CAN_BE_REDEEMED_INTERNAL_BANKS -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_redeem_what_types_question_internal_title)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_redeem_what_types_question_internal_content_savingsbanks))
                            ))
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_WHAT_TYPES_CAN_BE_REDEEMED_OTHER -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_redeem_what_types_question_internal_title)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_redeem_what_types_question_internal_content_other))
                            ))
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_HOW_FLOATING_INTEREST_WORKS -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_how_interest_work_header)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_how_interest_work_content))
                            ))
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_WHAT_AFFECTS_INTEREST_RATE -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_what_affects_interest_rate_header)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_what_affects_interest_rate_content))
                            ))
                        }
                    }
                    // The only branch with a link. Its onClick is a method reference to
                    // onCarLoanLinkClick, the same handler the adapter listener interface routes
                    // to. The second bullet alone is passed through withAccessibility.
                    UCLBottomSheetType.UCL_QUESTION_CAR_LOAN_EXPLANATION -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_car_loan_sheet_title)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_car_loan_sheet_content)),
                                OakBulletItem(OakText(R.string.loan_ucl_car_loan_sheet_bullet1)),
                                    OakBulletItem(OakText(R.string.loan_ucl_car_loan_sheet_bullet2))
                                    .withAccessibility(),
                                OakBulletItem(OakText(R.string.loan_ucl_car_loan_sheet_bullet3)),
                                OakLinkItem(
                                    linkType = OakLink.LinkType.EXTERNAL,
                                    text = OakText(R.string.loan_ucl_car_loan_sheet_link),
                                    onClick = this@UCLBottomSheetFragment::onCarLoanLinkClick
                                )
                            ))
                        }
                    }
                    // Unlike the companion factories, this section is built by the adapter
                    // instance. It shares that builder with UCL_QUESTION_WHAT_IS_PROTECTION, with
                    // a different title resource and the same phoneNumber.
                    UCLBottomSheetType.UCL_QUESTION_LIFE_PROTECTION_EXPLANATION -> {
                        adapter.createWhatIsProtectionSection(R.string.loan_ucl_life_payment_protection_card_title, phoneNumber)
                    }
                    UCLBottomSheetType.UCL_QUESTION_EXAMPLE_INTEREST_RATE -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_example_interest_rate_title)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_example_interest_rate_content))
                            ))
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_EFFECTIVE_INTEREST_RATE -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_effective_interest_rate_title)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_effective_interest_rate_content))
                            ))
                        }
                    }
                    // The header uses the repayment helper link string as its title, with the
                    // helper text as the body.
                    UCLBottomSheetType.UCL_QUESTION_CHOOSING_REPAYMENT_PERIOD -> {
                        OakSection().apply {
                            update(listOf(
                                OakHeaderItem(title = OakText(R.string.loan_ucl_repayment_helper_link)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_repayment_helper_text))
                            ))
                        }
                    }

                    // The only branch that reads customDescription: the copy text is whatever the
                    // caller passed to showSheet, not a resource.
                    UCLBottomSheetType.UCL_GREEN_STRAIGHT_AMORTISATION -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        headerText = OakText(R.string.loan_ucl_green_step1_effective_straight_line_amortisation_link)
                                    ),
                                    OakCopyTextItem(
                                        text = OakText(customDescription)
                                    )
                                )
                            )
                        }
                    }

                    UCLBottomSheetType.UCL_QUESTION_WHEN_MONEY_PAID_OUT -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        OakText(R.string.loan_ucl_money_paid_out_title)
                                    ),
                                    OakCopyTextItem(
                                        OakText(R.string.loan_ucl_money_paid_out_content)
                                    )
                                )
                            )
                        }
                    }

                    // phoneNumber is formatted into the content string here; when the caller
                    // passed none, it is the empty string from the argument defaults.
                    UCLBottomSheetType.UCL_QUESTION_HOW_APPLICATION_PROCESSED -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        OakText(R.string.loan_ucl_how_processed_title)
                                    ),
                                    OakCopyTextItem(
                                        OakText(
                                            ResourcesUtil.getString(
                                                R.string.loan_ucl_how_processed_content,
                                                phoneNumber
                                            )
                                        )
                                    )
                                )
                            )
                        }
                    }

                    UCLBottomSheetType.UCL_QUESTION_WHAT_IS_PROTECTION -> {
                        adapter.createWhatIsProtectionSection(R.string.loan_ucl_payment_protection_title, phoneNumber)
                    }

                    // listOf(...) + map(...) builds a new list with the header and description
                    // first, followed by one bullet per array entry in array order.
                    UCLBottomSheetType.UCL_QUESTION_CONSOLIDATE_BELLETO -> {
                        OakSection().apply {
                            update(
                                    listOf(
                                        OakBodyHeaderItem(
                                            OakText(R.string.loan_ucl_redeem_any_loans_title)
                                        ),
                                        OakCopyTextItem(
                                            text = OakText(
                                                R.string.loan_ucl_redeem_any_loans_description_belleto
                                            )
                                        )
                                    ) +
                                        ResourcesUtil
                                            .getStringArray(R.array.loan_ucl_redeem_any_loans_description_belleto_banks)
                                            .map { OakBulletItem(OakText(it)) }
                            )
                        }
                    }

                    // The savings-bank and other consolidation sheets share the title with the
                    // Belleto variant, differ only in the description resource and add no bank
                    // bullets.
                    UCLBottomSheetType.UCL_QUESTION_CONSOLIDATE_SAVINGS_BANK -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        OakText(R.string.loan_ucl_redeem_any_loans_title)
                                    ),
                                    OakCopyTextItem(
                                        OakText(
                                            R.string.loan_ucl_redeem_any_loans_description_filtered_savings_banks
                                        )
                                    )
                                )
                            )
                        }
                    }

                    UCLBottomSheetType.UCL_QUESTION_CONSOLIDATE_OTHER -> {
                        OakSection().apply {
                            update(
                                listOf(
                                    OakBodyHeaderItem(
                                        OakText(R.string.loan_ucl_redeem_any_loans_title)
                                    ),
                                    OakCopyTextItem(
                                        OakText(
                                            R.string.loan_ucl_redeem_any_loans_description_other_savings_banks
                                        )
                                    )
                                )
                            )
                        }
                    }

                    // The private and union variants use the same factory, with a different
                    // content resource and the same phoneNumber.
                    UCLBottomSheetType.UCL_QUESTION_APPLY_WITH_SOMEONE_ELSE_PRIVATE -> {
                        BottomSheetAdapter.createSomeoneElseSection(
                            R.string.loan_ucl_someone_else_private_content,
                            phoneNumber)
                    }

                    UCLBottomSheetType.UCL_QUESTION_APPLY_WITH_SOMEONE_ELSE_UNION -> {
                        BottomSheetAdapter.createSomeoneElseSection(
                            R.string.loan_ucl_someone_else_union_content,
                            phoneNumber
                        )
                    }
                    // This and the next three branches are the redemption-step help sheets:
                    // clearing and loan number, loan number, OCR and giro. Each is one body header
                    // followed by one copy text.
                    UCLBottomSheetType.UCL_QUESTION_CLEARING_LOAN_NUMBER -> {
                        OakSection().apply {
                            update(listOf(
                                OakBodyHeaderItem(
                                    OakText(R.string.loan_ucl_green_step2_redemption_modal_clearing_and_loan_help_title)),
                                    OakCopyTextItem(
                                        OakText(R.string.loan_ucl_green_step2_redemption_modal_clearing_and_loan_help_desc)
                                    )))
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_LOAN_NUMBER -> {
                        OakSection().apply {
                            update(listOf(
                                OakBodyHeaderItem(
                                    OakText(R.string.loan_ucl_green_step2_redemption_modal_loan_number_help_title)),
                                OakCopyTextItem(
                                    OakText(R.string.loan_ucl_green_step2_redemption_modal_loan_number_help_desc)
                                )))
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_OCR -> {
                        OakSection().apply {
                            update(listOf(
                                OakBodyHeaderItem(
                                    OakText(R.string.loan_ucl_green_step2_redemption_modal_ocr_help_bottom_sheet_title)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_green_step2_redemption_modal_ocr_help_bottom_sheet_desc))))
                        }
                    }
                    UCLBottomSheetType.UCL_QUESTION_GIRO -> {
                        OakSection().apply {
                            update(listOf(
                                OakBodyHeaderItem(
                                    OakText(R.string.loan_ucl_green_step2_redemption_modal_giro_help_bottom_sheet_title)),
                                OakCopyTextItem(OakText(R.string.loan_ucl_green_step2_redemption_modal_giro_help_bottom_sheet_desc))))
                        }
                    }
                    // Two header and text pairs, each followed by a default-size space item, so
                    // the content also ends with spacing.
                    UCLBottomSheetType.MORTGAGE_DEED -> {
                        OakSection().apply {
                            update(listOf(
                                OakBodyHeaderItem(
                                    OakText(R.string.active_mortgage_commitment_bottom_sheet_header_1)),
                                OakCopyTextItem(OakText(R.string.active_mortgage_commitment_bottom_sheet_text_1)),
                                OakSpaceItem(OakSpacingSize.DEFAULT),
                                OakBodyHeaderItem(
                                    OakText(R.string.active_mortgage_commitment_bottom_sheet_header_2)),
                                OakCopyTextItem(OakText(R.string.active_mortgage_commitment_bottom_sheet_text_2)),
                                OakSpaceItem(OakSpacingSize.DEFAULT),
                            ))
                        }
                    }
                }
            )
        }

        // One CreditSelectionListener instance, built with the root view and this fragment,
        // handles clicks on both the drag handle and the content layout.
        CreditSelectionListener(5, view, this).apply {
            binding?.dragHandle?.setOnClickListener(this)
            binding?.contentLayout?.setOnClickListener(this)
        }

        // Passes viewLifecycleOwner, the owner scoped to this view rather than the fragment,
        // together with the adapter, the view model and the parent fragment manager.
        setupManagedFragment(this, viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        // Starts the same download object that retryDownload later retries, using the parent
        // fragment manager.
        startFileDownload(this, viewModel.getFileDownload(), parentFragmentManager)
    }

    /**
     * The loading indicator and the scroll view are toggled in opposite directions, so one is
     * visible and the other gone. With no view, both safe calls do nothing.
     */
    override fun setLoading(isVisible: Boolean) {
        binding?.loadingIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding?.scrollView?.visibility = if (!isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The click is tracked before the browser opens. bankId is read from the current session at
     * click time, and requireActivity throws if the fragment is not attached.
     */
    override fun onCarLoanLinkClick() {
        UCLClickAnalytics.CAR_LOAN_LINK_TO_NIB.trackUclClick()
        WebBrowserUtil.openWebBrowser(
            CAR_LOAN_DETAILS_WEB_LINK + sessionStore.session.bankId,
            requireActivity()
        )
    }

    /**
     * Acts on the view model's download object, the one passed to startFileDownload in
     * onViewCreated.
     */
    override fun retryDownload() {
        viewModel.getFileDownload().retry()
    }

    /**
     * The click is tracked even when nothing downloads. If the documents LiveData has no value
     * yet, or it has no "LIFE_INSURANCE" entry, the lookup is null and no download starts.
     */
    override fun openLifeInsuranceDocument() {
        UCLClickAnalytics.LIFE_INSURANCE_DOCUMENT.trackUclClick()
        val documentLink = viewModel.getDocuments().value?.get("LIFE_INSURANCE")
        documentLink?.let {
            viewModel.downloadDocument(it)
        }
    }

    /**
     * Same flow as openLifeInsuranceDocument, keyed on "PAYMENT_PROTECTION_INSURANCE": a missing
     * map or key tracks the click but downloads nothing.
     */
    override fun openPaymentProtectionDocument() {
        UCLClickAnalytics.PAYMENT_PROTECTION_DOCUMENT.trackUclClick()
        val documentLink = viewModel.getDocuments().value?.get("PAYMENT_PROTECTION_INSURANCE")
        documentLink?.let {
            viewModel.downloadDocument(it)
        }
    }
}
