/*
 * A single Function0 implementation serves as many separate suppliers. The integer passed to the
 * constructor fixes, once, which branch invoke() runs, and every later call runs that same branch
 * again. Branches return feature flags, a link looked up by key, a table of fragment IDs paired
 * with path strings, a UTC time zone, shared factory constants, or ViewModel factories assembled
 * with the androidx InitializerViewModelFactoryBuilder. Because the return type is Object, each
 * caller must know which type its id yields and cast the result to it.
 */
package se.belleto.calritix.feature.accountmanager.account.history.viewmodel;

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import java.util.TimeZone;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.TdeLinkProvider;
import se.belleto.calritix.core.datastorage.StorableExtensionsKt;
import se.belleto.calritix.core.ui.InactivityDebugConfig;
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedRateAccountViewModel;
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel;
import se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.viewmodel.SparkontoPlusViewModel;
import se.belleto.calritix.feature.advisory.customerInventory.data.InventoryAdviceRepositoryImpl;
import se.belleto.calritix.feature.advisory.customerInventory.udf.AdviceViewModelFactory;
import se.belleto.calritix.feature.advisory.customerInventory.udf.AdvisoryCustomerInventoryViewModel;
import se.belleto.calritix.feature.advisory.customerInventory.udf.EconomyQuestionViewModel;
import se.belleto.calritix.feature.advisory.customerInventory.udf.EnrollInitializer;
import se.belleto.calritix.feature.advisory.customerInventory.udf.InventoryAdviceSummaryViewModel;
import se.belleto.calritix.feature.advisory.customerInventory.udf.InventoryAdviceViewModel;
import se.belleto.calritix.feature.advisory.customerInventory.udf.PensionQuestionViewModel;
import se.belleto.calritix.feature.aggregation.webview.AggregationWebViewInterface;
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollViewModel;
import se.belleto.calritix.feature.dataconsent.DataSettingsViewModel;
import se.belleto.calritix.feature.dictionary.ui.DictionaryViewModel;
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorAnalyticsBuilder;
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs;

/**
 * Implements the raw Kotlin Function0 so an instance can be passed wherever a no-argument lambda
 * is expected. invoke() returns Object, not a typed value.
 */
public final class FeatureProvider implements Function0 {

    // Selects which value invoke() supplies.
    public final int id;

