/*
 * Loads one fund's details and turns the response into what the fund page shows. loadFundDetails
 * picks an id from the opener's fund and marks the load as started in both isLoading and
 * viewState. It then fetches the fund in viewModelScope. On success, toUiData maps the response
 * into fundDetails and viewState becomes Success; on error, viewState carries the general errors.
 * Either way isLoading falls back to false. The helpers change and format turn numbers into
 * comma-decimal text and pick a trend colour by sign.
 */
package se.belleto.calritix.feature.fundDetail.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.fundDetail.data.FundDetailResponse
import se.belleto.calritix.feature.fundDetail.data.FundDetailService
import se.belleto.calritix.feature.fundDetail.ui.model.FundChangeUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundDetailUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundDetailsTabUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundDocumentUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundFeesUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundMoreInfoUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundOtherDetailsUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundOverviewUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundPlacementsUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundRatingUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundTradeActions
import se.belleto.calritix.feature.fundDetail.ui.model.FundTradingInfoUiData
import se.belleto.calritix.feature.fundDetail.ui.model.FundUiData

/** Loads a fund from the bank's fund market for the fund page. */
class FundDetailViewModel : ViewModel(), ManagedViewModel {

    /**
     * Created once for the ViewModel and used by every load.
     */
    private val service = createService(FundDetailService::class.java)

    /**
     * Loading while a request runs, then Success or Error for its result.
     */
    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * Null until the first successful load; an error leaves the last loaded details in place.
     */
    private val _fundDetails = MutableStateFlow<FundDetailUiData?>(null)
    val fundDetails: StateFlow<FundDetailUiData?> = _fundDetails

    /**
     * True from the start of a load until its result, success or error, has been handled.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /** Fetches [fund] by its fund code, or its ISIN where the opener gave no code; without either nothing is fetched. */
    fun loadFundDetails(isLoggedIn: Boolean, fund: FundUiData?) {
        // The code wins when it is not blank. For example, code "  " and isIn "X" gives "X". A
        // null fund, or one where both are blank, returns here with no state changed.
        val id = fund?.code?.takeIf { it.isNotBlank() } ?: fund?.isIn?.takeIf { it.isNotBlank() } ?: return
        // Both states are set before the coroutine starts, so observers see the load begin at
        // once.
        _isLoading.value = true
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // Overlapping loads are not cancelled; each writes its own result when it finishes, so
            // the one finishing last is what stays shown.
            when (val result = service.getFund(id)) {
                is RepoResult.Success -> {
                    // isLoggedIn is taken as it was when the load was called and decides the trade
                    // buttons.
                    _fundDetails.value = result.data.toUiData(isLoggedIn)
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> {
                    // The error list is filled only when errorMessages is a RemoteErrorMessages;
                    // any other kind gives an empty list, still with showDialog set.
                    val errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty()
                    _viewState.value = ManagedViewState.Error(errors = errors, showDialog = true)
                }
            }
            // Reached after both branches, so the flag is cleared on success and on error alike.
            _isLoading.value = false
        }
    }

