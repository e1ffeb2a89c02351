/*
 * Observes intent-service responses and reacts in one of two ways chosen by mode. In mode 0 the
 * fragment is the landing page, and the handler rebuilds its document list, error banner and
 * empty-content sections from the intents that are currently available. In any other mode the
 * fragment is the form screen, and the handler loads the form, shows a not-accessible dialog or
 * shows an error banner. The fragment passed in must be of the class the mode's branch casts to,
 * or onChanged throws ClassCastException.
 */
package se.belleto.calritix.feature.salesandservices;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.xwray.groupie.Item;
import com.xwray.groupie.Section;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.datamodels.CustomerType;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.runtime.config.AppConfigStore;
import se.belleto.calritix.core.runtime.session.SessionStoreKt;
import se.belleto.calritix.feature.salesandservices.databinding.FragmentSalesAndServicesBinding;
import se.belleto.calritix.feature.salesandservices.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.salesandservices.model.FormInfo;
import se.belleto.calritix.feature.salesandservices.viewmodel.SalesAndServicesViewModel;
import se.belleto.calritix.lib.dynamicformintent.viemodel.IntentResponse;
import se.belleto.calritix.lib.dynamicformintent.viemodel.IntentServiceViewModel;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.listitems.OakBannerItem;
import se.belleto.calritix.ui.listitems.OakCopyTextItem;
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem;
import java.util.Objects;

import kotlin.Unit;
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig;
import se.belleto.calritix.ui.listsections.OakSection;
import se.belleto.calritix.ui.utils.OakText;