    /**
     * The id is stored as given and never checked. Any value outside 0 to 28, negative ones
     * included, reaches the default branch of invoke().
     */
    public FeatureProvider(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        // The switch runs on every call and nothing is cached, so each invoke() evaluates its
        // branch again and reads flags and config values as they are at that moment.
        switch (this.id) {
            case 0:
                // Wraps the current state of the new-navigation flag as a Boolean. Id 20 runs the
                // same expression, so both ids give the same answer at the same moment.
                return Boolean.valueOf(NavigationConfigs.ShowNewNavigation.INSTANCE.isEnabled());
            case 1:
                // Delegates to TdeLinkProvider with a fixed key. The result is whatever getLink
                // returns for that key.
                return TdeLinkProvider.Companion.getLink("FinanceMgmtGetTransactions");
            case 2:
                // Each Pair links a fragment resource ID from R.id, or in five entries a plain
                // integer from 0 to 4, to a slash-separated path string. The paths nest from the
                // shared accounts root down to the screen; for example, sparkontoVerifyFragment is
                // paired with the path ending in open-sparkonto-plus/review-approve.
                // sparkontoPlusStartPageFragment and sparkontoPlusFragment share the same
                // enter-name path. A new array of Pairs is created on each call and passed to
                // MapsKt.j.
                return MapsKt.j(new Pair[]{new Pair(Integer.valueOf(R.id.accountOverviewFragment), "accounts"), new Pair(Integer.valueOf(R.id.openAccountOverviewFragment), "accounts/open-account"), new Pair(Integer.valueOf(R.id.savingsOverviewFragment), "accounts/open-account/open-savings-account"), new Pair(Integer.valueOf(R.id.sparkontoPlusStartPageFragment), "accounts/open-account/open-savings-account/open-sparkonto-plus/enter-name"), new Pair(Integer.valueOf(R.id.sparkontoPlusFragment), "accounts/open-account/open-savings-account/open-sparkonto-plus/enter-name"), new Pair(0, "accounts/open-account/open-savings-account/open-sparkonto-plus/kyc"), new Pair(Integer.valueOf(R.id.sparkontoVerifyFragment), "accounts/open-account/open-savings-account/open-sparkonto-plus/review-approve"), new Pair(1, "accounts/open-account/open-savings-account/open-sparkonto-plus/confirmation"), new Pair(Integer.valueOf(R.id.extendFixedRateAccountFragment), "accounts/prolong-fastr\u00e4ntekonto/choose-fastr\u00e4ntekonto"), new Pair(Integer.valueOf(R.id.extendFixedRateAccountSettingsFragment), "accounts/prolong-fastr\u00e4ntekonto/make-your-choices"), new Pair(Integer.valueOf(R.id.extendFixedRateAccountVerifyFragment), "accounts/prolong-fastr\u00e4ntekonto/review-approve"), new Pair(2, "accounts/prolong-fastr\u00e4ntekonto/confirmation"), new Pair(Integer.valueOf(R.id.openFixedRateAccountFragment), "accounts/open-account/open-savings-account/open-fastr\u00e4ntekonto/enter-details"), new Pair(Integer.valueOf(R.id.selectAccountDetailsFragment), "accounts/open-account/open-savings-account/open-fastr\u00e4ntekonto/choose-yield-account"), new Pair(Integer.valueOf(R.id.verifyAndApproveFragment), "accounts/open-account/open-savings-account/open-fastr\u00e4ntekonto/review-approve"), new Pair(3, "accounts/open-account/open-savings-account/open-fastr\u00e4ntekonto/kyc"), new Pair(4, "accounts/open-account/open-savings-account/open-fastr\u00e4ntekonto/confirmation")});
            case 3: {
                // Registers one initializer for OpenFixedRateAccountViewModel, keyed by the result
                // of Reflection.a.b on that class. The built androidx factory throws
                // IllegalArgumentException when asked to create any class that has no initializer
                // registered.
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(OpenFixedRateAccountViewModel.class), new ScreenInitializer(11));
                return builder.build();
            }
            case 4: {
                // Follows the same pattern as id 3 for the same ViewModel and differs only in the
                // integer passed to ScreenInitializer. Ids 9, 10 and 11 repeat it with 18, 19 and
                // 20.
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(OpenFixedRateAccountViewModel.class), new ScreenInitializer(13));
                return builder.build();
            }
            case 5: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                // Ids 5 through 8 target ExtendFixedRateAccountViewModel and pass
                // ScreenInitializer 14, 15, 16 and 17 in turn. Each call returns a separate
                // factory.
                builder.addInitializer(Reflection.a.b(ExtendFixedRateAccountViewModel.class), new ScreenInitializer(14));
                return builder.build();
            }
            case 6: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(ExtendFixedRateAccountViewModel.class), new ScreenInitializer(15));
                return builder.build();
            }
            case 7: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(ExtendFixedRateAccountViewModel.class), new ScreenInitializer(16));
                return builder.build();
            }
            case 8: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(ExtendFixedRateAccountViewModel.class), new ScreenInitializer(17));
                return builder.build();
            }
            case 9: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(OpenFixedRateAccountViewModel.class), new ScreenInitializer(18));
                return builder.build();
            }
            case 10: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(OpenFixedRateAccountViewModel.class), new ScreenInitializer(19));
                return builder.build();
            }
            case 11: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(OpenFixedRateAccountViewModel.class), new ScreenInitializer(20));
                return builder.build();
            }
            case 12: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                // Id 12 is the only branch that builds a factory for SparkontoPlusViewModel, using
                // ScreenInitializer 21.
                builder.addInitializer(Reflection.a.b(SparkontoPlusViewModel.class), new ScreenInitializer(21));
                return builder.build();
            }
            case 13:
                // Looks up the zone by its ID string. getTimeZone falls back to GMT for IDs it
                // does not recognise, but UTC is a standard ID.
                return TimeZone.getTimeZone("UTC");
            case 14: {
                // Ids 14 through 18 each create their own InventoryAdviceRepositoryImpl. Factories
                // from different ids, or from two calls with the same id, therefore never share a
                // repository instance.
                InventoryAdviceRepositoryImpl inventoryAdviceRepositoryImpl = new InventoryAdviceRepositoryImpl();
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(AdvisoryCustomerInventoryViewModel.class), new AdviceViewModelFactory(inventoryAdviceRepositoryImpl, 0));
                return builder.build();
            }
            case 15: {
                InventoryAdviceRepositoryImpl inventoryAdviceRepositoryImpl2 = new InventoryAdviceRepositoryImpl();
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                // The integer after the repository differs per ViewModel: 0 for the customer
                // inventory, 1 for economy questions, 4 for pension questions, 3 for inventory
                // advice and 2 for its summary. The ids 14 to 18 follow a different order from
                // these integers.
                builder.addInitializer(Reflection.a.b(EconomyQuestionViewModel.class), new AdviceViewModelFactory(inventoryAdviceRepositoryImpl2, 1));
                return builder.build();
            }
            case 16: {
                InventoryAdviceRepositoryImpl inventoryAdviceRepositoryImpl3 = new InventoryAdviceRepositoryImpl();
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(PensionQuestionViewModel.class), new AdviceViewModelFactory(inventoryAdviceRepositoryImpl3, 4));
                return builder.build();
            }
            case 17: {
                InventoryAdviceRepositoryImpl inventoryAdviceRepositoryImpl4 = new InventoryAdviceRepositoryImpl();
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(InventoryAdviceViewModel.class), new AdviceViewModelFactory(inventoryAdviceRepositoryImpl4, 3));
                return builder.build();
            }
            case 18: {
                InventoryAdviceRepositoryImpl inventoryAdviceRepositoryImpl5 = new InventoryAdviceRepositoryImpl();
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                builder.addInitializer(Reflection.a.b(InventoryAdviceSummaryViewModel.class), new AdviceViewModelFactory(inventoryAdviceRepositoryImpl5, 2));
                return builder.build();
            }
            case 19:
                // Returns a new AggregationWebViewInterface on every call.
                return new AggregationWebViewInterface();
            case 20:
                return Boolean.valueOf(NavigationConfigs.ShowNewNavigation.INSTANCE.isEnabled());
            case 21: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                // Registers BiometricEnrollViewModel with EnrollInitializer and argument 8,
                // instead of ScreenInitializer.
                builder.addInitializer(Reflection.a.b(BiometricEnrollViewModel.class), new EnrollInitializer(8));
                return builder.build();
            }
            case 22:
                // Ids 22 and 23 both return the DataSettingsViewModel.FACTORY field, so no new
                // factory is built.
                return DataSettingsViewModel.FACTORY;
            case 23:
                return DataSettingsViewModel.FACTORY;
            case 24:
                // Reads the stored DisableInactivityWarning setting at call time through readValue
                // and returns whatever that yields.
                return StorableExtensionsKt.readValue(InactivityDebugConfig.DisableInactivityWarning.INSTANCE);
            case 25:
                // Returns the shared DictionaryViewModel.FACTORY instead of building a factory.
                return DictionaryViewModel.FACTORY;
            case 26:
                return new DobMinorAnalyticsBuilder();
            case 27:
                return new DobMinorAnalyticsBuilder();
            case 28:
                return new DobMinorAnalyticsBuilder();
            // Ids 26, 27 and 28, and every id not matched above, negative ones included, return a
            // new DobMinorAnalyticsBuilder. An id outside the listed cases therefore raises no
            // error and yields this object.
            default:
                return new DobMinorAnalyticsBuilder();
        }
    }
}
