package se.belleto.calritix.feature.savingsinvestments.analytics

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse

/**
 * Base of the savings and investments screens of the older kind: a toolbar titled with the screen's
 * title (or the account's name), over the layout the screen names, whose container shows the
 * screen's fragments; a fragment shown over another is closed again with back.
 */
open class SavingsInvestmentsAnalyticsActivity : AwesomeActivity() {

    override fun usesAwesomeLayout(): Boolean = false

    override fun getLayoutResource(): Int = R.layout.activity_savings_investments_analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = findViewById<FrameLayout>(R.id.savings_investments_analytics_content)
        if (getContentLayoutId() != 0) {
            layoutInflater.inflate(getContentLayoutId(), content, true)
        }
        // A screen that names a layout of its own (the signing's frame) has no sticky header.
        findViewById<FrameLayout>(R.id.savings_investments_analytics_sticky_header)?.let { stickyHeaderContainer = it }
        if (getStickyHeaderLayoutId() != 0) {
            layoutInflater.inflate(getStickyHeaderLayoutId(), stickyHeaderContainer, true)
        }
        val toolbar = findViewById<Toolbar>(R.id.savings_investments_analytics_toolbar)
        setSupportActionBar(toolbar)
    }

    /** The layout shown under the toolbar: the screen's layout unless it names its content apart. */
    open fun getContentLayoutId(): Int = getLayoutResId()

    /** A header kept above the content while the content scrolls under it; none by default. */
    open fun getStickyHeaderLayoutId(): Int = 0

    /** Holds the sticky header (hidden until the screen shows it). */
    lateinit var stickyHeaderContainer: FrameLayout

    /** The screen's header above its content (the sticky header), which a page of its own hides. */
    val headerView: View? get() = if (::stickyHeaderContainer.isInitialized) stickyHeaderContainer else null

    /** Shows or hides the screen's header. */
    fun setHeaderVisible(visible: Boolean) {
        headerView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The content scrolled [verticalScrollPosition] pixels from its top. */
    open fun onScrollPositionChanged(verticalScrollPosition: Int) {}

    /** Whether the screen waits for the bank. */
    open fun showProgress(show: Boolean) {
        setLoadingState(show)
    }

    /** A request's answer, by the exchange that asked it. */
    open fun onServiceResponse(response: HttpResponse, serviceCallId: String, savedInstanceState: Bundle?) {}

    override fun handleRestResponse(response: HttpResponse, exchangeId: String, bundledData: Bundle) {
        onServiceResponse(response, exchangeId, bundledData)
    }

    override fun onErrorResponse(error: TdeErrorResponse, exchangeId: String, bundledData: Bundle) {
        showProgress(false)
    }

    /** The customer asked to try request [requestCode] again. */
    open fun onRetryResult(requestCode: Int, data: Bundle?) {}

    /** The customer answered the error dialog of request [requestCode]. */
    open fun onDialogButtonClicked(requestCode: Int, data: Bundle?) {}

    /** What the screen reports to analytics (its page name); none by default. */
    open fun getAnalyticsInfo(): AnalyticsInfo? = null

    /** The scrolling view of the screen, where it has one. */
    var scrollView: View? = null

    /** The ids of the screen's page menus; none by default. */
    open fun getPageIds(): IntArray? = null

    /** A page menu's item was chosen. */
    open fun onPageMenuItemSelected(pageId: Int, menuItem: MenuItem) {}

    open fun isSubmenuVisible(): Boolean = false

    open fun isAnalyticsEnabled(): Boolean = true

    open fun isToolbarCollapsing(): Boolean = true

    /** Whether no fragment tagged [className] is shown yet. */
    fun shouldAddFragment(className: String): Boolean = canAddFragment(className)

    /** Puts [fragment] in [containerId] in place of what it shows, tagged by its class name. */
    fun replaceFragment(fragment: Fragment, containerId: Int) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, fragment.javaClass.name)
            .commit()
    }

    /** Sets up the screen's toolbar once its content is in place: the way back. */
    fun setupLayout() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** The name of the account the screen shows, as its title. */
    fun setAccountTitle(accountName: String?) {
        title = accountName.orEmpty()
    }

    fun findFragmentByTag(tag: String?): Fragment? = findFragment(tag)

    /** Whether no fragment with this tag is shown yet. */
    fun shouldShowFragment(tag: String?): Boolean = findFragment(tag) == null

    fun isFragmentMissing(tag: String?): Boolean = findFragment(tag) == null

    /** Shows [fragment] in [containerId] in place of what it shows; with [addToBackStack], back closes it again. */
    fun replaceFragment(fragment: AwesomeFragment, containerId: Int, showMenu: Boolean, addToBackStack: Boolean, animIn: Int, animOut: Int) {
        showFragment(fragment, containerId, addToBackStack, showMenu, animIn, animOut)
    }

    /** Adds [fragment] as the screen's content in [containerId]. */
    fun addFragment(fragment: AwesomeFragment, containerId: Int) {
        addFragment(fragment, containerId, false, false, 0, 0)
    }

    /** Shows [fragment] over the whole screen, as a focused page of its own; back (or its dismiss) closes it again. */
    fun showFragment(fragment: AwesomeFragment) {
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OakAppTheme)
        fragment.show(supportFragmentManager, fragment.javaClass.name)
    }

    /** The result of a request [requestCode] handed back to the screen; none is handled by default. */
    open fun handleResult(requestCode: Int, data: Bundle?) {
    }

    /** Closes the screen's flow with its result to the caller. */
    open fun cancelWithResult() {
        setResult(RESULT_CANCELED)
    }

    /** Ids of the screen's own menu actions, besides those of the base; none by default. */
    open fun getExtraIds(): IntArray? = null

    /** A menu action [menuId] of the screen. */
    open fun onMenuAction(menuId: Int, item: MenuItem?) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (getExtraIds()?.contains(item.itemId) == true) {
            onMenuAction(item.itemId, item)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Whether the screen may be pulled down to load again. */
    open fun isRefreshAllowed(): Boolean = false

    /** The navigation the screen was started with, handed on to the screens it starts. */
    fun getNavigationExtra(intent: Intent?): String? = intent?.getStringExtra(EXTRA_NAVIGATION)

    companion object {
        const val EXTRA_NAVIGATION = "extraNavigation"
    }
}
