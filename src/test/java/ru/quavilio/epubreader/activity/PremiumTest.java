/*
 * Robolectric tests that drive MainActivity through the premium, support-project and profile
 * screens, the billing flow and the ad flow. Before each test, Host sets up a new process, mounted
 * storage and file access. Each test launches through launch or launchWithOneBook, which seed
 * shared preferences before the activity is built. It then clicks views or calls activity, billing
 * and ad callbacks directly, and drains the main looper with idle so posted work has run before
 * any assertion. After each test the sample book and both test-purchase lists are cleared, so
 * neither reaches the next test.
 */
package ru.quavilio.epubreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.internal.ads.AdsState;
import com.google.android.gms.internal.ads.SupportProjectBinding;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import T0.a_2;
import T0.f_2;
import T0.g;
import T0.h_2;
import T0.i_2;
import ads.AdmobAds;
import ads.BannerListener;
import app.billing.BillingManager;
import app.billing.PurchaseQueryCallback;
import app.billing.Security;
import app.core.BillingResult;
import app.settings.AppSettings;
import binding.CompositeBinding;
import binding.PanelBinding;
import binding.ToolbarBinding;
import ru.quavilio.epubreader.Host;
import ru.quavilio.epubreader.TestInterstitial;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.TestBooks;
import ru.quavilio.epubreader.adapter.BookListAdapter;
import ru.quavilio.epubreader.model.BookFile;