    /**
     * Missing texts become "", and fee and key figure numbers go through format. A missing rating
     * or placement falls back to the no-argument FundRatingUiData or FundPlacementsUiData.
     * navPrice keeps BigDecimal's plain text with its point, so 100.0 shows "100.0", where format
     * would give "100". Sector and holding shares are formatted; country shares are passed on as
     * numbers.
     */
    private fun FundDetailResponse.toUiData(isLoggedIn: Boolean) = FundDetailUiData(
        fundId = fundCode,
        isRestricted = isRestricted,
        factSheetUrl = factSheetUrl,
        informationDocumentUrl = informationDocumentUrl,
        overview = FundOverviewUiData(
            aboutText = aboutText.orEmpty(),
            aboutTextSecondary = aboutText.orEmpty(),
            todayPerformance = todayChange?.let { change("", it) },
            risk = risk?.toString().orEmpty(),
            navPrice = navPrice?.let { BigDecimal.valueOf(it).toPlainString() }.orEmpty(),
            navDate = navDate.orEmpty(),
            currency = currency.orEmpty(),
            totalFee = fees.totalFee?.let { format(it) }.orEmpty(),
            sectors = sectors.map { it.name to format(it.share) },
            holdings = holdings.map { it.name to format(it.share) },
            geographicalAllocation = countries.map { it.name to it.share },
        ),
        details = FundDetailsTabUiData(
            history = history.map { change(it.period, it.change) },
            fees = FundFeesUiData(
                totalFee = fees.totalFee?.let(::format), buyFee = fees.buyFee?.let(::format),
                sellFee = fees.sellFee?.let(::format), transactionCost = fees.transactionCost?.let(::format),
                managementFee = fees.managementFee?.let(::format), performanceFee = fees.performanceFee?.let(::format),
                otherCosts = fees.otherCosts?.let(::format), remunerationFee = fees.remunerationFee?.let(::format),
            ),
            rating = rating?.let {
                // A present rating is marked not missing. Its risk class is the fund's own risk,
                // the same value the overview shows.
                FundRatingUiData(
                    isMissing = false,
                    morningstarRating = it.morningstar?.toString().orEmpty(),
                    sustainabilityRating = it.sustainability?.toString().orEmpty(),
                    riskClass = risk?.toString().orEmpty(),
                    sfdrArticle = it.sfdrArticle.orEmpty(),
                    isBestPerformanceGuided = it.bestPerformanceGuided,
                    hasExtraSustainability = it.extraSustainability,
                )
            } ?: FundRatingUiData(),
            tradingInfo = FundTradingInfoUiData(
                tradeDay = tradingInfo.tradeDay, cutOffTime = tradingInfo.cutOffTime,
                visibleInFundAccount = tradingInfo.visibleInFundAccount,
                settlementDaysBuy = tradingInfo.settlementDaysBuy, settlementDaysSell = tradingInfo.settlementDaysSell,
                minimumBuyAmount = tradingInfo.minimumBuyAmount, regularSavingAmount = tradingInfo.regularSavingAmount,
            ),
            placements = placements?.let {
                // A present placement block is marked not missing and copies each account kind's
                // flag.
                FundPlacementsUiData(
                    isMissing = false, ips = it.ips, isk = it.isk, endowment = it.endowment,
                    endowmentPension = it.endowmentPension, premiumPension = it.premiumPension,
                    occupationalPension = it.occupationalPension, fundAccount = it.fundAccount,
                    monthlySaving = it.monthlySaving,
                )
            } ?: FundPlacementsUiData(),
            otherDetails = FundOtherDetailsUiData(
                standardDeviation = keyFigures.standardDeviation?.let(::format),
                sharpeRatio = keyFigures.sharpeRatio?.let(::format),
                alpha = keyFigures.alpha?.let(::format), beta = keyFigures.beta?.let(::format),
                informationRatio = keyFigures.informationRatio?.let(::format),
                trackingError = keyFigures.trackingError?.let(::format),
                benchmarkIndex = keyFigures.benchmarkIndex,
            ),
        ),
        moreInfo = FundMoreInfoUiData(
            fundCompany = fundCompany, startDate = startDate, legalResidence = legalResidence, ppmCode = ppmCode,
            isinCode = isin, fundAssets = fundAssets.orEmpty(), fundAssetsCurrency = fundAssetsCurrency.orEmpty(),
            homepageUrl = homepageUrl.orEmpty(), documents = documents.map { FundDocumentUiData(it.title, it.url) },
        ),
        // Trading is offered to a logged-in customer only.
        tradeActions = FundTradeActions(canBuy = isLoggedIn && canBuy, canSell = isLoggedIn && canSell),
    )

    /**
     * Pairs a period name with its formatted change and a colour by sign. For example, -1.5 gives
     * "-1,5" in the negative colour, and 0.0 gives the high text colour. todayPerformance uses an
     * empty name.
     */
    private fun change(name: String, value: Double) = FundChangeUiData(
        name = name,
        changeValue = format(value),
        colorRes = when {
            // NaN fails both comparisons and so gets the neutral colour.
            value > 0 -> R.color.oak_alias_text_trend_positive
            value < 0 -> R.color.oak_alias_text_trend_negative
            else -> R.color.oak_alias_text_high
        },
    )

    /** "1,25", as the percent and amount formats show a number. */
    private fun format(value: Double): String = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString().replace('.', ',')
}
