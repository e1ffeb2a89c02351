/*
 * Handles values emitted to the e-document signing step screen, with the constructor's kind
 * choosing how each value is read: a signing response, a view state, a list of signing steps or an
 * e-archive ticket. A signing response triggers navigation to the sign widget, and a ticket
 * triggers a form-posted file download. Both are then cleared from the shared order data cache so
 * they are not acted on again. Signing steps pick and remember a selected step on the fragment,
 * rebuild its document lists and list sections, and report the step back to the view model.
 * Loading states toggle the fragment's loading flag and the error banner.
 */
package se.belleto.calritix.feature.esigning

import android.view.View
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import kotlin.NoWhenBranchMatchedException
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningErrors
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningFlowStep
import se.belleto.calritix.feature.esigning.extensions.formatStepDescription
import se.belleto.calritix.feature.esigning.viewmodel.DocumentSigningAction
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderDataCache
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityFocus
import se.belleto.calritix.lib.esigninglib.EArchiveTicketResponse
import se.belleto.calritix.lib.esigninglib.EDocumentSigningResponse
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Observer callbacks of [EDocumentSigningStepFragment]; [kind] selects which data is handled:
 * 0 the signing response, 1 the loading state, 2 the signing steps, else the e-archive ticket.
 */
class EDocumentSigningStepFragmentObserver(val fragment: EDocumentSigningStepFragment, val kind: Int) : (Any?) -> Any {
    /**
     * Casts data unchecked to the type that kind expects, so a value of another type makes the
     * cast throw; every branch returns Unit.
     */
    override fun invoke(data: Any?): Any {
        when (kind) {
            // A null response is ignored; this is the value the cache is reset to after a
            // navigation.
            0 -> { val signingResponse = data as EDocumentSigningResponse?
                if (signingResponse != null) {
                    // The confirmStepSkipped navigation argument is passed on to the sign widget
                    // destination together with the response.
                    val skipConfirm = this.fragment.args.confirmStepSkipped
                    fragment.navigateSafely(EDocumentSigningStepFragmentDirections.navigateSignWidgetFragment(signingResponse, skipConfirm))
                    val cache = fragment.orderDataCache
                    if (cache != null) {
                        // Resetting the stored response to null means a later emission arrives
                        // here as null and takes no action, so one response drives at most one
                        // navigation.
                        cache.signResponse.setValue(null)
                    }
                }
                return Unit
            }
            1 -> {
                // Loading shows the spinner. Success and Error both stop it, and they differ only
                // in whether the error banner is shown.
                val viewState = data as ManagedViewState
                if (viewState is ManagedViewState.Loading) {
                    fragment.setLoading(true)
                } else if (viewState is ManagedViewState.Success) {
                    fragment.binding?.errorBanner?.visibility = View.GONE
                    fragment.setLoading(false)
                } else if (viewState is ManagedViewState.Error) {
                    fragment.binding?.errorBanner?.visibility = View.VISIBLE
                    fragment.setLoading(false)
                    val errorBanner = fragment.binding?.errorBanner
                    if (errorBanner != null) {
                        setAccessibilityFocus(errorBanner)
                    }
                } else {
                    // Any ManagedViewState subtype other than the three handled above ends in this
                    // exception rather than being ignored.
                    throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            2 -> {
                // Steps branch: resolves the selected step once, rebuilds the content sections,
                // then pushes the step and document-check state to the view model.
                val analyticsBuilder = fragment.analyticsBuilder
                val agreementsList = data as List<SigningStepDataModel>?
                if (fragment.selectedStep == null) {
                    // An explicit signingStepId argument wins; otherwise the first emitted step's
                    // id is used. If both are missing, no step is selected and the content stays
                    // empty.
                    val selectedAgreementId = fragment.args.signingStepId ?: agreementsList?.firstOrNull()?.id
                    val attachments = fragment.attachments
                    val actDocuments = fragment.actDocuments
                    val termsDocuments = fragment.termsDocuments
                    if (selectedAgreementId != null) {
                        val cache = fragment.orderDataCache
                        if (cache != null) {
                            val steps = cache.signingSteps.value
                            // The id is looked up in the cache's current signingSteps value, not
                            // in the emitted list, so a step missing from the cache leaves
                            // selectedStep null.
                            val matchingStep = steps?.firstOrNull { it.id == selectedAgreementId }
                            if (matchingStep != null) {
                                // The three document lists are cleared before refilling, so
                                // selecting a step never appends to documents from an earlier
                                // fill.
                                termsDocuments.clear()
                                actDocuments.clear()
                                attachments.clear()
                                val stepTerms = matchingStep.termsDocuments
                                if (stepTerms != null) {
                                    for (termsDocument in stepTerms) {
                                        // Terms documents keep their own name and description, and
                                        // each inherits the step's isReadRequired flag.
                                        termsDocuments.add(EDocumentSigningStepFragment.Document(termsDocument.name, termsDocument.description, termsDocument, matchingStep.isReadRequired))
                                    }
                                }
                                val signingCases = matchingStep.signingCases
                                if (signingCases != null) {
                                    for (signingCase in signingCases) {
                                        // Each signing case becomes an act document named after
                                        // its terms document and described by the step title; a
                                        // case without a terms document still adds an entry with a
                                        // null name.
                                        actDocuments.add(EDocumentSigningStepFragment.Document(signingCase.termsDocument?.name, matchingStep.title, signingCase.termsDocument, matchingStep.isReadRequired))
                                    }
                                }
                                val stepAttachments = matchingStep.attachments
                                if (stepAttachments != null) {
                                    for (attachment in stepAttachments) {
                                        attachments.add(EDocumentSigningStepFragment.Document(attachment.name, attachment.description, attachment, matchingStep.isReadRequired))
                                    }
                                }
                                // Once set, selectedStep is non-null on later emissions, so the
                                // lookup above is skipped and only the layout below is rebuilt.
                                fragment.selectedStep = matchingStep
                            }
                        }
                    }
                }
                val topSection = fragment.actionsSection
                val bottomSection = fragment.documentsSection
                val contentSection = fragment.contentSection
                // The content section is emptied even when no step is selected, so a failed lookup
                // leaves a blank list.
                contentSection.clear()
                val selectedStep = fragment.selectedStep
                if (selectedStep != null) {
                    val sectionList = ArrayList<Group>()
                    val itemList = ArrayList<Group>()
                    // The presence of activity intent extras decides between a stepped title with
                    // step counters and a plain page title showing the step title.
                    val bundle = fragment.requireActivity().getIntent().getExtras()
                    if (bundle != null) {
                        // Bundle.getInt returns 0 for a missing key, so absent counters reach
                        // OakPageTitleStepsItem as zeros.
                        val currentStepIndex = bundle.getInt("extraSigningCurrentStep")
                        val totalSteps = bundle.getInt("extraSigningMaxStep")
                        val agreementIds = fragment.orderDataCache?.agreementIds
                        // The numbered title is used only when this step's id is one of several
                        // agreement ids; for ids [a, b, c] and step b it is formatted with 2 and
                        // 3. A single id, a missing id or a null list gives the generic approve
                        // text.
                        val titleString = if (agreementIds != null && agreementIds.contains(fragment.args.signingStepId)) {
                            val totalAgreements = fragment.orderDataCache?.agreementIds?.size ?: 0
                            if (totalAgreements != 1) {
                                val currentAgreementIndex = fragment.orderDataCache?.agreementIds?.indexOf(fragment.args.signingStepId)?.plus(1)
                                val agreementsCount = fragment.orderDataCache?.agreementIds?.size
                                fragment.getString(R.string.edocument_e_signing_flow_approve_agreements_text, currentAgreementIndex, agreementsCount)
                            } else {
                                fragment.getString(R.string.edocument_e_signing_flow_approve_agreement)
                            }
                        } else {
                            fragment.getString(R.string.edocument_e_signing_flow_approve_agreement)
                        }
                        val descriptionTitle = bundle.getString("extraSigningDescriptionTitleText")
                        val descriptionBody = bundle.getString("extraSigningDescriptionText")
                        itemList.add(OakPageTitleStepsItem(currentStepIndex, totalSteps, OakText(titleString)))
                        itemList.add(OakBodyHeaderItem(OakText(selectedStep.title)))
                        itemList.add(OakCopyTextItem(OakText(fragment.formatStepDescription(selectedStep.descriptionPrimary, selectedStep.descriptionSecondary))))
                        // The information area is added only when the description body extra
                        // exists, and its title may still be null.
                        if (descriptionBody != null) {
                            itemList.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            itemList.add(OakInformationAreaItem(OakText(descriptionTitle), OakText(descriptionBody)))
                        }
                    } else {
                        itemList.add(OakPageTitleItem(OakText(selectedStep.title)))
                    }
                    // The current-status row appears only in the corporate app, with an order
                    // cache present, for a non-private customer; tapping it runs step action 0.
                    if (AppConfigStore.getConfig().isCorporate()
                            && fragment.orderDataCache != null && !EDocumentSigningOrderDataCache.isPrivateCustomer()) {
                        itemList.add(OakFullBleedDividerItem())
                        val statusConfig = TextConfig(OakText(R.string.edocument_e_signing_flow_current_status_title), null)
                        itemList.add(OakListItem(firstLineConfig = statusConfig, onItemClick = SigningStepClickAction(fragment, selectedStep, 0)))
                    }
                    // The header items form the first section, followed by a divider, the
                    // documents section and the actions section, in that order.
                    sectionList.add(Section(null, itemList))
                    sectionList.add(OakFullBleedDividerItem())
                    sectionList.add(bottomSection)
                    // The documents section is refilled on every emission; the final true is
                    // Groupie's detectMoves flag for the diff.
                    bottomSection.update(fragment.createDocumentItems(false), true)
                    sectionList.add(topSection)
                    val topSectionItems = ArrayList<Group>()
                    val isSignable = selectedStep.isLoginMethodAllowed
                    // Only an explicit false enters the login-method branch; a null
                    // isLoginMethodAllowed falls through to the signing checks below.
                    if (isSignable == false) {
                        val innerItems = ArrayList<Group>()
                        val loginMethods = selectedStep.allowedLoginMethods
                        if (loginMethods != null) {
                            // Allowed login methods are shown one per line. The change-method
                            // button hands a copy of the list to navigation action 2.
                            val signableDocuments = loginMethods.joinToString(separator = "\n")
                            innerItems.add(EstwoInformationListItem(fragment.getString(R.string.edocument_e_signing_change_login_method_title), signableDocuments))
                            innerItems.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            // BankID prompts are added only in the private app and only when
                            // allowed login methods exist.
                            innerItems.add(OakButtonItem(Button.PRIMARY, OakText(R.string.edocument_e_signing_change_login_method_button_text), { ESigningNavigationAction(2, fragment, ArrayList(loginMethods)).invoke() }))
                            if (!AppConfigStore.getConfig().isCorporate()
) {
                                val loggedInMethod = sessionStore.getSession().authenticationMethod?.code
                                // A session logged in with BANKID_MOBILE is offered the extended
                                // BankID option (listener 0); any other method is offered the
                                // order BankID option (listener 1).
                                if (loggedInMethod == AuthenticationMethodCode.BANKID_MOBILE) {
                                    innerItems.add(OakSubHeaderItem(OakText(R.string.edocument_e_signing_extended_bankid_title)))
                                    innerItems.add(OakButtonItem(Button.SECONDARY, OakText(R.string.edocument_e_signing_extended_bankid_button_text), BankIdActionListener(fragment, 0)))
                                } else {
                                    innerItems.add(OakSubHeaderItem(OakText(R.string.edocument_e_signing_bankid_title)))
                                    innerItems.add(OakButtonItem(Button.SECONDARY, OakText(R.string.edocument_e_signing_order_bankid_button_text), BankIdActionListener(fragment, 1)))
                                }
                                innerItems.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            }
                        }
                        // The section is added even when allowedLoginMethods is null, in which
                        // case it has no items.
                        topSectionItems.add(Section(null, innerItems))
                        // A non-empty list of allowed methods is tracked as a change-method block;
                        // a null or empty list is tracked as a wrong-method block.
                        val listErrorType = if (!selectedStep.allowedLoginMethods.isNullOrEmpty()) {
                            ESigningErrors.APPROVE_BLOCKED_CHANGE_ID_METHOD
                        } else {
                            ESigningErrors.APPROVE_BLOCKED_WRONG_ID_METHOD
                        }
                        AdobeTracker.track(analyticsBuilder.createErrorEvent(listErrorType, ESigningFlowStep.AgreementsDetails(), true))
                    } else if (selectedStep.isSigningAllowed == true) {
                        val confirmSummary = ArrayList<Group>()
                        // When showReadyToApproved is set, the confirm summary stays empty and the
                        // actions section shows nothing.
                        if (!fragment.args.showReadyToApproved) {
                            confirmSummary.add(OakHeaderItem(R.string.edocument_e_signing_confirm_section_title))
                            confirmSummary.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            confirmSummary.addAll(listOf(fragment.confirmSectionTop, fragment.confirmSectionMiddle, fragment.confirmSectionBottom))
                            val actionList = ArrayList<Group>()
                            actionList.add(OakSpaceItem(OakSpacingSize.TRIPLE))
                            val agreementIds = fragment.orderDataCache?.agreementIds
                            // indexOf is at least 1 only for an agreement after the first, which
                            // gets Continue (action 1) and Cancel (action 2). For [a, b, c], step
                            // b has index 1 and takes this path, while step a has index 0, and an
                            // id not in the list gives -1, and both move on to the next check.
                            if (agreementIds != null && agreementIds.isNotEmpty()
                                    && (fragment.orderDataCache?.agreementIds?.indexOf(fragment.args.signingStepId) ?: 0) >= 1) {
                                actionList.add(OakButtonItem(Button.PRIMARY, OakText(R.string.generic_continue), SigningStepClickAction(fragment, selectedStep, 1)))
                                actionList.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                                actionList.add(OakButtonItem(Button.TEXT, OakText(R.string.generic_cancel), SigningStepClickAction(fragment, selectedStep, 2)))
                            } else if (fragment.orderDataCache?.agreementIds?.isNotEmpty() == true) {
                                actionList.add(OakButtonItem(Button.PRIMARY, OakText(R.string.generic_continue), SigningStepClickAction(fragment, selectedStep, 3)))
                            } else {
                                // With no agreement ids, the button uses the SIGN style and
                                // approve text and runs action 4.
                                actionList.add(OakButtonItem(Button.SIGN, OakText(R.string.generic_approve), SigningStepClickAction(fragment, selectedStep, 4)))
                            }
                            actionList.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            confirmSummary.addAll(actionList.toList())
                        }
                        topSectionItems.add(Section(null, confirmSummary.toList()))
                    } else if (selectedStep.isSigningAllowed == false && selectedStep.errorCode == "COS_UCL") {
                        val errorItem = OakInformationAreaItem(null, OakText(R.string.edocument_e_signing_bank_id_signing_fail_error_text))
                        topSectionItems.add(Section(errorItem))
                        AdobeTracker.track(analyticsBuilder.createErrorEvent(ESigningErrors.APPROVE_BLOCKED_BANK_ID_TOO_NEW, ESigningFlowStep.AgreementsDetails(), true))
                    } else {
                        val errorItemList = ArrayList<Group>()
                        val isPrivateApp = !AppConfigStore.getConfig().isCorporate()

                        // The private-customer check is made only when an order cache exists;
                        // otherwise the customer counts as not private.
                        val isPrivateCustomer = if (fragment.orderDataCache != null) {
                            EDocumentSigningOrderDataCache.isPrivateCustomer()
                        } else {
                            false
                        }
                        // Corporate wording needs both the corporate app and a non-private
                        // customer; every other combination uses the generic not-allowed title and
                        // message.
                        val titleResId = if (!isPrivateApp && !isPrivateCustomer) {
                            R.string.edocument_e_signing_signing_step_not_allowed_to_sign_title_corporate
                        } else {
                            R.string.edocument_e_signing_not_allowed_to_sign_title
                        }
                        val messageResId = if (!isPrivateApp && !isPrivateCustomer) {
                            R.string.edocument_e_signing_signing_step_not_allowed_to_sign_message_corporate
                        } else {
                            R.string.edocument_e_signing_not_allowed_to_sign_message
                        }
                        val titleConfig = OakTextConfig(OakText(titleResId), null)
                        val msgConfig = OakTextConfig(OakText(messageResId), null)
                        // The operational banner's click runs banner action 0.
                        errorItemList.add(OakBannerItem(OakBanner.OakBannerType.OPERATIONAL, titleConfig, msgConfig, onClickListener = SigningBannerAction(fragment, 0)))
                        topSectionItems.add(Section(null, errorItemList))
                        // The analytics error type follows the app configuration alone, not the
                        // customer type used for the banner text.
                        val errorType = if (AppConfigStore.getConfig().isCorporate()) {
                            ESigningErrors.APPROVE_BLOCKED_NEED_MORE_INFORMATION_CORP
                        } else {
                            ESigningErrors.APPROVE_BLOCKED_NEED_MORE_INFORMATION
                        }
                        AdobeTracker.track(analyticsBuilder.createErrorEvent(errorType, ESigningFlowStep.AgreementsDetails(), true))
                    }
                    // The actions section and the content section are both updated with move
                    // detection after all items are built.
                    topSection.update(topSectionItems.toList(), true)
                    contentSection.update(sectionList.toList(), true)
                }
                // The step is read again, so a step selected on an earlier emission is still
                // reported when this one selects nothing new.
                val updatedStep = fragment.selectedStep
                if (updatedStep != null) {
                    // The step is sent together with the current result of allDocumentsChecked on
                    // every emission that has a selected step.
                    fragment.viewModel.handleAction(DocumentSigningAction.UpdateSigningAgreements(updatedStep, fragment.allDocumentsChecked()))
                }
                return Unit
            }
            else -> { val ticket = data as EArchiveTicketResponse?
                if (ticket != null) {
                    // A ticket without nextLink skips the download, but the ticket is still
                    // cleared and the banner still hidden.
                    val downloadUrl = ticket.nextLink
                    val samlTicket = ticket.samlTicket
                    if (downloadUrl != null) {
                        val builder = FileDownloadHelper.DownloadParams.Builder(FileDownloadHelper.Source.Link(downloadUrl))
                        builder.method(downloadUrl.method)
                        // The link is fetched as a URL-encoded form post using the link's own HTTP
                        // method. The SAML ticket is sent as the SAMLResponse field only when it
                        // is non-null, and otherwise the form is empty.
                        builder.contentType = "application/x-www-form-urlencoded"
                        builder.isFormPost = true
                        val postFields = HashMap<String, String>()
                        if (samlTicket != null) {
                            postFields.put("SAMLResponse", samlTicket)
                        }
                        builder.formParams = postFields
                        fragment.downloadFile(builder.build(), true)
                    }
                    // Clearing the cached ticket means its next emission is null and ignored, so
                    // one ticket starts at most one download.
                    fragment.eArchiveViewModel?.orderDataCache?.eArchiveTicket?.value = null

                    fragment.binding?.errorBanner?.visibility = View.GONE
                }
                return Unit
            }
        }
    }
}
