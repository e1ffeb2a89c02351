/*
 * Packs many unrelated zero-argument suppliers into one Function0 class, where the integer fixed
 * at construction picks the branch that invoke runs. Branches build repositories, a
 * fragment-to-route map, number formats, coroutine scopes and view-model factory builders, or read
 * live state such as the locale, feature flags, the bank id, debug status, card reminders and the
 * clock. The object caches nothing, so every invoke call builds or reads afresh. Selector 28 logs
 * the user out, so invoking that instance has a side effect. Any selector outside 0 to 28 falls
 * through to the app configuration.
 */
package app.factory;

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.builders.MapBuilder;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

import se.belleto.calritix.analytics.AdobeTrackerHybrid;
import se.belleto.calritix.analytics.adobe.log.Loggable;
import se.belleto.calritix.analytics.adobe.model.TrackableValue;
import se.belleto.calritix.cards.blockandreplace.viewmodel.CardBlockAndReplaceViewModel;
import se.belleto.calritix.cards.creditcardlimit.DefaultCardSelectionHandler;
import se.belleto.calritix.cards.overview.viewmodel.CardViewModelInitializer;
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel;
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel;
import se.belleto.calritix.config.BankRuntimeConfig;
import se.belleto.calritix.core.featureflags.FeatureFlagStore;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.runtime.AppLocale;
import se.belleto.calritix.core.runtime.AppLogoutHelper;
import se.belleto.calritix.core.runtime.AppRestartReason;
import se.belleto.calritix.core.runtime.config.AppConfigStore;
import se.belleto.calritix.core.runtime.config.BankConfigStore;
import se.belleto.calritix.core.services.DebugPrefsService;
import se.belleto.calritix.lending.overview.data.di.LoanOverviewContainer;
import se.belleto.calritix.lending.overview.data.di.ResettableManager;
import se.belleto.calritix.lending.overview.data.remote.LoanOverviewRepository;
import se.belleto.calritix.lending.overview.data.remote.UpcomingLoanPaymentsRepository;
import se.belleto.calritix.lending.renewal.data.di.RenewalFlowContainer;
import se.belleto.calritix.lending.renewal.data.repository.RenewalRepositoryImpl;
import se.belleto.calritix.lib.accounts.utils.AccountFormatter;
import se.belleto.calritix.lib.reminders.data.ReminderRepositoryKt;
import se.belleto.calritix.lib.reminders.model.CardElectronicCommerceReminder;
import se.belleto.calritix.lib.reminders.model.CardElectronicCommerceReminders;
import se.belleto.calritix.lib.reminders.model.ReminderState;
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs;
import se.belleto.calritix.paymenttransfer.directdebit.activity.PaymentDirectDebitMainActivity;
import se.belleto.calritix.ui.oak2.theme.typography.OakTypographyKt;

import ui.ViewModelInitializer;

// Shared Function0 whose result depends on the selector it was created with.
public final class ServiceFactory implements Function0 {
    /**
     * Set once in the constructor and never changed, so a given instance always takes the same
     * switch branch.
     */
    public final int selector;

    /**
     * No range check is made here: an unknown selector, negative ones included, is accepted and
     * later lands in the default branch.
     */
    public ServiceFactory(int selector) {
        this.selector = selector;
    }

