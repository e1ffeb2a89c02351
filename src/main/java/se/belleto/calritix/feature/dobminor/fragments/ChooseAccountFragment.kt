/*
 * Builds the list screen where accounts are chosen for the child: a youth transaction account
 * section with an optional follow-up question, a savings account section, power-of-attorney items
 * and action buttons, all shown through the shared groupie adapter. initViews reads questions from
 * the view model by key, builds localized copies of them and replaces the adapter content in one
 * update. Each radio listener passes the answer to the view model, then calls loadContent and
 * updateScreen. loadContent recomputes every question's isSelected flag from its answers, checks
 * that the required answers exist, and then either shows an error, goes back, or navigates to the
 * matching KYC step. The view model's question lists and dataCache are the state shared by all of
 * these paths.
 */
package se.belleto.calritix.feature.dobminor.fragments

import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item
import java.net.URL
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorAnalyticsBuilder
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorFlowStep
import se.belleto.calritix.lib.analytics.AnalyticsErrorData
import se.belleto.calritix.lib.analytics.ErrorType
import se.belleto.calritix.lib.quatevio.analytics.QuateVioAnalytics
import se.belleto.calritix.lib.quatevio.analytics.dobminor.DobMinorAnalyticsStep
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.viewmodel.isAccountSelected
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.model.KycQuestion
import se.belleto.calritix.lib.kyclib.view.KycRadioGroupItem
import se.belleto.calritix.lib.kyclib.view.KycRadioGroupListener
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class ChooseAccountFragment : DigitalOnBoardingMinorsBaseFragment() {

    /**
     * Created on first use and then reused for every Adobe payload built in trackScreen,
     * loadContent and the three radio listeners.
     */
    private val analyticsBuilder by lazy { DobMinorAnalyticsBuilder() }

    /**
     * These keys select question groups in fetchQuestions, getQuestions and getQuestion, and they
     * tell onRadioGroupButtonListener which group an answer belongs to.
     */
    private val TRANSACTION_ACCOUNT_KEY = "TRANSACC"
    private val SAVINGS_ACCOUNT_KEY = "SAVINGSACC"
    /**
     * This key also serves as both id and group of the follow-up question that initViews creates
     * when the view model has none under it.
     */
    private val CONNECT_DIGITAL_YOUTH_KEY = "CONNECT_DIGITAL_YOUTH"

    /**
     * The screen view goes to two trackers, and their states differ: the step passed to
     * QuateVioAnalytics comes from createAnalyticsState(true), while the Adobe payload uses
     * createAnalyticsState(false).
     */
    override fun trackScreen() {
        QuateVioAnalytics.trackScreen(getAnalyticsStep())
        AdobeTracker.track(
            analyticsBuilder.buildViewData(DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)))
        )
    }

    /**
     * Builds the whole item list again on every call and never changes the adapter piece by piece,
     * so repeated calls do not stack items. The order is title, intro, transaction section,
     * savings section and then action buttons.
     */
    override fun initViews() {
        val items = mutableListOf<Item<*>>()

        // Header section
        items.addAll(
            buildTitleItems(
                R.integer.child_services_step3,
                R.string.child_services_register_your_child_choose_account_header
            )
        )

        // The intro copy is followed by a help link whose listener navigates to the
        // multiple-parent helper text.
        val intrText = OakText(R.string.child_services_register_your_child_choose_account_description)
        val copyItem = OakCopyTextItem(text = intrText)
        val link = OakLink.LinkType.HELP
        val helperTxt =
            OakText(R.string.child_services_register_your_child_choose_account_helper_text)
        items.addAll(listOf(copyItem, OakLinkItem(linkType = link, text = helperTxt, onClick = helperTextLinkListener)))

        // Your child's transaction account
        val transactionAccountSectionItems = mutableListOf<Item<*>>()
        // This call comes before every lookup by TRANSACTION_ACCOUNT_KEY below, so the reads that
        // follow use the view model's list for that key.
        getViewModel().fetchQuestions(TRANSACTION_ACCOUNT_KEY)

        // When findTransactionQuestion finds no match, localizeQuestion still returns a question,
        // but its id, answers and other fields are null.
        val transactionAccountQuestion: KycQuestion =
            localizeQuestion(
                findTransactionQuestion(),
                R.string.child_services_register_do_you_want_to_open_youth_account_text
            )

        val subHeader: OakText =
            OakText(R.string.child_services_register_your_child_youth_account_sub_header)
        transactionAccountSectionItems.add(OakHeaderItem(subHeader))
        val descriptions: OakText =
            OakText(R.string.child_services_register_your_child_youth_account_description)
        transactionAccountSectionItems.add(
            OakCopyTextItem(
                text = descriptions
            )
        )

        val bullet1: OakText =
            OakText(R.string.child_services_register_your_child_youth_account_description_bullet1)
        transactionAccountSectionItems.add(OakBulletItem(bulletText = bullet1))
        val bullet2: OakText =
            OakText(R.string.child_services_register_your_child_youth_account_description_bullet2)
        transactionAccountSectionItems.add(OakBulletItem(bulletText = bullet2))
        val bullet3: OakText =
            OakText(R.string.child_services_register_your_child_youth_account_description_bullet3)
        transactionAccountSectionItems.add(OakBulletItem(bulletText = bullet3))

        // When the youth account is unavailable, the radio group, the follow-up question and the
        // transaction power-of-attorney items are all replaced by a single attention card.
        if (isYouthAccountAvailable()) {
            transactionAccountSectionItems.add(
                KycRadioGroupItem(
                    kycRadioGroupQuestion = transactionAccountQuestion,
                    kycRadioGroupListener = youthAccountListener
                )
            )

            // Connect digital youth questions conditionally showing
            if (getViewModel().connectDigitalYouthSelected) {
                // The follow-up block is built only while the view model's
                // connectDigitalYouthSelected flag is set; otherwise the else branch below
                // disables the stored question.
                val connectDigitalYouthItems = mutableListOf<Item<*>>()
                getViewModel().fetchQuestions(CONNECT_DIGITAL_YOUTH_KEY)

                // When no follow-up question exists yet, one is created and appended to
                // dataCache.questions. Its two answers copy key, value and extra from the first
                // and last answers of the transaction question, so the follow-up offers the same
                // two options. If dataCache is null, nothing is added.
                if (getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY).isEmpty()) {
                    getViewModel().dataCache?.questions?.add(
                        KycQuestion(
                            id = CONNECT_DIGITAL_YOUTH_KEY,
                            group = CONNECT_DIGITAL_YOUTH_KEY,
                            question = context?.getString(R.string.child_services_register_do_you_want_to_connect_digital_youth_text),
                            answers = listOf(
                                Answer(
                                    key = findTransactionQuestion()?.answers?.firstOrNull()?.key,
                                    value = findTransactionQuestion()?.answers?.firstOrNull()?.value,
                                    extra = findTransactionQuestion()?.answers?.firstOrNull()?.extra
                                ),
                                Answer(
                                    key = findTransactionQuestion()?.answers?.lastOrNull()?.key,
                                    value = findTransactionQuestion()?.answers?.lastOrNull()?.value,
                                    extra = findTransactionQuestion()?.answers?.lastOrNull()?.extra
                                )
                            ),
                            isEnabled = true,
                            isSelected = false,
                            isReadOnly = false
                        )
                    )
                } else {
                    // Re-enables a question that an earlier rebuild disabled while the flag was
                    // off. Its isSelected flag stays false until loadContent recomputes it from
                    // the stored answers.
                    getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY).firstOrNull()?.isEnabled =
                        true
                }

                // The .first() call throws NoSuchElementException on an empty list. This code
                // therefore relies on getQuestions returning either the existing question or the
                // one appended above.
                val connectDigitalYouthQuestion: KycQuestion =
                    localizeQuestion(
                        getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY)
                            .first(),
                        R.string.child_services_register_do_you_want_to_connect_digital_youth_text
                    )

                // The follow-up header, copy and three bullets come before its radio group, in the
                // same layout as the transaction section above.
                val connectDigitalYouthSubHeader: OakText =
                    OakText(R.string.child_services_register_connect_digital_youth_header)
                connectDigitalYouthItems.add(
                    OakHeaderItem(connectDigitalYouthSubHeader)
                )
                val connectDigitalYouthDescription: OakText =
                    OakText(R.string.child_services_register_connect_digital_youth_description)
                connectDigitalYouthItems.add(
                    OakCopyTextItem(
                        text = connectDigitalYouthDescription
                    )
                )

                val bullet1: OakText =
                    OakText(R.string.child_services_register_connect_digital_youth_description_bullet1)
                connectDigitalYouthItems.add(OakBulletItem(bulletText = bullet1))
                val bullet2: OakText =
                    OakText(R.string.child_services_register_connect_digital_youth_description_bullet2)
                connectDigitalYouthItems.add(OakBulletItem(bulletText = bullet2))
                val bullet3: OakText =
                    OakText(R.string.child_services_register_connect_digital_youth_description_bullet3)
                connectDigitalYouthItems.add(OakBulletItem(bulletText = bullet3))
                // This item uses the localized copy, so taps reach the view model only through
                // connectDigitalYouthListener and never through this object.
                connectDigitalYouthItems.add(
                    KycRadioGroupItem(
                        kycRadioGroupQuestion = connectDigitalYouthQuestion,
                        kycRadioGroupListener = connectDigitalYouthListener
                    )
                )
                // The follow-up items go directly after the transaction radio group and before any
                // power-of-attorney items.
                transactionAccountSectionItems.addAll(connectDigitalYouthItems.toList())
            } else {
                // Clearing both flags means loadContent's filter on isEnabled == true skips this
                // question. A disabled follow-up then never blocks validation. For example: flag
                // off, so isEnabled becomes false, connectDigitalYouthQuestion in loadContent is
                // null, and the null check passes.
                getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY).firstOrNull()?.isEnabled =
                    false
                getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY).firstOrNull()?.isSelected =
                    false
            }

            // Power Of Attorney
            // Add PoA items to bottom of respective sections
            if (getViewModel().hasPowerOfAttorney()) {
                // This local variable hides the localized copy declared above and reads the view
                // model's own question, whose isSelected flag loadContent maintains.
                // Power-of-attorney items are added only when the transaction question is
                // selected, its first option has a non-null extra, and the follow-up question is
                // also selected.
                val transactionAccountQuestion =
                    getViewModel().getQuestion(TRANSACTION_ACCOUNT_KEY)
                if (transactionAccountQuestion != null && transactionAccountQuestion.isSelected) {
                    val selectedOption = transactionAccountQuestion.options?.firstOrNull()
                    if (selectedOption?.extra != null) {
                        val connectDigitalYouthQuestion =
                            getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY).firstOrNull()
                        if (connectDigitalYouthQuestion != null && connectDigitalYouthQuestion.isSelected) {
                            // Within this branch the key depends only on the follow-up question's
                            // first option. A non-null extra gives
                            // "youthAccountAndConnectDigitalYouthPoA"; a null extra or no options
                            // gives "youthAccountPoA".
                            val key1 =
                                if (getViewModel().hasPowerOfAttorney()) {
                                    val key =
                                        getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY).firstOrNull()
                                    if (key != null && key.isSelected) {
                                        val connectDigitalYouthSelectedOption =
                                            key.options?.firstOrNull()
                                        if (connectDigitalYouthSelectedOption?.extra != null) {
                                            "youthAccountAndConnectDigitalYouthPoA"
                                        } else {
                                            "youthAccountPoA"
                                        }
                                    } else {
                                        "youthAccountPoA"
                                    }
                                } else {
                                    "youthAccountPoA"
                                }
                            // The power-of-attorney items are appended at the bottom of the
                            // transaction section, after the follow-up items.
                            transactionAccountSectionItems.addAll(
                                buildPowerOfAttorneyItems(
                                    bottomSheetType = QuateVioBottomSheetType.DOB_CHOOSE_ACCOUNT_POWER_OF_ATTORNEY_HELPER,
                                    poaTypeKey = key1
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // age restriction
            val attention = OakAttention.Variant.PROMINENT
            // Both the header and the body are passed as OakTextConfig with null as the second
            // argument, together with the PROMINENT variant.
            val headerText = OakText(R.string.child_services_register_your_child_know_your_customer_tax_residence_in_sweden_information_title)
            val header = OakTextConfig(headerText, null)
            val bodyText = OakText(R.string.child_services_register_your_child_know_your_customer_tax_residence_in_sweden_information_message)
            val body = OakTextConfig(bodyText, null)

            val buttonText = OakText(R.string.child_services_register_your_child_know_your_customer_find_your_branch_office_text)
            // A function reference is used, so each button tap runs openBranchOfficeLink and
            // builds the URL again at that moment.
            val button = OakAttention.ButtonConfig(text = buttonText, contentDescription = null, onClick = ::openBranchOfficeLink)
            transactionAccountSectionItems.add(OakAttentionLargeItem(attention, header, body, button))
        }

        // Whichever branch ran, the transaction section is placed before the savings section.
        items.addAll(transactionAccountSectionItems.toList())

        // Add savings account section
        val savingsAccountSectionItems = mutableListOf<Item<*>>()
        // This call comes before the savings lookups below, matching the order used for the
        // transaction key.
        getViewModel().fetchQuestions(SAVINGS_ACCOUNT_KEY)

        // Picks the entry whose id equals getQuestion's id for the savings key. When none matches,
        // localizeQuestion receives null and returns a question whose fields are null.
        val esavingsAccountQuestion: KycQuestion =
            localizeQuestion(
                getViewModel().getQuestions(SAVINGS_ACCOUNT_KEY)
                    .find { getViewModel().getQuestion(SAVINGS_ACCOUNT_KEY)?.id == it?.id },
                R.string.child_services_register_do_you_want_to_open_esavings_account_text
            )

        val esavingssubHeader: OakText =
            OakText(R.string.child_services_register_your_child_e_saving_sub_header)
        savingsAccountSectionItems.add(OakHeaderItem(esavingssubHeader))
        val esavingsdescriptions: OakText =
            OakText(R.string.child_services_register_your_child_e_saving_description)
        savingsAccountSectionItems.add(
            OakCopyTextItem(
                text = esavingsdescriptions
            )
        )

        val esavingsbullet1: OakText =
            OakText(R.string.child_services_register_your_child_e_saving_description_bullet1)
        savingsAccountSectionItems.add(OakBulletItem(bulletText = esavingsbullet1))
        val esavingsbullet2: OakText =
            OakText(R.string.child_services_register_your_child_e_saving_description_bullet2)
        savingsAccountSectionItems.add(OakBulletItem(bulletText = esavingsbullet2))

        // This help link opens the e-savings helper screen, separate from the helper text linked
        // in the intro.
        val savingsLink = OakLink.LinkType.HELP
        val bottomSheethelperTxt = OakText(
            R.string.child_services_register_your_child_e_saving_bottomsheet_header_and_link_text
        )
        savingsAccountSectionItems.add(
            OakLinkItem(
                savingsLink,
                bottomSheethelperTxt,
                onClick = { navigate(ChooseAccountFragmentDirections.toESavingsHelperText()) }
            )
        )

        // Unlike the transaction radio group, the savings radio group is added whatever the result
        // of isYouthAccountAvailable.
        savingsAccountSectionItems.add(
            KycRadioGroupItem(
                kycRadioGroupQuestion = esavingsAccountQuestion,
                kycRadioGroupListener = savingsAccountListener
            )
        )
        // Power Of Attorney
        if (getViewModel().hasPowerOfAttorney()) {
            // The savings power-of-attorney items use the key "eSavingsPoA". They are added only
            // when the savings question is selected and its first option has a non-null extra.
            val savingsAccountQuestion = getViewModel().getQuestion(SAVINGS_ACCOUNT_KEY)
            if (savingsAccountQuestion != null && savingsAccountQuestion.isSelected) {
                val selectedOption = savingsAccountQuestion.options?.firstOrNull()
                if (selectedOption?.extra != null) {
                    savingsAccountSectionItems.addAll(
                        buildPowerOfAttorneyItems(
                            bottomSheetType = QuateVioBottomSheetType.DOB_CHOOSE_ACCOUNT_POWER_OF_ATTORNEY_HELPER,
                            poaTypeKey = "eSavingsPoA"
                        )
                    )
                }
            }
        }

        // The savings section comes after the transaction section and before the action buttons,
        // which buildActionButtons creates with a null argument.
        items.addAll(savingsAccountSectionItems.toList())

        // Lastly, add action buttons
        items.addAll(buildActionButtons(null))

        // The adapter receives a copy of the list, so later changes to items cannot reach it.
        adapter.update(items.toList())
    }

    /**
     * Recomputes the selection flags and then validates the answers. Each radio listener calls it
     * right after passing its answer to the view model, so it always sees the newest answer.
     */
    override fun loadContent() {
        val connectDigitalYouthRadioEnabled = isYouthAccountAvailable()

        // A question counts as selected only if at least one of its answers has selected == true.
        // When no question matches the id, transactionQuestion stays null and nothing is written.
        val transactionQuestion = getViewModel().getQuestions(TRANSACTION_ACCOUNT_KEY)
            .firstOrNull { it?.id == getViewModel().getQuestion(TRANSACTION_ACCOUNT_KEY)?.id }
            .also { it?.isSelected = it?.answers?.any { answer -> answer.selected == true } == true }

        // Only the first enabled follow-up question is considered. Its isSelected flag requires
        // both a selected answer and isEnabled, and the isEnabled part is already true because of
        // the filter.
        val connectDigitalYouthQuestion =
            getViewModel().getQuestions(CONNECT_DIGITAL_YOUTH_KEY).firstOrNull { it?.isEnabled == true }
                .also { it?.isSelected = it?.answers?.any { answer -> answer.selected == true } == true && it.isEnabled }

        // The savings question is matched the same way as the transaction question: its id must
        // equal the one getQuestion returns for the key.
        val savingsQuestion = getViewModel().getQuestions(SAVINGS_ACCOUNT_KEY)
            .firstOrNull { it?.id == getViewModel().getQuestion(SAVINGS_ACCOUNT_KEY)?.id }
            .also { it?.isSelected = it?.answers?.any { answer -> answer.selected == true } == true }

        // Check that the required questions are answered
        val is16YearsOrAbove = if (connectDigitalYouthRadioEnabled) {
            // The value means "required answers given". When the youth account is available, the
            // transaction and savings questions must both be answered, and so must the follow-up
            // if it is enabled. For example, transaction answered, savings answered and follow-up
            // enabled but unanswered gives false. When the youth account is unavailable, only the
            // savings answer is checked.
            transactionQuestion?.isSelected == true && savingsQuestion?.isSelected == true && (
                connectDigitalYouthQuestion == null ||
                    connectDigitalYouthQuestion.isSelected
                )
        } else {
            // When the youth account is unavailable, the transaction question is never asked, so
            // its state does not count here.
            savingsQuestion?.isSelected == true
        }

        if (is16YearsOrAbove) {
            // Both questions are answered, but neither account is selected. The code records the
            // case in both trackers, shows the warning dialog and returns without navigating.
            if (!isAccountSelected(
                    getViewModel(),
                    TRANSACTION_ACCOUNT_KEY
                ) && !isAccountSelected(getViewModel(), SAVINGS_ACCOUNT_KEY)
            ) {
                // Handling edge case where NO account is selected (TA & savings account
                QuateVioAnalytics.trackError(
                    analyticsStep = getAnalyticsStep(),
                    errorData = AnalyticsErrorData(
                        errorType = ErrorType.LOCAL_VALIDATION,
                        errorText = "NoAccountSelected"
                    )
                )
                AdobeTracker.track(
                    analyticsBuilder.buildActionData(
                        DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                        "NoAccountSelected",
                        evar55 = true
                    )
                )
                val errorText =
                    getString(R.string.child_services_register_your_child_choose_account_warning_description)
                val errorTitle = getString(R.string.child_services_register_your_child_choose_account_warning_header)
                // The return after the dialog keeps the user on this screen with the current
                // answers.
                showErrorDialog(errorText, errorTitle)
                return
            }

            // With power of attorney the PoA information has to be complete before continuing
            if (getViewModel().hasPowerOfAttorney()) {
                // When updatePoAInformation returns false, the code records "PoACheck-required" in
                // both trackers, sets poaRequired to true and goes back instead of moving forward.
                val isPoaUpdated = getViewModel().updatePoAInformation()

                if (!isPoaUpdated) {
                    "PoACheck-required".also { errorCode ->
                        QuateVioAnalytics.trackError(
                            analyticsStep = getAnalyticsStep(),
                            errorData = AnalyticsErrorData(errorType = ErrorType.LOCAL_VALIDATION, errorText = errorCode)
                        )
                        AdobeTracker.track(
                            analyticsBuilder.buildActionData(
                                DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                                errorCode,
                                evar55 = true
                            )
                        )
                    }
                    getViewModel().poaRequired.value = true
                    navigateBack()
                    return
                }
            }

            // Navigate to the next view
            if (isAccountSelected(getViewModel(), TRANSACTION_ACCOUNT_KEY) || isAccountSelected(getViewModel(), SAVINGS_ACCOUNT_KEY)) {
                // The transaction account takes precedence. If both accounts are selected,
                // navigation goes to the youth account KYC step; the savings KYC step is reached
                // directly only when no transaction account is selected.
                if (isAccountSelected(getViewModel(), TRANSACTION_ACCOUNT_KEY)) {
                    navigate(ActionOnlyNavDirections(R.id.toYouthAccountKycFragment))
                } else if (isAccountSelected(getViewModel(), SAVINGS_ACCOUNT_KEY)) {
                    navigate(ActionOnlyNavDirections(R.id.toSavingsAccountKycFragment))
                }
            }
        } else {
            // Required answers are missing
            QuateVioAnalytics.trackError(
                analyticsStep = getAnalyticsStep(),
                errorData = AnalyticsErrorData(
                    errorType = ErrorType.LOCAL_VALIDATION,
                    errorText = "Answer-Required"
                )
            )
            // The "Answer-Required" action is tracked in Adobe as well as QuateVioAnalytics, and
            // both use the same error text.
            AdobeTracker.track(
                analyticsBuilder.buildActionData(
                    DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                    "Answer-Required",
                    evar55 = true
                )
            )
            // The screen is rebuilt before navigateBack is called, so the items match the current
            // flags.
            this.initViews()
            navigateBack()
        }
    }

    /**
     * This step is the one passed to QuateVioAnalytics for both the screen view and local
     * validation errors.
     */
    private fun getAnalyticsStep() = DobMinorAnalyticsStep.Step3(getViewModel().createAnalyticsState(true))

    /**
     * Returns a new question built from the given one, with the question text taken from
     * questionResource. Every answer keeps its key, selected flag and extra. An answer whose value
     * is exactly "Yes" gets the generic_yes text, and any other value, including null, gets
     * generic_no. For example, answers [Yes, No] become [generic_yes, generic_no]. A null question
     * gives null fields, with isSelected and isReadOnly set to false.
     */
    private fun localizeQuestion(question: KycQuestion?, questionResource: Int) =
        KycQuestion(
            id = question?.id,
            isMandatory = question?.isMandatory,
            type = question?.type,
            group = question?.group,
            question = getString(questionResource),
            answers = question?.answers?.map { answer ->
                if (answer.value == "Yes") {
                    Answer(
                        selected = answer.selected,
                        key = answer.key,
                        value = getString(R.string.generic_yes),
                        extra = answer.extra
                    )
                } else {
                    Answer(
                        selected = answer.selected,
                        key = answer.key,
                        value = getString(R.string.generic_no),
                        extra = answer.extra
                    )
                }
            },
            meta = question?.meta,
            isSelected = question?.isSelected == true,
            options = question?.options,
            info = question?.info,
            isReadOnly = question?.isReadOnly == true
        )

    /**
     * The listener is stored as a property so that initViews passes the same lambda to the intro
     * help link on every rebuild.
     */
    private val helperTextLinkListener = {
        navigate(ChooseAccountFragmentDirections.toHelperTextMultipleParentText())
    }

    /**
     * Passes the answer to the view model under the follow-up key, then revalidates and refreshes
     * the screen. Unlike the other two listeners, it sends no analytics event.
     */
    private val connectDigitalYouthListener = object : KycRadioGroupListener {
        override fun onKycRadioGroupButtonListener(id: String, optionKey: String) {
            getViewModel().onRadioGroupButtonListener(CONNECT_DIGITAL_YOUTH_KEY, id, optionKey)
            loadContent()
            updateScreen(fragment = this@ChooseAccountFragment, loadingView = saveLoaderView)
        }
    }

    /**
     * The answer is stored first, so the later loadContent call sees it. id.toInt() throws
     * NumberFormatException for an id that is not a number. Id 0 is tracked as "NotApplicable", 1
     * as "Yes" and any other number as "No"; for example, "2" is tracked as "No".
     */
    private val youthAccountListener = object : KycRadioGroupListener {
        override fun onKycRadioGroupButtonListener(id: String, optionKey: String) {
            getViewModel().onRadioGroupButtonListener(TRANSACTION_ACCOUNT_KEY, id, optionKey)
            when {
                // Reset
                id.toInt() == 0 -> {
                    QuateVioAnalytics.trackEvent { "NotApplicable" }
                    AdobeTracker.track(
                        analyticsBuilder.buildActionData(
                            DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                            "NotApplicable",
                            true
                        )
                    )
                }
                // Yes
                id.toInt() == 1 -> {
                    QuateVioAnalytics.trackEvent { "Yes" }
                    AdobeTracker.track(
                        analyticsBuilder.buildActionData(
                            DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                            "Yes",
                            true
                        )
                    )
                }
                // No
                else -> {
                    QuateVioAnalytics.trackEvent { "No" }
                    AdobeTracker.track(
                        analyticsBuilder.buildActionData(
                            DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                            "No",
                            true
                        )
                    )
                }
            }
            // loadContent runs before updateScreen, so the selection flags are recomputed before
            // the screen is refreshed.
            loadContent()
            updateScreen(fragment = this@ChooseAccountFragment, loadingView = saveLoaderView)
        }
    }

    private val savingsAccountListener = object : KycRadioGroupListener {
        override fun onKycRadioGroupButtonListener(id: String, optionKey: String) {
            // Only id 1 is tracked as "Yes". Every other number, including 0, is tracked as "No",
            // which differs from the youth account listener.
            getViewModel().onRadioGroupButtonListener(SAVINGS_ACCOUNT_KEY, id, optionKey)
            when {
                // Yes
                id.toInt() == 1 -> {
                    QuateVioAnalytics.trackEvent { "Yes" }
                    AdobeTracker.track(
                        analyticsBuilder.buildActionData(
                            DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                            "Yes",
                            true
                        )
                    )
                }
                // No
                else -> {
                    QuateVioAnalytics.trackEvent { "No" }
                    AdobeTracker.track(
                        analyticsBuilder.buildActionData(
                            DobMinorFlowStep.ChooseAccount(getViewModel().createAnalyticsState(false)),
                            "No",
                            true
                        )
                    )
                }
            }

            loadContent()
            updateScreen(fragment = this@ChooseAccountFragment, loadingView = saveLoaderView)
        }
    }

    /**
     * Returns false only when the app config enables the youth age restriction and the child info
     * holds a non-empty restriction message. With the flag on and a null message, the result is
     * true; with the flag off, it is true whatever the message.
     */
    private fun isYouthAccountAvailable() =
        !(
            AppConfigStore.get()
                .isYouthAgeRestrictionEnabled() && !getViewModel().dataCache?.childInfo?.value?.youthAgeRestrictionMessage.isNullOrEmpty()
            )

    /**
     * Returns the entry whose id equals getQuestion's id for the transaction key, or null if none
     * matches. Each call runs both lookups again.
     */
    private fun findTransactionQuestion() =
        getViewModel().getQuestions(TRANSACTION_ACCOUNT_KEY)
            .find { it?.id == getViewModel().getQuestion(TRANSACTION_ACCOUNT_KEY)?.id }

    private fun openBranchOfficeLink() {
        // The URL string is formatted with the host of the bank config's complainLink. The cast
        // throws ClassCastException if the config is not a BankRuntimeConfig, and URL throws
        // MalformedURLException if the link cannot be parsed.
        val url = getString(
            R.string.child_services_register_your_child_find_your_branch_spar_bank_url,
            URL((BankConfigStore.get() as BankRuntimeConfig).complainLink).host
        )
        // The browser is opened with the current activity.
        WebBrowserUtil.openWebBrowser(url, activity, "", null, false)
    }
}
