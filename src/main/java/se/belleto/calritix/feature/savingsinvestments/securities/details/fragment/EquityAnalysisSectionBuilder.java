/*
 * Supplies two values for EquityAnalysisFragment, chosen by the constructor id. Id 0 returns the
 * security id from the fragment's lazily created navigation arguments, and any other id builds a
 * Groupie Section that renders the fragment's analysis. The section is filled in a fixed order: a
 * double spacer, label and value info rows, one bullet item per bullet, a header and body pair per
 * research section, then an optional disclaimer link. getAnalysis is called again for each field
 * rather than read once.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment;

import com.xwray.groupie.Section;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.ResearchSection;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem;
import se.belleto.calritix.ui.listitems.OakBulletItem;
import se.belleto.calritix.ui.listitems.OakCopyTextItem;
import se.belleto.calritix.ui.listitems.OakLinkItem;
import se.belleto.calritix.ui.listitems.OakSpaceItem;
import se.belleto.calritix.ui.listitems.OakSpacingSize;
import se.belleto.calritix.ui.bullet.OakBulletConfig;
import se.belleto.calritix.ui.utils.OakText;

public final class EquityAnalysisSectionBuilder implements Function0<Object> {
    // Selects which value this callback produces.
    public final int actionId;
    public final EquityAnalysisFragment fragment;

    public EquityAnalysisSectionBuilder(EquityAnalysisFragment equityAnalysisFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = equityAnalysisFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.actionId;
        EquityAnalysisFragment equityAnalysisFragment = this.fragment;
        switch (i) {
            case 0:
                // Lazy.getValue creates the arguments on first use; this case returns the security
                // id itself, not Unit.
                return ((EquityAnalysisFragmentArgs) ((Lazy) equityAnalysisFragment.args).getValue()).getSecurityId();
            default:
                Section section = new Section();
                section.add(new OakSpaceItem(OakSpacingSize.DOUBLE));
                List recommendationItems = EquityAnalysisFragment.createInfoItems(equityAnalysisFragment.getAnalysis().getRecommendation(), R.string.overview_analysis_recommendation, equityAnalysisFragment.getAnalysis().getRecommendationDescription());
                String targetPrice = equityAnalysisFragment.getAnalysis().getTargetPrice();
                OakLinkItem oakLinkItem = null;
                List targetPriceItems = EquityAnalysisFragment.createInfoItems(targetPrice, R.string.overview_analysis_target_price_label, null);
                // Last price and upside rows are built only when their value is non-null,
                // otherwise their slot stays null; recommendation, target price, created and
                // published rows are always requested.
                List lastPriceItems = equityAnalysisFragment.getAnalysis().getLastPrice() != null ? EquityAnalysisFragment.createInfoItems(equityAnalysisFragment.getAnalysis().getLastPrice(), R.string.market_indices_table_column_last_text, null) : null;
                String upside = equityAnalysisFragment.getAnalysis().getUpside();
                List upsideItems = upside != null ? EquityAnalysisFragment.createInfoItems(upside, R.string.overview_analysis_upside, equityAnalysisFragment.getAnalysis().getUpsideDescription()) : null;
                // filterNotNull drops any null list and flatten joins the rest in array order, so
                // with no last price and no upside the rows run recommendation, target price,
                // created, published.
                section.addAll(CollectionsKt.flatten((Iterable) ArraysKt.filterNotNull(new List[]{recommendationItems, targetPriceItems, lastPriceItems, upsideItems, EquityAnalysisFragment.createInfoItems(equityAnalysisFragment.getAnalysis().getCreated(), R.string.overview_analysis_created_label, null), EquityAnalysisFragment.createInfoItems(equityAnalysisFragment.getAnalysis().getPublished(), R.string.overview_analysis_published_label, null)})));
                List itemsBuilder = new ArrayList();
                Iterable bullets = equityAnalysisFragment.getAnalysis().getBullets();
                ArrayList bulletItems = new ArrayList();
                // Each bullet becomes one bullet item with the default bullet icon colour; an
                // empty bullet list adds nothing.
                for (CharSequence oakText : (Iterable<CharSequence>) bullets) {
                    bulletItems.add(new OakBulletItem(new OakBulletConfig(new OakText(oakText, 0), R.color.bullet_icon_default, null, null, null)));
                }
                itemsBuilder.addAll(bulletItems);
                Iterable researchSections = equityAnalysisFragment.getAnalysis().getResearchSections();
                ArrayList researchItems = new ArrayList();
                // Each research section adds exactly two items, its title header then its body
                // text, so three sections add six items.
                for (ResearchSection researchSection : (Iterable<ResearchSection>) researchSections) {
                    List sectionBuilder = new ArrayList();
                    sectionBuilder.add(new OakBodyHeaderItem(new OakText(researchSection.getTitle(), 0)));
                    sectionBuilder.add(new OakCopyTextItem(new OakText(researchSection.getText(), 0)));
                    researchItems.addAll(sectionBuilder);
                }
                itemsBuilder.addAll(researchItems);
                section.addAll(itemsBuilder);
                String disclaimerUrl = equityAnalysisFragment.getAnalysis().getDisclaimerUrl();
                // listOfNotNull turns a null disclaimer URL into an empty list, so the section
                // then ends without a link; oakLinkItem is only that null fallback.
                section.addAll(CollectionsKt.listOfNotNull(disclaimerUrl != null ? new OakLinkItem(OakLink.LinkType.EXTERNAL, new OakText(R.string.overview_analysis_disclaimer_link), () -> {
                    // The click handler captures disclaimerUrl and the fragment's openUrl and
                    // hands both to a new CompanyDescriptionAction on each tap.
                    new CompanyDescriptionAction(equityAnalysisFragment.getOpenUrl(), disclaimerUrl).consume();
                    return Unit.INSTANCE;
                }) : oakLinkItem));
                return section;
        }
    }
}