    /**
     * Primitive results such as the feature-flag checks and the timestamp are autoboxed to Boolean
     * and Long. Callers must cast the Object to the type their selector produces.
     */
    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0: {
                // Selector 0 deliberately yields null, so callers using it must handle a null
                // result.
                return null;
            }
            case 1: {
                ResettableManager manager = LoanOverviewContainer.resettableManager;
                // A new repository instance is created on every call, so callers that need one
                // shared instance must keep the result themselves.
                return new LoanOverviewRepository();
            }
            case 2: {
                ResettableManager manager = LoanOverviewContainer.resettableManager;
                return new UpcomingLoanPaymentsRepository();
            }
            case 3: {
                int i = PaymentDirectDebitMainActivity.requestCode;
                MapBuilder mapBuilder = new MapBuilder();
                // Seven direct-debit fragment view ids are paired with route strings. If two ids
                // were ever equal, the later put would overwrite the earlier route.
                mapBuilder.put(se.sparbankerna.calritix.R.ViewIds.payment_direct_debit_choose_account_fragment, "autogiro/choose-account");
                mapBuilder.put(se.sparbankerna.calritix.R.ViewIds.payment_direct_debit_confirmation_fragment, "autogiro/confirmation");
                mapBuilder.put(se.sparbankerna.calritix.R.ViewIds.payment_direct_debit_create_fragment, "autogiro/create");
                mapBuilder.put(se.sparbankerna.calritix.R.ViewIds.payment_direct_debit_main_fragment, "autogiro/main");
                mapBuilder.put(se.sparbankerna.calritix.R.ViewIds.payment_direct_debit_mandate_fragment, "autogiro/mandate");
                mapBuilder.put(se.sparbankerna.calritix.R.ViewIds.payment_direct_debit_message_fragment, "autogiro/message");
                mapBuilder.put(se.sparbankerna.calritix.R.ViewIds.payment_direct_debit_search_fragment, "autogiro/search");
                // The map is rebuilt from scratch on each invocation rather than shared.
                return mapBuilder.d();
            }
            case 4: {
                int generation = RenewalFlowContainer.generation;
                return new RenewalRepositoryImpl();
            }
            case 5: {
                Lazy amountFormat = AccountFormatter.amountFormat;
                // The default-locale symbols supply everything except the two separators, which
                // are forced below. This keeps the grouping and decimal marks fixed whatever the
                // device locale is.
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
                symbols.setGroupingSeparator(' ');
                symbols.setDecimalSeparator(',');
                // With this pattern, 1234567.891 formats as "1 234 567,89": groups of three are
                // split by a space, and there are exactly two decimals after a comma. Rounding
                // uses the DecimalFormat default of HALF_EVEN.
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
                return decimalFormat;
            }
            case 6: {
                return OakTypographyKt.defaultTypography;
            }
            case 7: {
                AdobeTrackerHybrid tracker = AdobeTrackerHybrid.INSTANCE;
                CompletableJob job = SupervisorKt.b();
                DefaultScheduler defaultScheduler = Dispatchers.a;
                // The scope is assembled per call, so each invocation returns a scope built around
                // the job obtained in this call rather than a shared one.
                return CoroutineScopeKt.a(CoroutineContext.Element.DefaultImpls.c((JobSupport) job, DefaultIoScheduler.g));
            }
            case 8: {
                // The navigation flag is read at invoke time, so a later flag change shows in the
                // next call.
                return NavigationConfigs.ShowNewNavigation.INSTANCE.isEnabled();
            }
            case 9: {
                FeatureFlagStore featureFlagStore = FeatureFlagsKt.featureFlagStore;
                // Both checks must pass. The && stops early, so the A/B test is not queried when
                // the first flag is off.
                return featureFlagStore.isEnabled("sb-1637-LevelUpAppOptInAlert") && featureFlagStore.isAbTestEnabled("sb-1637_LevelUpAppABTest");
            }
            case 10: {
                return AppLocale.current();
            }
            case 11: {
                String b = ((BankRuntimeConfig)BankConfigStore.getConfig()).getBankId();
                // A missing bank id is replaced with an empty string, so this branch never returns
                // null.
                if(b == null) {
                    b = "";
                }
                return b;
            }
            case 12: {
                // This is identical to selector 10. Each reads the locale at call time, not when
                // the instance was built.
                return AppLocale.current();
            }
            case 13: {
                return CoroutineScopeKt.a(Loggable.AdobeLogger.scopeContext);
            }
            case 14: {
                DebugPrefsService debugPrefsService = DebugPrefsService.Companion.getInstance();
                // A missing DebugPrefsService instance yields false. The null check comes first,
                // so isDebugEnabled is never called on null.
                return debugPrefsService != null && debugPrefsService.isDebugEnabled();
            }
            case 15: {
                TrackableValue.Companion trackableValueCompanion = TrackableValue.Companion.INSTANCE;
                // The US locale fixes '.' as the decimal mark, and grouping is turned off. For
                // example, 1234567.5 becomes "1234567.5" and 1234.56789 becomes "1234.568" under
                // the default maximum of three fraction digits.
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                numberFormat.setGroupingUsed(false);
                return numberFormat;
            }
            case 16: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                ViewModelInitializer initializer = new ViewModelInitializer(11);
                // Selectors 16, 17 and 18 register the same view-model class and differ only in
                // the integer passed to ViewModelInitializer.
                builder.a(Reflection.a.b(CardBlockAndReplaceViewModel.class), initializer);
                return builder.b();
            }
            case 17: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                ViewModelInitializer initializer = new ViewModelInitializer(14);
                builder.a(Reflection.a.b(CardBlockAndReplaceViewModel.class), initializer);
                return builder.b();
            }
            case 18: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                ViewModelInitializer initializer = new ViewModelInitializer(15);
                builder.a(Reflection.a.b(CardBlockAndReplaceViewModel.class), initializer);
                return builder.b();
            }
            case 19: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                DefaultCardSelectionHandler defaultCardSelectionHandler = new DefaultCardSelectionHandler(16);
                // Here a DefaultCardSelectionHandler, not a ViewModelInitializer, is what gets
                // registered for OverviewViewModel.
                builder.a(Reflection.a.b(OverviewViewModel.class), defaultCardSelectionHandler);
                return builder.b();
            }
            case 20: {
                ReminderState reminderState = (ReminderState)ReminderRepositoryKt.reminderRepository.state.getValue();
                CardElectronicCommerceReminders inactivityReminders = reminderState.getCardInternetPurchasesInactivityReminders();
                // A reminder state without inactivity reminders leaves reminders null rather than
                // failing.
                List<CardElectronicCommerceReminder> reminders = inactivityReminders == null ? null : inactivityReminders.getReminders();
                // Both null cases, a missing reminders holder or a missing list, fall back to
                // EmptyList.e, so G0 is not handed null from this branch.
                List remindersOrEmpty = reminders == null ? EmptyList.e : reminders;
                return CollectionsKt.G0(remindersOrEmpty);
            }
            case 21: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                CardViewModelInitializer initializer = new CardViewModelInitializer(10);
                // Selectors 21 to 25 register SelectDebitCardPinViewModel and differ only in the
                // integer given to CardViewModelInitializer, from 10 to 15 with 11 skipped.
                builder.a(Reflection.a.b(SelectDebitCardPinViewModel.class), initializer);
                return builder.b();
            }
            case 22: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                CardViewModelInitializer initializer = new CardViewModelInitializer(12);
                builder.a(Reflection.a.b(SelectDebitCardPinViewModel.class), initializer);
                return builder.b();
            }
            case 23: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                CardViewModelInitializer initializer = new CardViewModelInitializer(13);
                builder.a(Reflection.a.b(SelectDebitCardPinViewModel.class), initializer);
                return builder.b();
            }
            case 24: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                CardViewModelInitializer initializer = new CardViewModelInitializer(14);
                builder.a(Reflection.a.b(SelectDebitCardPinViewModel.class), initializer);
                return builder.b();
            }
            case 25: {
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                CardViewModelInitializer initializer = new CardViewModelInitializer(15);
                builder.a(Reflection.a.b(SelectDebitCardPinViewModel.class), initializer);
                return builder.b();
            }
            case 26: {
                // The wall-clock time is taken at invoke time in epoch milliseconds, so successive
                // calls give non-decreasing values only as far as the system clock allows.
                return System.currentTimeMillis();
            }
            case 27: {
                return Unit.a;
            }
            case 28: {
                // Logout is triggered with the hamburger-menu reason on every call to this
                // instance. The call completes before Unit.a is returned.
                AppLogoutHelper.logout(AppRestartReason.HAMBURGER_MENU_LOGOUT, 2);
                return Unit.a;
            }
            default: {
                // The configuration is fetched from AppConfigStore on each call, and this branch
                // catches every selector above 28 and every negative one.
                return AppConfigStore.getInstance().getConfiguration();
            }
        }
    }
}
