/*
 * Builds the child-services overview screen as one list of adapter groups, which is rebuilt each
 * time the view model emits guardian data. Guardians with youths see a title, one tappable row per
 * youth, action cards and FAQ entries. Guardians without youths see an illustration, checkmark
 * bullets, the same action cards, a personal-ID input, a start button and the FAQ. loadContent
 * starts a search only for valid input and marks it pending. Observers that are added only after
 * an empty youth list has been seen then either navigate to the confirm screen or show the first
 * error. onResume refetches guardian data, so every return to the screen redraws the list.
 */
package se.belleto.calritix.feature.quatevio

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.general.model.GeneralError
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.feature.quatevio.view.ChildServiceImageViewItem
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.oak.toConfig
import se.belleto.calritix.lib.channelswitching.ChannelSwitchParams
import se.belleto.calritix.lib.channelswitching.ui.ChannelSwitchingBottomSheetConfig
import se.belleto.calritix.lib.channelswitching.ui.launchChannelSwitchingBottomSheet
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.extensions.createBottomSheetItems
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.lib.quatevio.sections.PersonalIdInputSection
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The youth list, the selected youth and the search input live in the shared view model from
 * getViewModel(); this fragment only keeps the two flags below.
 */
class QuateVioOverviewFragment : QuateVioBaseFragment(), FieldErrorFocusHandler {
    // Set when a youth search is started; navigation happens once the search result arrives.
    var searchPending: Boolean = false
    /**
     * Keeps the search and error observers from being added more than once for the same view,
     * since guardian data can emit an empty list many times.
     */
    private var searchObserversAdded = false
    override fun getTitleResId(): Int = R.string.child_services_title

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    /**
     * Invalid input never reaches searchYouth; the view model's input-error flag is set instead.
     * searchPending marks that a result should trigger navigation.
     */
    override fun loadContent() {
        if (getViewModel().isSearchInputValid()) {
            getViewModel().searchYouth()
            searchPending = true
        } else {
            getViewModel().setShowInputError(true)
        }
    }

    /**
     * Refetching on every resume means each return from a child flow emits fresh guardian data and
     * rebuilds the whole list.
     */
    override fun onResume() {
        super.onResume()
        getViewModel().fetchGuardianData()
    }

    override fun initViews() = Unit // No need to init views

