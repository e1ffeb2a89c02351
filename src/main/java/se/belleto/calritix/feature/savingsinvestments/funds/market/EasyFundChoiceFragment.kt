/*
 * Shows ready-made fund choices fetched from a REST link, each as a row with a title, a
 * description, a pie chart and a button, together with an introduction and a disclaimer, and
 * slides them in one after another. The response is the only shared state. onCreate restores it
 * from the saved bundle, onSaveInstanceState writes it back, and onResume either requests it or,
 * when it is present, renders it at once. onResponse stores the result and renders it, and
 * onRetryResult with 200 repeats the request.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.util.CollectionUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.components.piechart.PieChartDiagramView
import se.belleto.calritix.feature.savingsinvestments.tde.model.EasyFundInfo
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.quickchoice.Texts
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoQuickChoiceResponse
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.uicomponent.BelletoTextView

class EasyFundChoiceFragment : AwesomeFragment(), HtmlToSpanBuilder.TagClickListener {

    /**
     * Null means not loaded yet. loadQuickChoices clears it before requesting, so a resume while a
     * request is pending starts another request.
     */
    private var quickChoiceResponse: FundMarketInfoQuickChoiceResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            quickChoiceResponse = savedInstanceState.getParcelable(KEY_SAVED_QUICK_CHOICE_RESPONSE)
        }
    }

    override fun onResume() {
        super.onResume()
        if (quickChoiceResponse == null) {
            loadQuickChoices()
        } else {
            populateQuickChoices()
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable(KEY_SAVED_QUICK_CHOICE_RESPONSE, quickChoiceResponse)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set the orientation of the keys container
        val useVerticalOrientation = resources.getBoolean(R.bool.sni_easy_fund_choice_keys_orientation_vertical)
        // The orientation comes from a boolean resource, so resource qualifiers can lay the keys
        // out vertically in one configuration and horizontally in another.
        val orientation = if (useVerticalOrientation) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        val keysContainer = view.findViewById<LinearLayout>(R.id.fragment_easy_fund_choice_keys_container)
        keysContainer.orientation = orientation
    }

    override fun getLayoutId(): Int = R.layout.fragment_easy_fund_choice
    override fun getScreenName(): String = "se.belleto.calritix.feature.savingsinvestments.funds.market.EasyFundChoiceFragment"

    /**
     * Only a dialog result of 200 triggers reload(); any other code is ignored.
     */
    override fun onDialogResult(statusCode: Int, extra: Bundle?) {
        when (statusCode) {
            200 -> {
                reload()
            }
        }
    }

    override fun onRetryResult(statusCode: Int, extra: Bundle?) {
        when (statusCode) {
            200 -> {
                loadQuickChoices()
            }
        }
    }

    /**
     * The response is stored only for the quick-choice tag, but loading is switched off for
     * whatever tag arrived. A null response is stored as null, and populateQuickChoices then
     * builds nothing.
     */
    override fun onResponse(response: HttpResponse?, tag: String?, extra: Bundle?) {
        if (EXCHANGE_KEY_QUICK_CHOICE == tag) {
            quickChoiceResponse = response as FundMarketInfoQuickChoiceResponse?
            this.populateQuickChoices()
        }
        setLoading(tag, false)
    }

    /**
     * Receives clicks on tags in the disclaimer spans built in populateQuickChoices and does
     * nothing with them.
     */
    override fun onTagClick(element: HtmlToSpanBuilder.TagElement) {
        // no action
    }

    /**
     * Make a request to fill up the choices of quick choice keys.
     */
    fun loadQuickChoices() {
        // Cleared first so that onResume keeps treating the data as missing until onResponse fills
        // it.
        quickChoiceResponse = null
        val queryRequest = TdeLinkRequest(TdeLinkProvider.linkFor("FundMarketinfoQuickChoice"))
        // The tag passed here is the one onResponse compares against, and it is also the key under
        // which setLoading shows progress.
        val callback = TdeRestCallback(this, FundMarketInfoQuickChoiceResponse::class.java, 200, EXCHANGE_KEY_QUICK_CHOICE)
        setLoading(EXCHANGE_KEY_QUICK_CHOICE, true)
        execute(queryRequest, callback)
    }

    /**
     * Show the quick choices to the user.
     */
    fun populateQuickChoices() {
        val animationEntities = ArrayList<View>()
        val view = view
        val viewResponse = quickChoiceResponse
        // Rendering needs both a response and a live view. Without either, nothing is built and
        // the animation loop below runs over an empty list.
        if (viewResponse != null && view != null) {
            val texts: Texts? = viewResponse.texts
            val introductionView = view.findViewById<View>(R.id.fragment_easy_fund_choice_introduction)
            // Hidden now and shown by the animation loop, which makes every collected view visible
            // as its animation is set up.
            introductionView.visibility = View.INVISIBLE
            animationEntities.add(introductionView)
            if (texts != null) {
                val introductionTextView = view.findViewById<BelletoTextView>(R.id.fragment_easy_fund_choice_introduction_text)
                introductionTextView.text = texts.introductionText
            }

            val easyFundsContainerView = view.findViewById<LinearLayout>(R.id.fragment_easy_fund_choice_container)
            // Rows are built only into an empty container. A later call, such as on resume or
            // after a fresh response, re-animates the rows already there and does not rebuild them
            // from the new data.
            if (easyFundsContainerView.childCount == 0) {
                // Create the items and add them
                val res = resources
                val quickChoices = CollectionUtil.safeList(viewResponse.quickChoices)
                for (quickChoice in quickChoices) {
                    // Null entries are skipped, and a choice whose EasyFundInfo has an empty id
                    // gets no row.
                    if (quickChoice != null && res != null) {
                        val fundInfo = EasyFundInfo(res, quickChoice)
                        if (!TextUtils.isEmpty(fundInfo.id)) {
                            val layoutInflater = easyFundsContainerView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val fundRoot = layoutInflater.inflate(R.layout.easy_fund, easyFundsContainerView, false)
                            val fundTitleView = fundRoot.findViewById<BelletoTextView>(R.id.easy_fund_title)
                            fundTitleView.text = fundInfo.name
                            val fundDescriptionView = fundRoot.findViewById<BelletoTextView>(R.id.easy_fund_description)
                            fundDescriptionView.text = fundInfo.description
                            val fundChart = fundRoot.findViewById<PieChartDiagramView>(R.id.easy_fund_chart)
                            val percentages = fundInfo.percentages
                            val colors = fundInfo.colorsFor(easyFundsContainerView.context)
                            // A choice with no percentages or no colours is skipped and gets no
                            // row.
                            if (percentages.size < 1 || colors.size < 1) {
                                continue
                            }
                            fundChart.percentages = percentages
                            fundChart.colors = colors
                            fundChart.invalidate()
                            val fundButtonView = fundRoot.findViewById<View>(R.id.easy_fund_button)
                            fundButtonView.setOnClickListener(FundInfoClickListener(this, this, fundInfo))
                            // Added invisible so the row appears only when its own staggered
                            // animation is set up.
                            fundRoot.visibility = View.INVISIBLE
                            easyFundsContainerView.addView(fundRoot)
                            animationEntities.add(fundRoot)
                        }
                    }
                }
            } else {
                // View already populated, just animate them in
                val viewCount = easyFundsContainerView.childCount
                for (i in 0 until viewCount) {
                    animationEntities.add(easyFundsContainerView.getChildAt(i))
                }
            }

            val disclaimerString: String? = texts?.disclaimerText
            // The disclaimer is parsed as HTML-like markup into spans, with an empty element map
            // and this fragment as the tag listener. Without disclaimer text the view keeps the
            // visibility the layout gives it and is not animated.
            if (texts != null && disclaimerString != null) {
                val elements = HashMap<String, Any>()
                val disclaimerBuilder = HtmlToSpanBuilder(disclaimerString, elements, this, null)
                val disclaimerText = disclaimerBuilder.build(view.context)
                val disclaimerView = view.findViewById<BelletoTextView>(R.id.fragment_easy_fund_choice_disclaimer_text)
                disclaimerView.text = disclaimerText
                disclaimerView.visibility = View.VISIBLE
                animationEntities.add(disclaimerView)
            }
        }
        val items = animationEntities.toTypedArray()
        val appContext = ApplicationContext.context
        // ApplicationContext.context must be set at this point, because the !! throws otherwise.
        val staggerDelay = appContext!!.resources.getInteger(R.integer.animation_duration_stagger_items)
        var delay = 0L
        // Each view starts 400 px to the right and transparent, then slides and fades in over 300
        // ms. The start delays grow by the stagger resource, so with a stagger of 50 three views
        // start at 0, 50 and 100 ms.
        for (item in items) {
            item.translationX = 400f
            item.alpha = 0.0f
            item.visibility = View.VISIBLE
            item.animate()
                    .translationX(0f)
                    .alpha(1.0f)
                    .setInterpolator(DecelerateInterpolator())
                    .setStartDelay(delay)
                    .duration = 300L
            delay += staggerDelay.toLong()
        }
    }

    /**
     * The first key names the response in the saved bundle. The second tags the request so that
     * its response and its loading state can be recognised.
     */
    companion object {
        private const val KEY_SAVED_QUICK_CHOICE_RESPONSE = "savedQuickChoiceResponse"
        private const val EXCHANGE_KEY_QUICK_CHOICE = "exchangeIdQuickChoice"
    }
}