/** The premium, support-project and profile screens, billing (unpaid) and ads (no fill). */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Robolectric's paused main looper holds posted callbacks until drained. This runs every task
     * already due, so state read after a click or a billing callback reflects what those tasks
     * did.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File storage;

    @Before
    public void freshSettings() {
        Host.newProcess();
        storage = Host.mountStorage();
        Host.grantAllFilesAccess();
    }

    @After
    public void noTestPurchasesNorBooks() throws InterruptedException {
        // Book loads are ended before the sample is deleted. The delete result is ignored because
        // tests that never created Download/book.epub simply get false.
        Host.endBookLoads();
        new File(storage, "Download/book.epub").delete();
        // Both purchase types are reset to empty lists, so the unverifiable purchases one test
        // sets up are not seen by the next test's launch.
        a_2.setTestPurchases("inapp", Collections.emptyList());
        a_2.setTestPurchases("subs", Collections.emptyList());
    }

    /** A returning user (onboarding done) with the given stored preferences, as an earlier run left them. */
    private static MainActivity launch(Object... prefs) {
        // The file name is the one PreferenceManager uses for default preferences, so the app
        // reads these values when it starts.
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ru.quavilio.epubreader_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("PREF_SHOW_ONBOARDING", false);
        // prefs holds alternating key and value pairs. For example, ("PREF_BOOKS_OPEN_COUNT", 4,
        // "PREF_LATEST_BOOK_TITLE", "Moby Dick") stores an int 4 and then a string. An odd count
        // throws on prefs[i + 1], and a value that is neither Integer nor String fails the String
        // cast.
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1] instanceof Integer) {
                editor.putInt((String) prefs[i], (Integer) prefs[i + 1]);
            } else {
                editor.putString((String) prefs[i], (String) prefs[i + 1]);
            }
        }
        // commit writes synchronously, so the values are in place before setup creates the
        // activity that reads them.
        editor.commit();
        // setup runs the activity through create, start, resume and becoming visible; idle then
        // runs whatever those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Takes Object because the binding fields used here are declared as Object; anything other
     * than a TextView throws ClassCastException.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static String toast() {
        // Only the most recent toast is returned, so each check must follow the action that
        // produced it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void premiumScreenShowsItsOwnPricesAndBuyingEndsInTheBillingError() {
        MainActivity activity = launch();
        ((ToolbarBinding) activity.binding.twentieth).sixth.performClick();
        assertEquals(MainActivity.Screen.PREMIUM, activity.currentScreen);
        CompositeBinding premium = (CompositeBinding) activity.binding.fifteenth;
        // The unpaid store gives no prices: the app's own ones stay.
        assertEquals("1.99$", text(premium.nineteenth));
        assertEquals("19.99$", text(premium.twentieth));
        assertEquals("29.99$", text(premium.seventeenth));
        // Choosing the first option deselects the fifth and switches the buy button's label to the
        // one-time wording.
        premium.first.performClick();
        assertTrue(premium.first.isSelected());
        assertFalse(((View) premium.fifth).isSelected());
        assertEquals(activity.getString(R.string.premium_buy_forever), text(premium.third));
        ((View) premium.fourth).performClick();
        assertTrue(((View) premium.fourth).isSelected());
        assertEquals(activity.getString(R.string.premium_subscribe), text(premium.third));
        ((View) premium.third).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_billing), toast());
        assertFalse(AppSettings.getInstance().premiumActivated);
        assertEquals(MainActivity.Screen.PREMIUM, activity.currentScreen);
    }

    @Test
    public void supportScreenShowsEightDonationsAndTheStoredCounters() {
        // A stored counter of 2 appears in the badge next to its price. Counters left at their
        // default keep their badges GONE, as k shows.
        MainActivity activity = launch("PREF_DONATE_5_DOLLARS_COUNTER", 2);
        ((ToolbarBinding) activity.binding.twentieth).eighth.performClick();
        assertEquals(MainActivity.Screen.SUPPORT_PROJECT, activity.currentScreen);
        SupportProjectBinding support = (SupportProjectBinding) activity.binding.nineteenth;
        // The eight price views in display order, which the next assertion expects to run from
        // 1.5$ up to 100$.
        List<Object> prices = Arrays.asList(support.j, support.l, support.n, support.p, support.r, support.t, support.v, support.x);
        List<String> shown = new ArrayList<>();
        for (Object price : prices) {
            shown.add(text(price));
        }
        assertEquals(Arrays.asList("1.5$", "3$", "5$", "10$", "15$", "30$", "50$", "100$"), shown);
        assertEquals(View.VISIBLE, ((View) support.o).getVisibility());
        assertEquals("2", text(support.o));
        assertEquals(View.GONE, ((View) support.k).getVisibility());
        assertEquals(activity.getString(R.string.support_summary_thanks), text(support.z));
        ((View) support.b).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_billing), toast());
        assertEquals(View.GONE, ((View) support.k).getVisibility());
        assertEquals(0, AppSettings.getInstance().donate1Counter);
    }

    @Test
    public void profileShowsTheCountsTheLastTitleAndTheFreeStatus() throws Exception {
        // The found count of 1 comes from the scan of the single sample book, while the open count
        // 4 and the title come from the seeded preferences.
        MainActivity activity = launchWithOneBook("PREF_BOOKS_OPEN_COUNT", 4, "PREF_LATEST_BOOK_TITLE", "Moby Dick");
        ((ToolbarBinding) activity.binding.twentieth).fifth.performClick();
        // The toolbar button opens a popup menu. The profile item is found in the latest popup
        // window, not in the activity's own layout.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_profile).performClick();
        assertEquals(MainActivity.Screen.PROFILE, activity.currentScreen);
        PanelBinding profile = (PanelBinding) activity.binding.sixteenth;
        assertEquals(activity.getString(R.string.profile_books_found) + " 1", text(profile.twentieth));
        assertEquals(activity.getString(R.string.profile_books_opened) + " 4", text(profile.nineteenth));
        assertEquals(activity.getString(R.string.profile_last_opened) + " Moby Dick", text(profile.eighteenth));
        assertEquals(activity.getString(R.string.profile_free_title), text(profile.fourteenth));
        // The status card leads to the premium screen, and back returns to the profile.
        profile.third.performClick();
        // Navigation from the status card is awaited by moving the clock ahead 300 ms; a plain
        // idle runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.Screen.PREMIUM, activity.currentScreen);
        activity.handleBack(true);
        assertEquals(MainActivity.Screen.PROFILE, activity.currentScreen);
    }

    /** Launches with one book in Download/ and waits for the auto-scan to list it. */
    private MainActivity launchWithOneBook(Object... prefs) throws Exception {
        TestBooks.sample(new File(storage, "Download/book.epub"), "<p>One.</p>");
        MainActivity activity = launch(prefs);
        // Polls up to 100 times at 50 ms intervals, about five seconds of real time, draining the
        // looper each round so scan results posted to the main thread land. The following
        // assertion fails if the scan has not listed exactly one book by then.
        for (int i = 0; i < 100 && activity.booksViewModel.allBooks.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, activity.booksViewModel.allBooks.size());
        return activity;
    }

    /**
     * Depth-first search of the view tree for the first RecyclerView backed by BookListAdapter;
     * returns null when there is none.
     */
    private static RecyclerView bookList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BookListAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = bookList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withNoAdFillTheBannerStaysEmptyAndATappedBookOpensAtOnce() throws Exception {
        MainActivity activity = launchWithOneBook();
        AdmobAds admob = (AdmobAds) activity.ads.p;
        // Consent gathered, MobileAds started, the banner asked for: no fill leaves the container empty.
        assertTrue(admob.mobileAdsInitialized.get());
        assertNotNull(admob.bannerView);
        assertFalse(admob.bannerLoading);
        assertEquals(View.VISIBLE, activity.binding.first.getVisibility());
        assertEquals(0, ((ViewGroup) activity.binding.first).getChildCount());
        assertNull(admob.interstitial);
        RecyclerView list = bookList(activity.getWindow().getDecorView());
        // An explicit measure and layout at 1080x1920 makes the list bind its rows; without it
        // findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        assertNull(activity.ads.q);
    }

    private static Purchase purchase(String productId, String signature) throws Exception {
        // Builds a Purchase from JSON whose purchase token is derived from the product id, for
        // example "token-premium_year", paired with the given signature.
        return new Purchase("{\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"token-" + productId + "\",\"purchaseState\":1}", signature);
    }

    @Test
    public void purchasesWhoseSignatureDoesNotVerifyAreRefused() throws Exception {
        // Three purchases, none with a signature that verifies: one well-formed base64 signature
        // that is wrong, one that is not base64 at all, and one empty one in the subscription
        // list.
        a_2.setTestPurchases("inapp", Arrays.asList(purchase("premium_one_time", "c2lnbmF0dXJl"), purchase("donate_3_dollars", "not base64!")));
        a_2.setTestPurchases("subs", Collections.singletonList(purchase("premium_year", "")));
        MainActivity activity = launch();
        assertTrue(activity.billing.purchases.isEmpty());
        assertTrue(AppSettings.getInstance().boughtProducts.isEmpty());
        assertFalse(AppSettings.getInstance().premiumActivated);
        assertEquals(0, AppSettings.getInstance().donate3Counter);
        // The same wrong base64 signature also fails a direct check against the loaded public key.
        assertFalse(Security.verifyPurchase(Security.loadPublicKey(), purchase("premium_one_time", "x").a, "c2lnbmF0dXJl"));
    }

    @Test
    public void aFailedQueryKeepsTheStoredPurchases() {
        MainActivity activity = launch();
        AppSettings settings = AppSettings.getInstance();
        settings.boughtProducts.add("premium_one_time");
        settings.saveBoughtProducts();
        BillingManager billing = activity.billing;
        // Both flags are cleared so the manager treats the next two callbacks as a fresh round
        // that needs both answers.
        billing.inappQueried = false;
        billing.subsQueried = false;
        BillingResult failed = new BillingResult(3);
        // A response code of -1 marks this answer as failed, while ok keeps the default code from
        // its constructor.
        failed.responseCode = -1;
        BillingResult ok = new BillingResult(3);
        // One failing and one succeeding answer, both with empty lists: the product saved just
        // before must survive, since a failed query proves nothing about ownership.
        new PurchaseQueryCallback(billing, 0).onPurchasesQueried(failed, new ArrayList<>());
        new PurchaseQueryCallback(billing, 1).onPurchasesQueried(ok, new ArrayList<>());
        idle();
        assertEquals(Collections.singletonList("premium_one_time"), settings.boughtProducts);
        // Once both answer, an empty round clears them (nothing owned any more).
        billing.queryPurchases();
        idle();
        assertTrue(settings.boughtProducts.isEmpty());
    }

    /**
     * Fills only what the price test needs: id, the "inapp" type, and a one-time offer with price
     * text and amount in micros, where 30_000_000 stands for 30.
     */
    private static i_2 oneTime(String id, String price, long micros) {
        i_2 details = new i_2();
        details.c = id;
        details.d = "inapp";
        details.oneTimeOffer = new f_2();
        details.oneTimeOffer.a = price;
        details.oneTimeOffer.b = micros;
        return details;
    }

    @Test
    public void storePricesReplaceTheAppsOwnFormattedByAmount() {
        MainActivity activity = launch();
        i_2 year = new i_2();
        year.c = "premium_year";
        year.d = "subs";
        h_2 offer = new h_2();
        g trial = new g();
        trial.a = "Free";
        g yearly = new g();
        yearly.a = "$19.99";
        yearly.b = 19_990_000L;
        // The free trial phase comes before the paid phase. The shown year price is the paid
        // $19.99, so the "Free" phase, which has no amount, is not the one chosen.
        offer.b.a.add(trial);
        offer.b.a.add(yearly);
        year.h = Collections.singletonList(offer);
        ArrayList<Object> details = new ArrayList<>(Arrays.asList(year,
                oneTime("premium_one_time", "$30.00", 30_000_000L), oneTime("donate_1_5_dollar", "1,50 €", 1_500_000L)));
        // Feeds the details straight into the billing query callback as if the store had answered,
        // with the same constructed result the other tests use as a success.
        activity.billing.queryCallback.b(new BillingResult(3), details);
        idle();
        CompositeBinding premium = (CompositeBinding) activity.binding.fifteenth;
        SupportProjectBinding support = (SupportProjectBinding) activity.binding.nineteenth;
        // Store text is reformatted from the amount: "$19.99" with 19,990,000 micros becomes "$
        // 19.99", "$30.00" with 30,000,000 becomes "$ 30", and "1,50 €" becomes "1.50 €".
        assertEquals("$ 19.99", text(premium.twentieth));
        assertEquals("$ 30", text(premium.seventeenth));
        assertEquals("1.50 €", text(support.j));
        // premium_week got no store details, so its own app price stays.
        assertEquals("1.99$", text(premium.nineteenth));
    }

    @Test
    public void ownedLabelsProfileStatusAndTheBuyButtonFollowTheStoredProducts() {
        MainActivity activity = launch();
        CompositeBinding premium = (CompositeBinding) activity.binding.fifteenth;
        PanelBinding profile = (PanelBinding) activity.binding.sixteenth;
        AppSettings settings = AppSettings.getInstance();
        // The product is added in memory only; the two update calls redraw the premium options and
        // profile status from it.
        settings.boughtProducts.add("premium_week");
        activity.updatePremiumOptions();
        activity.updateProfileStatus();
        assertEquals(View.VISIBLE, ((View) premium.fifteenth).getVisibility());
        // The owned weekly option is disabled, while the year option stays selectable for a
        // switch.
        assertFalse(((View) premium.fourth).isEnabled());
        assertTrue(((View) premium.fifth).isEnabled());
        assertEquals(activity.getString(R.string.profile_week_title), text(profile.fourteenth));
        // Week owned, year chosen: the subscription switch, which the unpaid store ends in the error.
        activity.showPremium();
        ((View) premium.fifth).performClick();
        ((View) premium.third).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_billing), toast());
        // With the one-time product owned, the profile shows the one-time title and hides the
        // status card that leads to the premium screen.
        settings.boughtProducts.add("premium_year");
        settings.boughtProducts.add("premium_one_time");
        activity.updatePremiumOptions();
        activity.updateProfileStatus();
        assertEquals(View.VISIBLE, ((View) premium.fourteenth).getVisibility());
        assertEquals(View.INVISIBLE, ((View) premium.eighteenth).getVisibility());
        assertEquals(activity.getString(R.string.profile_one_time_title), text(profile.fourteenth));
        assertEquals(View.GONE, profile.third.getVisibility());
        // With the one-time premium owned, a subscription is refused.
        ((View) premium.third).performClick();
        assertEquals(activity.getString(R.string.message_premium_one_time_owned), toast());
        assertFalse(settings.premiumActivated);
    }

    @Test
    public void theInterstitialShowsOnceBeforeABookAndNeverBlocksIt() throws Exception {
        MainActivity activity = launchWithOneBook();
        BookFile book = activity.booksViewModel.allBooks.get(0);
        AdsState state = activity.ads;
        AdmobAds admob = (AdmobAds) state.p;
        TestInterstitial ad = new TestInterstitial();
        // No fill means no interstitial was loaded, so a test double is injected in its place.
        admob.interstitial = ad;
        // The ad is shown and the screen stays MAIN; the reader opens only after the dismissal
        // callback fires.
        activity.openBook(book, 0, false);
        assertEquals(1, ad.shows);
        assertNotNull(state.q);
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        ad.callback.onAdDismissedFullScreenContent();
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        assertTrue(state.m);
        assertNull(admob.interstitial);
        // Already shown this session: the next book opens at once.
        activity.showMain();
        TestInterstitial second = new TestInterstitial();
        admob.interstitial = second;
        activity.openBook(book, 0, false);
        assertEquals(0, second.shows);
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        // A widget or view launch skips it, and so does a missing network.
        state.m = false;
        state.n = true;
        activity.showMain();
        activity.openBook(book, 0, false);
        assertEquals(0, second.shows);
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        state.n = false;
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default-network flag and the active network info are cleared, so the
        // connectivity check sees no network whichever of the two it reads.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.showMain();
        activity.openBook(book, 0, false);
        assertEquals(0, second.shows);
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheBook() throws Exception {
        MainActivity activity = launchWithOneBook();
        TestInterstitial ad = new TestInterstitial();
        // The double counts the show attempt but then reports a failure to show. The book must
        // still open, and q and m stay cleared.
        ad.failToShow = true;
        ((AdmobAds) activity.ads.p).interstitial = ad;
        activity.openBook(activity.booksViewModel.allBooks.get(0), 0, false);
        assertEquals(1, ad.shows);
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        assertNull(activity.ads.q);
        assertFalse(activity.ads.m);
    }

    /**
     * Counts log entries under the "AdmobAds" tag whose message matches exactly, so banner loads
     * and interstitial loads are counted separately.
     */
    private static int logged(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdmobAds")) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aBannerRetriesTenSecondsAfterANetworkErrorOnlyWhileAdsAreOn() {
        MainActivity activity = launch();
        AdmobAds admob = (AdmobAds) activity.ads.p;
        // Launching performs exactly one banner load.
        assertEquals(1, logged("AdmobAds Banner loading"));
        BannerListener listener = new BannerListener(admob);
        // A no-fill error schedules no retry; only the network error below posts bannerRetry.
        listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
        assertFalse(admob.handler.hasCallbacks(admob.bannerRetry));
        listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Offline."));
        assertTrue(admob.handler.hasCallbacks(admob.bannerRetry));
        // Advancing ten seconds of simulated time runs the retry, which logs a second banner load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, logged("AdmobAds Banner loading"));
        // A donation removes the ads: a later retry loads nothing.
        ArrayList<String> donation = new ArrayList<>(Collections.singletonList("donate_1_5_dollar"));
        // A donation raises its counter from 0 to 1, turns ads off and drops the banner view.
        activity.onPurchased(donation);
        assertEquals(1, AppSettings.getInstance().donate1Counter);
        assertTrue(AppSettings.getInstance().adsRemoved);
        assertNull(admob.bannerView);
        // Both retries are run directly. With ads off, neither logs a new load, so the banner
        // count stays 2 and the interstitial count stays 1.
        admob.bannerRetry.run();
        admob.interstitialRetry.run();
        assertEquals(2, logged("AdmobAds Banner loading"));
        assertEquals(1, logged("AdmobAds Interstitial loading"));
    }
}