public final class SecurityQuoteClickHandler implements Observer {
    /**
     * 0 selects the landing-page branch; every other value selects the form-screen branch.
     */
    public final int mode;
    /**
     * Held as a plain Fragment and cast on each onChanged call:
     * SalesAndServicesLandingPageFragment for mode 0, SalesAndServicesFragment otherwise.
     */
    public final Fragment fragment;
    public SecurityQuoteClickHandler(Fragment fragment, int mode){
        this.mode = mode; this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object result) {
        switch (mode) {
            case 0:{
                // The observed value may be null; both branches check for null before reading
                // getIntentAllowed.
                IntentResponse response = (IntentResponse) result;
                SalesAndServicesLandingPageFragment fragment = (SalesAndServicesLandingPageFragment) this.fragment;
                Section listSection = fragment.listSection;
                // A fresh, empty section is built on each emission, so rows from an earlier
                // response never carry over.
                Section section = new OakSection(null, CollectionsKt.emptyList());
                Item accountStatementListItem;
                // Each intent row is created only when the intent service reports its type and
                // subtype pair as available. The click lambda returns Unit.INSTANCE so it can
                // serve as a Kotlin () -> Unit.
                if (fragment.getIntentServiceViewModel().isIntentAvailable("ACCOUNTING", "ACCOUNT_STATEMENT")) {
                    accountStatementListItem = fragment.createDocumentListItem(R.string.landing_page_order_document_account_statement, R.string.landing_page_order_document_account_statement_description, null,
                            () -> { fragment.onAccountStatementClicked(); return Unit.INSTANCE; });
                } else {
                    accountStatementListItem = null;
                }

                Item yearlyStatementListItem;
                if (fragment.getIntentServiceViewModel().isIntentAvailable("ACCOUNTING", "ANNUAL_STATEMENT")) {
                    yearlyStatementListItem = fragment.createDocumentListItem(R.string.landing_page_order_document_yearly_statement, R.string.landing_page_order_document_yearly_statement_description, null,
                            () -> { fragment.onYearlyStatementClicked(); return Unit.INSTANCE; });
                } else {
                    yearlyStatementListItem = null;
                }

                Item capitalAndInterestRateListItem;
                if (fragment.getIntentServiceViewModel().isIntentAvailable("ACCOUNTING", "CAPITAL_INTEREST_RATE_STATEMENT")) {
                    capitalAndInterestRateListItem = fragment.createDocumentListItem(R.string.landing_page_order_document_capital_and_interest_rate_statement, R.string.landing_page_order_document_capital_and_interest_rate_statement_description, null,
                            () -> { fragment.onCapitalAndInterestRateStatementClicked(); return Unit.INSTANCE; });
                } else {
                    capitalAndInterestRateListItem = null;
                }

                Item gdprListItem;
                // The GDPR row needs both the feature flag and the intent to be available.
                if (FeatureFlagsKt.featureFlags.isEnabled("sb-6475_AppGDPRRequestForm")
                        && fragment.getIntentServiceViewModel().isIntentAvailable("GENERAL", "GDPR_INQUIRY")) {
                    // Only the GDPR row passes a MaxLinesConfig, with Integer.MAX_VALUE lines and
                    // END truncation, so its description is not cut short by a line cap. Every
                    // other row passes null.
                    gdprListItem = fragment.createDocumentListItem(R.string.landing_page_order_document_gdpr, R.string.landing_page_order_document_gdpr_description, new MaxLinesConfig(Integer.MAX_VALUE, TextUtils.TruncateAt.END),
                            () -> { fragment.onGDPRClicked(); return Unit.INSTANCE; });
                } else {
                    gdprListItem = null;
                }

                // Taken before the economic overview and English statement rows, so it covers only
                // the four intent-driven rows. The check below adds the other two.
                boolean anyItem = accountStatementListItem != null || yearlyStatementListItem != null
                        || capitalAndInterestRateListItem != null || gdprListItem != null;

                // The economic overview is only offered to private customers
                Item economicOverviewItem;
                if (AppConfigStore.getInstance().isEconomicOverviewEnabled()
                        && SessionStoreKt.sessionStore.getSession().getCustomerType() == CustomerType.PRIVATE) {
                    economicOverviewItem = fragment.createDocumentListItem(R.string.landing_page_order_document_economic_overview, R.string.landing_page_order_document_economic_overview_description, null,
                            () -> { fragment.onEconomicOverviewClicked(); return Unit.INSTANCE; });
                } else {
                    economicOverviewItem = null;
                }

                Item bankStatementInEnglishItem;
                if (fragment.getIntentServiceViewModel().isIntentAvailable("GENERAL", "BANK_CERTIFICATE_ENGLISH")) {
                    bankStatementInEnglishItem = fragment.createDocumentListItem(R.string.landing_page_order_document_bank_statement_in_english, R.string.landing_page_order_document_bank_statement_in_english_description, null,
                            () -> { fragment.onBankStatementInEnglishClicked(); return Unit.INSTANCE; });
                } else {
                    bankStatementInEnglishItem = null;
                }

                // When no row exists, the section is left empty, but it is still placed in
                // listSection below.
                if (anyItem || economicOverviewItem != null || bankStatementInEnglishItem != null) {
                    // Every present item is followed by its own divider
                    OakFullBleedDividerItem dividerItem1 = accountStatementListItem != null ? new OakFullBleedDividerItem() : null;
                    OakFullBleedDividerItem dividerItem2 = yearlyStatementListItem != null ? new OakFullBleedDividerItem() : null;
                    OakFullBleedDividerItem dividerItem3 = capitalAndInterestRateListItem != null ? new OakFullBleedDividerItem() : null;
                    OakFullBleedDividerItem dividerItem4 = economicOverviewItem != null ? new OakFullBleedDividerItem() : null;
                    OakFullBleedDividerItem dividerItem5 = bankStatementInEnglishItem != null ? new OakFullBleedDividerItem() : null;
                    OakFullBleedDividerItem dividerItem6 = gdprListItem != null ? new OakFullBleedDividerItem() : null;
                    // filterNotNull drops each missing row together with its null divider. If only
                    // the yearly and GDPR rows exist, the section gets four items: yearly,
                    // divider, GDPR, divider. The display order puts GDPR last, not in the order
                    // the rows were built.
                    section.update(ArraysKt.filterNotNull(new Item[]{accountStatementListItem, dividerItem1, yearlyStatementListItem, dividerItem2,
                            capitalAndInterestRateListItem, dividerItem3, economicOverviewItem, dividerItem4,
                            bankStatementInEnglishItem, dividerItem5, gdprListItem, dividerItem6}), true);
                }

                // This replaces the list's whole content with a single group, which may be empty.
                listSection.update(CollectionsKt.listOf(section), true);
                // Both sections are cleared first so that repeated emissions do not stack banners
                // or empty-state texts.
                fragment.bannerSection.clear();
                fragment.emptyContentSection.clear();
                // A null response shows no banner and falls through to the empty-content check.
                if (response != null && !response.getIntentAllowed()) {
                    // The banner title repeats the economic overview condition above. The title
                    // differs by whether that row is offered.
                    fragment.bannerSection.add(new OakBannerItem(OakBanner.OakBannerType.ERROR,
                            new OakText(AppConfigStore.getInstance().isEconomicOverviewEnabled()
                                    && SessionStoreKt.sessionStore.getSession().getCustomerType() == CustomerType.PRIVATE
                                    ? R.string.intent_error_title
                                    : R.string.intent_empty_content_title),
                            new OakText(R.string.intent_error_message), null));
                } else if (listSection.getItemCount() == 0) {
                    // The empty-content text appears only when there is no banner and listSection
                    // reports zero items.
                    OakText emptyText = new OakText(R.string.intent_empty_content_message);
                    // The item id is a hash of the layout and the text, so the same message yields
                    // the same id on every emission.
                    fragment.emptyContentSection.add(new OakCopyTextItem(emptyText,
                            Objects.hash(R.layout.oak_copy_text_layout, emptyText)));
                }
            } break;
            default: {
                IntentResponse response = (IntentResponse) result;
                SalesAndServicesFragment fragment = (SalesAndServicesFragment) this.fragment;
                // formInfo is rebuilt from the navigation arguments on each emission, so the null
                // checks below see the value set here. String.valueOf turns a null type or subtype
                // into the text "null".
                fragment.formInfo = new FormInfo(fragment.getArgs().getType(), fragment.getArgs().getSubType());
                // The form loads only when the response allows the intent and the type and subtype
                // pair is available. The return skips the dialog and banner handling.
                if (response != null && response.getIntentAllowed()) {
                    IntentServiceViewModel intentServiceViewModel = fragment.intentServiceViewModelLazy.getValue();
                    FormInfo formInfo = fragment.formInfo;
                    String type = String.valueOf(formInfo != null ? formInfo.getType() : null);
                    formInfo = fragment.formInfo;
                    if (intentServiceViewModel.isIntentAvailable(type, String.valueOf(formInfo != null ? formInfo.getSubType() : null))) {
                        SalesAndServicesViewModel viewModel = fragment.getViewModel();
                        formInfo = fragment.formInfo;
                        String formType = String.valueOf(formInfo != null ? formInfo.getType() : null);
                        formInfo = fragment.formInfo;
                        viewModel.loadForm(formType, String.valueOf(formInfo != null ? formInfo.getSubType() : null));
                        return;
                    }
                }
                // Reached with an allowed response only when the intent is not available, which
                // leads to the not-accessible dialog. A null or disallowed response goes to the
                // banner instead.
                if (response != null && response.getIntentAllowed()) {
                    FragmentExtensionsKt.showNotAccessibleDialog(fragment, R.string.intent_unauthorized_title,
                            R.string.intent_unauthorized_message);
                } else {
                    // binding can be null when the fragment has no view, and then the banner
                    // updates are skipped.
                    FragmentSalesAndServicesBinding binding = fragment.binding;
                    OakBanner banner = binding != null ? binding.banner : null;
                    if (banner != null) {
                        banner.setTitle(new OakText(R.string.intent_empty_content_title));
                    }
                    if (banner != null) {
                        banner.setMessageText(new OakText(R.string.intent_error_message));
                        // The banner is made visible only after its title and message are set.
                        banner.setVisibility(android.view.View.VISIBLE);
                    }
                }
            } break;
        }

    }
}