    override fun observeViewModel() {
        super.observeViewModel()
        // Observers below are bound to viewLifecycleOwner and are removed along with the old view,
        // so the flag is reset here to let a recreated view register them again.
        searchObserversAdded = false

        // A null emission leaves the adapter unchanged; a non-null one replaces its whole content.
        getViewModel().guardianData.observe(viewLifecycleOwner) { guardianData ->
            if(guardianData?.youths?.isEmpty() == true && !searchObserversAdded){
                // These observers are registered once per view lifecycle, the first time
                // guardianData emits an empty youth list.
                searchObserversAdded = true
                // LiveData hands its last value to a new observer, so a result can arrive without
                // a search having just started. Only a pending search navigates, and the flag is
                // cleared first so the same result cannot navigate twice.
                getViewModel().youthSearchData.observe(viewLifecycleOwner) { youthSearchData ->
                    if (youthSearchData != null) {
                                if(searchPending){
                                    searchPending = false
                                    navigate(ActionOnlyNavDirections(R.id.toChildConfirmFragment))
                                }
                            }
                }
                // Only the first error's message is shown, and only when it is a String; a null or
                // empty error list shows no dialog.
                getViewModel().searchErrors.observe(viewLifecycleOwner) { errors ->
                    ((errors?.firstOrNull() as GeneralError?)?.message as? String)?.let {
                        showErrorDialog(it, getString(R.string.child_services_error_title_text))
                    }
                }
            }

            guardianData?.let { data ->
                val youths = data.youths
                    // The adapter always gets one flat list; the branch depends on whether youths
                    // is null or empty. For example, two youths give a title, a description, a
                    // header action, a divider, two row-plus-divider pairs, two action cards, the
                    // FAQ block and a double space.
                    adapter.update(
                            if (!youths.isNullOrEmpty()) {
                                mutableListOf<Group>().apply{
                                    add(OakPageTitleItem(OakText(R.string.child_services_overview_screen_header)))
                                    add(OakCopyTextItem(OakText(R.string.child_services_overview_screen_header_description)))
                                }.toList()
                                    .plus(
                                        mutableListOf<Group>().apply{
                                            if(youths.isNotEmpty()) {
                                                // The number passed to QuateVioNavigationAction
                                                // selects which action it runs; this fragment passes
                                                // 0 to 4 from different controls, with 4 used for
                                                // this header action.
                                                add(
                                                        OakHeaderActionItem(
                                                                headerText = OakText(R.string.child_services_overview_screen_child_list_header),
                                                                actionText = OakText(R.string.child_services_overview_screen_child_list_header_action_text),
                                                                onClickListener = QuateVioNavigationAction(this@QuateVioOverviewFragment, 4)
                                                        )
                                                )
                                                add(OakFullBleedDividerItem())
                                                // flatMap gives each youth a row followed by a
                                                // divider, so there is also a divider after the last
                                                // youth.
                                                addAll(
                                                        youths.flatMap{ youth ->
                                                            listOf(
                                                                    OakListItem(
                                                                            firstLineConfig = OakText(youth.name).toConfig(),
                                                                            secondLineConfig = OakText(youth.customerNumber).toConfig(),
                                                                            thirdLineConfig = (if(youth.hasIBAgreement) OakText(R.string.child_services_overview_screen_connected_to_digital_youth) else OakText(R.string.child_services_overview_screen_not_connected_to_digital_youth)).toConfig(),
                                                                            onItemClick = {
                                                                                if (youth.hasIBAgreement) {
                                                                                    // A youth with an IB agreement leads to one of three
                                                                                    // places. With the manage-services flag on, the
                                                                                    // youth is stored in the view model before
                                                                                    // navigating, so the product screen can get it from
                                                                                    // the shared view model.
                                                                                    if(featureFlags.isEnabled("AMLDOB_Manage_Childs_Services")){
                                                                                        getViewModel().selectedYouth = youth
                                                                                        navigate(ActionOnlyNavDirections(R.id.toChildProductFragment))
                                                                                    } else {
                                                                                        // With the manage flag off, a second flag chooses
                                                                                        // between a channel-switching bottom sheet with a
                                                                                        // fixed web deep link and a settings activity that
                                                                                        // is created by class name.
                                                                                        if(featureFlags.isEnabled("sb-1637_QuateVioChannelSwitching")) {
                                                                                            launchChannelSwitchingBottomSheet(
                                                                                                parentFragmentManager,
                                                                                                ChannelSwitchingBottomSheetConfig(
                                                                                                    channelSwitchDeepLinkActivation = ChannelSwitchParams(
                                                                                                        "https://online.bank.example/app/ib/hantera-barns-tjanster",
                                                                                                        null
                                                                                                    )
                                                                                                )
                                                                                            )
                                                                                        } else {
                                                                                            // The context is null while the fragment is
                                                                                            // detached; the tap is then ignored and no intent is
                                                                                            // sent. The intent carries the youth id as
                                                                                            // "childId".
                                                                                            context?.let { context ->
                                                                                                startActivity(
                                                                                                    Navigator.createIntent(context, "se.belleto.calritix.settings.parentalcontrol.HybridParentalControlActivity")
                                                                                                        .putExtra("childId", youth.id)
                                                                                                )
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    // A youth without an agreement gets a yes/cancel
                                                                                    // dialog. The positive button is handled by
                                                                                    // QuateVioDigitalYouthClickListener, and cancel only
                                                                                    // dismisses the dialog.
                                                                                    context?.let {
                                                                                        AlertDialog.Builder(it, R.style.OakAlertDialogTheme)
                                                                                            .setTitle(R.string.child_services_do_you_want_to_connect_digital_youth_text)
                                                                                            .setMessage(R.string.child_services_do_you_want_to_connect_digital_youth_description_text)
                                                                                            .setPositiveButton(R.string.child_services_yes_connect_text, QuateVioDigitalYouthClickListener(this@QuateVioOverviewFragment))
                                                                                            .setNegativeButton(R.string.generic_cancel) { dialog, _ -> dialog.dismiss() }
                                                                                            .create()
                                                                                            .show()
                                                                                    }
                                                                                }
                                                                            }
                                                                    ), OakFullBleedDividerItem()
                                                            )
                                                        }
                                                )
                                            }
                                        }
                                    )
                                    .plus(createActionCards())
                                    .plus(createFaqItems())
                                    .plus(OakSpaceItem(OakSpacingSize.DOUBLE))
                            } else {
                                // The no-youth branch also covers a null youth list. Unlike the
                                // other branch, it embeds the personal-ID input and the start
                                // button (action 1) that begin a youth search.
                                mutableListOf<Group>().apply {
                                    add(ChildServiceImageViewItem(OakText(R.string.child_services_overview_image_content_description))) // Illustration
                                    add(OakHeaderItem(title = OakText(R.string.child_services_overview_screen_without_child_header)))
                                    // The three description strings become checkmark bullets;
                                    // passing null as the second BulletText argument gives each
                                    // bullet only its text.
                                    add(OakProminentBulletListItem(
                                        bullets = listOf(
                                            OakText(R.string.child_services_overview_screen_without_child_header_description1),
                                            OakText(R.string.child_services_overview_screen_without_child_header_description2),
                                            OakText(R.string.child_services_overview_screen_without_child_header_description3)
                                        ).map{OakProminentBulletList.BulletText(it, null)},
                                        config = OakProminentBulletList.Config(
                                            bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
                                            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark
                                        )
                                    ))
                                }
                                    .toList()
                                    .plus(
                                        createActionCards()
                                    .plus(OakHeaderItem(title = OakText(R.string.child_services_overview_screen_start_managing_your_child_header)))
                                    .plus(OakCopyTextItem(text = OakText(R.string.child_services_overview_screen_start_managing_your_child_description)))
                                    .plus(PersonalIdInputSection(getViewModel(), viewLifecycleOwner, requireContext(), QuateVioNavigationAction(this@QuateVioOverviewFragment, 0)))
                                    .plus(OakButtonsItem(Combination.PRIMARY, primaryButton = ButtonConfig(OakText(R.string.child_services_overview_screen_start_managing_your_child_button), onClick = QuateVioNavigationAction(this@QuateVioOverviewFragment, 1))))
                                    .plus(createFaqItems())
                                    .plus(OakSpaceItem(OakSpacingSize.DOUBLE))
                                    )
                            }
                    )
            }
        }
    }

    /**
     * New items are created on each call, so each rebuild of the list gets its own instances. The
     * register card uses action 2 and the connect card uses action 3, and both branches show the
     * two cards.
     */
    fun createActionCards() = listOf(
        createActionCard(
            R.string.child_services_overview_screen_register_your_child_as_a_customer_text,
            R.string.child_services_overview_screen_register_your_child_as_a_customer_description_text,
            R.string.child_services_overview_screen_register_your_child_as_a_customer_button_text,
            QuateVioNavigationAction(this, 2)
        ),
        createActionCard(
            R.string.child_services_overview_screen_connect_your_child_to_digital_youth_text,
            R.string.child_services_overview_screen_connect_your_child_to_digital_youth_description_text,
            R.string.child_services_overview_screen_connect_text,
            QuateVioNavigationAction(this, 3)
        )
    )

    /**
     * Builds a header, then seven question groups in a fixed order, then a closing divider. Each
     * group is expanded by createBottomSheetItems from its question string and its
     * QuateVioBottomSheetType, with this fragment passed in.
     */
    fun createFaqItems(): List<Item<*>> {
        return mutableListOf<Item<*>>().apply {
            add(
                OakHeaderItem(
                    title = OakText(R.string.child_services_frequently_asked_question_text)
                )
            )
            addAll(
                R.string.child_services_overview_screen_do_i_need_poa_question_text.createBottomSheetItems(
                    this@QuateVioOverviewFragment,
                    QuateVioBottomSheetType.DO_I_NEED_POWER_OF_ATTORNEY
                )
            )
            addAll(
                R.string.child_services_overview_screen_will_i_able_to_view_question_text.createBottomSheetItems(
                    this@QuateVioOverviewFragment,
                    QuateVioBottomSheetType.WILL_I_BE_ABLE_TO_VIEW
                )
            )
            addAll(
                R.string.child_services_overview_screen_savings_for_my_child_question_text.createBottomSheetItems(
                    this@QuateVioOverviewFragment,
                    QuateVioBottomSheetType.SAVINGS_FOR_MY_CHILD
                )
            )
            addAll(
                R.string.child_services_overview_screen_what_can_my_child_do_in_the_app_question_text.createBottomSheetItems(
                    this@QuateVioOverviewFragment,
                    QuateVioBottomSheetType.WHAT_CAN_MY_CHILD_DO_IN_THE_APP
                )
            )
            addAll(
                R.string.child_services_overview_screen_how_do_i_order_services_question_text.createBottomSheetItems(
                    this@QuateVioOverviewFragment,
                    QuateVioBottomSheetType.HOW_DO_I_ORDER_SERVICES
                )
            )
            addAll(
                R.string.child_services_overview_screen_does_it_cost_to_make_a_child_customer_question_text.createBottomSheetItems(
                    this@QuateVioOverviewFragment,
                    QuateVioBottomSheetType.DOES_IT_COST_TO_MAKE_CHILD_CUSTOMER
                )
            )
            addAll(
                R.string.child_services_overview_screen_when_my_child_turns_18_question_text.createBottomSheetItems(
                    this@QuateVioOverviewFragment,
                    QuateVioBottomSheetType.CHILD_TURNS_18
                )
            )
            // Both list branches append a double space after this divider.
            add(OakFullBleedDividerItem())
        }.toList()
    }

    companion object {
        @JvmStatic
        fun createActionCard(
            @StringRes titleText: Int,
            @StringRes description: Int,
            @StringRes buttonText: Int,
            onItemClick: () -> Unit
        ): OakActionCardImageRightItem = OakActionCardImageRightItem(
                            titleTextConfig = OakTextConfig(OakText(titleText), null),
                            contentTextConfig = OakTextConfig(OakText(description), null),
                            cardStyleRes = R.style.child_services_ActionCardPink,
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                            buttonConfig = OakActionCardImageRightItem.ButtonConfig(
                                text = OakText(buttonText),
                                clickListener = { onItemClick() }
                            )
                        )
    }
}
