/*
 * Shows the pension consolidation page: a scrolling list of bullets, action cards, shortcuts and
 * an external link, plus the toolbar, tabs and a reminders menu action. onViewCreated builds the
 * list, sets up the toolbar and tabs, and registers two callbacks that can lead out of the app. A
 * token result from MinPensionTokenViewModel triggers openMinPension, which uses the sign-on token
 * when there is one and otherwise opens the public website. showExternalRedirectDialog asks before
 * leaving the app and sends the user's choice back as a fragment result under "alertDialogKey",
 * which onViewCreated handles.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.ToolbarActionMenu
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupWithMenuIcon
import se.belleto.calritix.core.ui.util.getDialogResult
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.pensionprivate.common.extension.setupTabLayout
import se.belleto.calritix.feature.pensionprivate.common.model.TabViews
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel
import se.belleto.calritix.lib.advisorycommon.sso.MyPensionSsoUtil
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

class PensionConsolidateFragment : Fragment(R.layout.fragment_pension_consolidate) {

	/**
	 * The factory is whatever PensionConsolidateActionHandler with argument 0 returns, cast to
	 * ViewModelProvider.Factory. It is only resolved the first time viewModel is accessed.
	 */
	val viewModel by viewModels<MinPensionTokenViewModel>(factoryProducer = { PensionConsolidateActionHandler(this, 0).invoke() as ViewModelProvider.Factory })

	override fun onDestroyView() {
		// This runs on every view teardown, before super. The view model is scoped to the
		// fragment, so it outlives each view.
		viewModel.release()
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		// A page view is reported on every resume, so coming back from another screen counts
		// again. The same path is sent as both destination and URL.
		ListItemAdder.trackPage(destinationUrl = "pension/consolidate", sender = AdobeTracker, url = "pension/consolidate")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Each required view is looked up by ID. A missing view fails at once with a
		// NullPointerException that names the resource, instead of failing later on a null.
		val loadingIndicator =
			ViewBindings.findChildViewById<FrameLayout>(view, R.id.loadingIndicator)
				?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.loadingIndicator))
		val tabLayout = ViewBindings.findChildViewById<OakTabLayout>(view, R.id.pension_top_tab_layout)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.pension_top_tab_layout))
		val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view))
		val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
		// The layout root must be a LinearLayout, or this cast throws a ClassCastException.
		val linearLayout = view as LinearLayout

		val adapter = GroupAdapter<GroupieViewHolder>()
		val section = Section()

		val group = mutableListOf<Group>()

		// List order is screen order: page header, checkmark bullets, three action cards,
		// shortcuts header, a shortcut row framed by dividers, and the external link last.
		group += OakHeaderItem(title = OakText(R.string.pension_consolidate_page_header))
		group += OakProminentBulletListItem(bullets = mutableListOf(
			OakProminentBulletList.BulletText(
				text = OakText(R.string.pension_consolidate_bullet_one_text),
				supportingText = OakText(R.string.pension_consolidate_bullet_one_support_text)
			),
			OakProminentBulletList.BulletText(
				text = OakText(R.string.pension_consolidate_bullet_two_text),
				supportingText = OakText(R.string.pension_consolidate_bullet_two_support_text)
			),
			OakProminentBulletList.BulletText(
				text = OakText(R.string.pension_consolidate_bullet_three_text),
				supportingText = OakText(R.string.pension_consolidate_bullet_three_support_text)
			),
		),
			config = OakProminentBulletList.Config(
				bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
				bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark
			))
		// Each card gets separate listeners for a tap on the card body and a tap on its button.
		// The two differ only in the integer passed to PensionConsolidateClickListener.
		group += OakActionCardImageRightItem(
			titleText = OakText(R.string.pension_consolidate_move_card_header),
			contentText = OakText(R.string.pension_consolidate_move_card_text),
			cardStyleRes = R.style.OakActionCardImageRight_Apricot,
			titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
			buttonText = OakText(R.string.pension_consolidate_move_card_button),
			cardClickListener = PensionConsolidateClickListener(this, 1),
			buttonClickListener = PensionConsolidateClickListener(this, 0)
		)

		group += OakActionCardImageRightItem(
			titleText = OakText(R.string.pension_consolidate_help_card_header),
			contentText = OakText(R.string.pension_consolidate_help_card_text),
			titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
			buttonIconType = OakActionCardButtonIconType.External,
			buttonText = OakText(R.string.pension_consolidate_help_card_button),
			cardClickListener = PensionConsolidateClickListener(this, 3),
			buttonClickListener = PensionConsolidateClickListener(this, 2)
		)

		group += OakActionCardImageRightItem(
			titleText = OakText(R.string.pension_consolidate_faq_card_header),
			contentText = OakText(R.string.pension_consolidate_faq_card_text),
			cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
			titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
			cardClickListener = PensionConsolidateClickListener(this, 4)
		)

		group += OakHeaderItem(title = OakText(R.string.pension_holdings_shortcuts_header))

		group += OakFullBleedDividerItem()
		group += OakListItem(
			firstLineConfig = TextConfigFactory.fromResId(R.string.pension_consolidate_move_shortcut_text),
			onItemClick = { PensionConsolidateActionHandler(this, 2).invoke() },
		)
		group += OakFullBleedDividerItem()

		group += OakLinkItem(
			linkType = OakLink.LinkType.EXTERNAL,
			text = OakText(R.string.pension_consolidate_min_pension_link),
			onClick = { PensionConsolidateActionHandler(this, 3).invoke() }
		)

		// With detectMoves set, Section diffs the new list against its current content. On this
		// first call the section is empty, so every item is simply inserted.
		section.update(group, true)

		adapter.add(section)

		recyclerView.adapter = adapter

		toolbar.isInvisible = false

		// The feature flag chooses the toolbar style. New navigation gets a plain titled toolbar;
		// otherwise a menu icon with an accessibility description is shown. Each style uses its
		// own listener variant.
		if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
			toolbar.setupToolbar(
				OakText(R.string.pension_generic_title),
				PensionConsolidateClickListener(this, 5)
			)
		} else {
			toolbar.setupWithMenuIcon(
				OakText(R.string.pension_generic_title),
				icon = R.drawable.ic_menu_24dp,
				onClick = PensionConsolidateClickListener(this, 6),
				iconDescription = R.string.appbar_menu_description
			)
		}

		tabLayout.isInvisible = false
		// Marks the consolidate tab as the current one and passes the fragment's startActivity in
		// as the strategy for starting activities.
		tabLayout.setupTabLayout(
			startActivityStrategy = this::startActivity,
			tabView = TabViews.CONSOLIDATE,
			context = activity
		)

		// The listener has to be set before refreshMenuItems, so the menu shows only the actions
		// that getVisibleActions returns. The reminders badge starts hidden, using the
		// repository's current reminder state.
		ToolbarActionMenu(toolbar.menu, activity?.menuInflater).apply {
			listener = object : ToolbarActionMenu.ToolbarActionMenuListener {
				override fun getVisibleActions(): IntArray {
					// reminders action
					return intArrayOf(3)
				}

				override fun onActionSelected(menuItemId: Int, item: MenuItem) {
					// menuItemId is ignored. Since only one action is visible, any selection goes
					// to the reminder bottom sheet.
					this@PensionConsolidateFragment.navigate(
						ActionOnlyNavDirections(R.id.to_reminderBottomSheetFragment)
					)
				}
			}
			updateRemindersBadge(showBadge = false, state = reminderRepository.reminderState.value)
			refreshMenuItems()
		}

		// Any emitted value, whatever it is, calls openMinPension. The observer is bound to the
		// view's lifecycle, not the fragment's.
		viewModel.tokenResult.observe(viewLifecycleOwner) { openMinPension() }

		// Results from the external redirect dialog arrive here; the key must match the one passed
		// to AlertDialogFragment.newInstance.
		// "Fortsätt" in the Min Pension dialog fetches a sign-on token (the observer above then opens
		// Min Pension); in the other dialog it opens the bank's page on moving pensions.
		setFragmentResultListener("alertDialogKey") { _, result ->
			val dialog = result.getDialogResult()
			// Only a positive click does anything; cancel or any other click type leaves the user
			// on this page. A missing bundle counts as false and leads to the help URL.
			if (dialog.clickType == AlertDialogFragment.ClickType.POSITIVE) {
				if (dialog.bundle?.getBoolean("isMinPensionKey") == true) PensionConsolidateActionHandler(this, 1).invoke()
				else WebBrowserUtil.openWebBrowser(getString(R.string.pension_consolidate_help_url), activity)
			}
		}

	}

	fun openMinPension() {
		// If the fragment is no longer attached, context is null and nothing opens.
		context?.let {
			val accessToken = viewModel.samlToken?.accessToken

			// With an access token, the user is handed to MyPensionSsoUtil.launchMyPension. When
			// samlToken or its accessToken is null, the public Min Pension website opens in a
			// browser instead.
			if (accessToken != null) {
				MyPensionSsoUtil.launchMyPension(it, accessToken)
			} else {
				WebBrowserUtil.openWebBrowser(
					"https://www.minpension.se/", activity,
					"se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser", null, false
				)
			}
		}
	}

	fun showExternalRedirectDialog() {
		val title = OakText(R.string.pension_generic_external_redirect_title)
		val content = OakText(R.string.pension_generic_external_redirect_content)
		val positiveText = OakText(R.string.generic_continue)
		val negativeText = OakText(R.string.generic_cancel)

		// The request key must match the one registered in onViewCreated. isMinPensionKey is
		// false, so a positive answer opens the help URL rather than taking the Min Pension path.
		val instance = AlertDialogFragment.newInstance(
			title,
			content,
			positiveText,
			negativeText,
			"alertDialogKey",
			bundleOf("isMinPensionKey" to false)
		)

		// The dialog is shown in parentFragmentManager, the same manager that
		// setFragmentResultListener registers on, so its result can reach the listener.
		instance.show(parentFragmentManager, "javaClass")
	}
}
