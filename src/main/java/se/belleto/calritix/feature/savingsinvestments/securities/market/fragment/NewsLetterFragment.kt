/*
 * Shows a newsletter screen from view model state: a title, an ingress, one block per analyst, the
 * body text and an external link, all rendered through a scroll-view adapter. onViewCreated sets
 * up the toolbar and starts two coroutines on the view lifecycle, one collecting state and one
 * collecting one-off effects. It also registers a fragment result listener for the dialogs this
 * screen opens. Every state emission rebuilds the whole item list and may start the Aktiellt
 * navigation or show an error dialog. Dialog results come back under one request key and are
 * routed to view model callbacks by an alert id carried in the dialog's request data.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.feature.savingsinvestments.common.util.AktielltLandingPage
import se.belleto.calritix.feature.savingsinvestments.common.util.AktielltUtil
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Analyst
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.NewsLetterEffect
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.NewsLetterError
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.NewsLetterState
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.NewsLetterViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.utils.launchToAktiellt
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class NewsLetterFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar) {

    private val viewModel: NewsLetterViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentScrollViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(
            title = OakText(R.string.sni_aktiellt_news_letter),
            onNavigationClick = { findNavController().navigateUp() }
        )

        binding.toolbar.apply {
            inflateMenu(R.menu.toolbar_menu_help)
            // Returning true marks the help item click as handled; any other menu id returns false
            // and is left to default handling.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.toolbar_help_item -> {
                        viewModel.onHelpIconClicked()
                        true
                    }
                    else -> false
                }
            }
        }

        val adapter = ScrollViewAdapter()
        // The adapter renders its items as children of this linear container, so later update
        // calls change the screen's content directly.
        adapter.attachTo(binding.linearLayoutContent, false)

        // Collect state and effects
        viewLifecycleOwner.lifecycleScope.launch {
            // Each collect suspends until it is cancelled, so state and effects need separate
            // child coroutines; collecting them in sequence would never reach the effects. Both
            // are cancelled when the view lifecycle ends.
            launch { collectState(binding, adapter) }
            launch { collectEffect() }
        }

        // A general-error result calls the same callback however the dialog closes. For the
        // Aktiellt key, a positive click confirms navigation, while any other outcome reports the
        // link error dialog as closed.
        val onPositiveClicked = mapOf(
            KEY_ON_GENERAL_ERROR_DIALOG_DISMISS to { viewModel.onGeneralErrorDialogClosed() },
            KEY_ON_AKTIELLT_NAVIGATED to { viewModel.onAktielltNavigationConfirmed() }
        )
        val onDismissed = mapOf(
            KEY_ON_GENERAL_ERROR_DIALOG_DISMISS to { viewModel.onGeneralErrorDialogClosed() },
            KEY_ON_AKTIELLT_NAVIGATED to { viewModel.onAktielltLinkErrorDialogClosed() }
        )

        // Both dialogs share this request key and are told apart only by the alert id stored in
        // their request data.
        setFragmentResultListener(EXTERNAL_APP_NAVIGATION) { _, bundle ->
            val result = bundle.getDialogResult()
            // If the result has no bundle or no alert id, alertId is null, no map entry matches
            // and nothing is invoked.
            val alertId = result.bundle?.getString(KEY_ALERT_ID)
            val callbacks =
                if (result.clickType == AlertDialogFragment.ClickType.POSITIVE) onPositiveClicked else onDismissed
            callbacks[alertId]?.invoke()
        }
    }

    private suspend fun collectState(binding: FragmentScrollViewWithToolbarBinding, adapter: ScrollViewAdapter) {
        viewModel.state.collect {
            renderState(binding, adapter, it)
        }
    }

    private suspend fun collectEffect() {
        viewModel.effects.collect {
            renderEffect(it)
        }
    }

    private fun renderState(
        binding: FragmentScrollViewWithToolbarBinding,
        adapter: ScrollViewAdapter,
        state: NewsLetterState
    ) {

        binding.loadingIndicator.isVisible = state.isLoading

        val data = state.newsLetter

        val items = mutableListOf<Group>()

        // With no newsletter the list stays empty, so update clears the content, while the loading
        // indicator and error handling below still run.
        if (data != null) {
            items.add(OakHeaderItem(data.title))

            items.add(
                OakBodyHeaderItem(
                    headerText = data.ingress.toText()
                )
            )

            // All analysts share one section between two double spacers. Each analyst gets its own
            // nested Section so that an image load can replace just that analyst's rows.
            val analysts = Section().apply {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                data.analysts.forEach { analyst ->

                    val analystItems = Section()
                    // The first build passes no drawable, so the analyst shows the default user
                    // icon until the picture arrives.
                    analystItems.update(analyst.buildAnalystItems(null, data.published), true)

                    val published = data.published

                    // A blank image URL skips loading, and the default icon stays.
                    if (analyst.imageUrl.isNotBlank()) {
                        loadAnalyst(analystItems, analyst, published)
                    }

                    add(analystItems)
                }

                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
            items.add(analysts)

            items.add(
                OakCopyTextItem(
                    OakText(data.body)
                )
            )

            items.add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.market_aktiellt_news_letter_aktiellt_link_text),
                    onClick = {
                        viewModel.onAktielltLinkClicked()
                    }
                )
            )
        }

        // The adapter receives the complete list on every emission, including an empty one.
        adapter.update(items)

        val error = state.error
        // Navigation takes precedence: if both the flag and a GeneralError are set, only
        // launchToAktiellt runs and no error dialog is shown.
        if (state.navigateToAktiellt) {
            parentFragmentManager.launchToAktiellt(KEY_ON_AKTIELLT_NAVIGATED)
        } else if (error is NewsLetterError.GeneralError) {
            // A null error message falls back to the generic unknown-error text. The alert id in
            // requestData is read back by the result listener in onViewCreated.
            val dialog = AlertDialogFragment.newInstance(
                title = null,
                message = error.message?.let { OakText(it) } ?: OakText(R.string.generic_unknown_error),
                positiveButtonText = OakText(R.string.generic_ok),
                negativeButtonText = null,
                requestKey = EXTERNAL_APP_NAVIGATION,
                requestData = bundleOf(KEY_ALERT_ID to KEY_ON_GENERAL_ERROR_DIALOG_DISMISS)
            )
            // The dialog can't be cancelled, so the OK button closes it, sending a POSITIVE result
            // that maps to onGeneralErrorDialogClosed.
            dialog.isCancelable = false
            dialog.show(parentFragmentManager)
        }
    }

    private suspend fun renderEffect(effect: NewsLetterEffect) {
        when (effect) {
            NewsLetterEffect.NavigateToHelp -> {
                navigate(ActionOnlyNavDirections(R.id.toHelpBottomSheetFragment))
            }
            is NewsLetterEffect.NavigateToAktiellt -> {
                // The effect's url is passed as the auth argument, and Aktiellt opens on its start
                // page.
                AktielltUtil.openAktiellt(
                    auth = effect.url,
                    activity = requireActivity(),
                    landingPage = AktielltLandingPage.START_PAGE
                )
            }
            is NewsLetterEffect.NavigateBack -> {
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Builds a divider, the author row and a second divider. A null drawable selects the default
     * user icon resource; otherwise the custom drawable is used. All three text lines have no line
     * limit, and the third line formats the published value into a string resource.
     */
    private fun Analyst.buildAnalystItems(
        drawable: BitmapDrawable?,
        published: CharSequence?
    ): List<Group> {
        val items = mutableListOf<Group>()

        items.add(OakFullBleedDividerItem())

        val authorElement = OakListItem(
            leftDrawable = if (drawable == null) R.drawable.oak_ic_circle_user_adult else null,
            leftDrawableCustom = drawable,
            firstLineConfig = TextConfig(
                text = name.toText(),
                maxLines = MaxLinesConfig(Int.MAX_VALUE)
            ),
            secondLineConfig = TextConfig(
                text = title.toText(),
                maxLines = MaxLinesConfig(Int.MAX_VALUE)
            ),
            thirdLineConfig = TextConfig(
                text = resources.getString(R.string.market_aktiellt_news_letter_published, published).toText(),
                maxLines = MaxLinesConfig(Int.MAX_VALUE)
            )
        )

        items.add(authorElement)
        items.add(OakFullBleedDividerItem())

        return items
    }

    // Loads the analyst's picture and rebuilds the analyst's items with it once available
    private fun loadAnalyst(
        analystItems: Section,
        analyst: Analyst,
        published: CharSequence?
    ) {
        // Glide.with(this) ties the request to this fragment's lifecycle. The bitmap is delivered
        // to the custom target rather than to a view.
        Glide.with(this)
            .asBitmap()
            .load(analyst.imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                // On success the bitmap is wrapped with the fragment's resources and the same
                // section is rebuilt with it. A failed load overrides nothing, so the default icon
                // remains.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    analystItems.update(
                        analyst.buildAnalystItems(BitmapDrawable(resources, resource), published),
                        true
                    )
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Nothing to release
                }
            })
    }

    companion object {
        /**
         * Request key shared by the error dialog and the Aktiellt navigation.
         */
        private const val EXTERNAL_APP_NAVIGATION = "dialogExternalAppNavigation"
        /**
         * Bundle key under which each dialog's alert id is stored and read.
         */
        private const val KEY_ALERT_ID = "alertId"
        /**
         * The last two constants are alert ids and also the keys of the callback maps in
         * onViewCreated.
         */
        private const val KEY_ON_GENERAL_ERROR_DIALOG_DISMISS = "generalError"
        private const val KEY_ON_AKTIELLT_NAVIGATED = "navigateToAktiellt"
    }
}
