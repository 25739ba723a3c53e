package ru.quavilio.epubreader.activity

import ads.AdmobAds
import ads.InterstitialCallback
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.BackPressCallback
import androidx.fragment.app.ResultContract
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import app.download.DialogHost
import app.reader.tasks.BookMenuListener
import app.reader.tasks.FavoriteToggleListener
import ru.quavilio.epubreader.R
import app.billing.BillingManager
import billing.BillingProducts
import binding.CompositeBinding
import binding.PanelBinding
import binding.ToolbarBinding
import collections.CollectionOps
import com.google.android.gms.internal.ads.SettingsBinding
import com.google.android.gms.internal.ads.AdsState
import com.google.android.gms.internal.ads.StringHelpers
import com.google.android.gms.internal.ads.SupportProjectBinding
import com.google.android.gms.internal.ads.FontSettingsBinding
import com.google.android.gms.internal.ads.ListScreenBinding
import com.google.android.gms.internal.play_billing.AppHelpers
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import compat.CompatActivity
import app.resources.util.ComponentFactory
import core.ProviderTask
import debug.DebugSettings
import com.google.android.gms.internal.ads.ListScreenBinding as DialogBinding
import enums.EnumIndex
import executors.ExecutorHolder
import extras.ExtrasCompat
import extras.FileTypes
import extras.KeyboardHelper
import fileutil.FileHelpers
import formats.BookFormat
import formats.Lists
import handlers.ActivityRunnable
import handlers.ActivityTask
import handlers.ClickAction
import handlers.ClickCallback
import handlers.ClickHandler
import handlers.DetailClick
import handlers.ExtractCallback
import handlers.NoOpClick
import handlers.PageCallback
import handlers.PremiumClick
import handlers.ReaderCallback
import handlers.ResultHandler
import handlers.VersionClick
import insets.InsetsController26
import insets.InsetsController30
import insets.InsetsController35
import insets.InsetsControllerLegacy
import io.github.japskiddin.debuglogger.ui.DebugLogger
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.ExecutorService
import jobs.cancellationMessage
import jobs.isActive
import jobs.CancellationError
import jobs.JobLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import layouts.BookDetailBinding
import layouts.OverlayBinding
import layouts.AboutBinding
import listeners.ItemSelectedListener
import lists.DiffListAdapter
import loaders.BookExtractor
import loaders.CheckTask
import loaders.CoverTask
import loaders.DrawableLoader
import loaders.ExtractTask
import app.tasks.CoverLoadRequest
import picker.FilePicker
import prefs.AppPreferences
import results.ResultLauncher
import ru.quavilio.epubreader.App
import ru.quavilio.epubreader.adapter.SectionsAdapter
import ru.quavilio.epubreader.adapter.EnableAnimationPayload
import ru.quavilio.epubreader.adapter.ClickDispatcher
import ru.quavilio.epubreader.adapter.StringListAdapter
import ru.quavilio.epubreader.adapter.HintAdapter
import ru.quavilio.epubreader.adapter.DisableAnimationPayload
import ru.quavilio.epubreader.adapter.TextListAdapter
import ru.quavilio.epubreader.adapter.BookListAdapter
import ru.quavilio.epubreader.customviews.InfoPanel
import ru.quavilio.epubreader.customviews.RatingCard
import ru.quavilio.epubreader.customviews.SearchPanel
import ru.quavilio.epubreader.model.BookFile
import ru.quavilio.page_splitter.epub.Book
import ru.quavilio.reader.epub.EpubReader
import ru.quavilio.reader.epub.FontManager
import runtime.InsetsListener
import scan.BookScanner
import scan.PermissionDialog
import scan.ScanBlock
import scan.ScanRequest
import screens.PairBinding
import store.StoreEvents
import store.StoreReceiver
import tabs.TabSelectionListener
import app.billing.ipc.AppUtils
import utils.CoreUtils

/**
 * Screens are plain views, not fragments or activities, so navigation state lives only in the Int
 * fields below and in which child view is VISIBLE. A new screen needs a Screen constant, a
 * visibility line in showScreen, a branch in handleBack and a branch in the restore switch in
 * onCreate. Without the handleBack branch, back on that screen falls into the last branch, which
 * deletes the Temp folder and finishes the activity.
 */
class MainActivity : CompatActivity() {
    /**
     * Source-retained Int constants rather than an enum, so a value goes straight into the bundle
     * under EXTRA_SELECTED_PREMIUM_VARIANT. NONE (-1) matches none of the three rows in
     * selectPremiumVariant, so when setupViews chooses it because the one-time product is owned,
     * no option is selected and the button reads subscribe.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Keep
    annotation class PremiumVariant {
        companion object {
            const val NONE = -1
            const val ONE_TIME = 2
            const val WEEK = 0
            const val YEAR = 1
        }
    }

    /**
     * Values are kept in currentScreen and in the *From fields and are saved across recreation, so
     * renumbering a constant changes which screen an already saved bundle restores. MAIN is 0,
     * which is also the default of every *From field and of a missing bundle entry.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Keep
    annotation class Screen {
        companion object {
            const val ABOUT = 2
            const val BOOK_DETAIL = 10
            const val FILE_SCAN = 8
            const val FILE_SCAN_EXCLUDE = 9
            const val FONT_SETTINGS = 11
            const val MAIN = 0
            const val ONBOARDING = 6
            const val PERMISSION = 4
            const val PREMIUM = 5
            const val PROFILE = 7
            const val READER = 3
            const val SEARCH_HISTORY = 13
            const val SETTINGS = 1
            const val SUPPORT_PROJECT = 12
        }
    }

    /**
     * Root binding built at the end of view setup in onCreate. The slot named second holds the
     * inflated root that setContentView receives and first holds the banner container. From third
     * on, each slot matches its constructor argument: fourth the reader, fifth the copy progress
     * bar, seventh book detail, eleventh the library, fourteenth the loading overlay, fifteenth
     * premium, twentieth the toolbar.
     */
    lateinit var binding: CompositeBinding
    lateinit var booksViewModel: BooksViewModel
    /**
     * billing and billingManager are assigned the same BillingManager in onCreate; this file uses
     * billing for all calls.
     */
    lateinit var billing: BillingManager
    lateinit var billingManager: BillingManager
    /**
     * Set outside this file; onDestroy nulls its listener and the field.
     */
    @JvmField
    var shareTask: ProviderTask? = null
    /**
     * At most one extraction is tracked. The 104 result and showBookDetail (with previews on) null
     * the listener of the previous extractor before dropping it, so the old extractor no longer
     * has this activity's callback.
     */
    @JvmField
    var extractor: BookExtractor? = null
    /**
     * Replaced on every openFile call for an unknown path: the earlier task loses its listener
     * first, so only the newest check holds ReaderCallback case 3.
     */
    @JvmField
    var bookCheckTask: ProviderTask? = null
    /**
     * Built in onCreate over AppPreferences.folderList; the 102 result appends picked folders to
     * it and notifies the inserted row.
     */
    lateinit var folderAdapter: StringListAdapter
    /**
     * Built in onCreate over AppPreferences.excludeList; the 103 result appends to it the same way
     * as for scan folders.
     */
    lateinit var excludedAdapter: StringListAdapter
    /**
     * Backs the main ViewPager2. Its titles map, read here as pages, contains key 2 only while
     * premium is active; updatePremiumViews adds or removes that entry together with a
     * RecyclerView insert or remove notification.
     */
    lateinit var pagerAdapter: SectionsAdapter
    /**
     * Created in onCreate after setContentView. openBook, onPurchased, activatePremium and the
     * lifecycle methods obtain the AdmobAds instance from it by cast.
     */
    lateinit var ads: AdsState
    lateinit var permissionDialog: PermissionDialog
    /**
     * Built in a field initializer, before onCreate has set binding, with this activity and a
     * SortController over it.
     */
    @JvmField
    val dialogHost = DialogHost(this, SortController(this))
    /**
     * One of the Screen constants. In this file it is written only by showScreen and by the
     * restore in onCreate, and handleBack, dispatchKeyEvent, updateInfoPanel and
     * onSaveInstanceState branch on it.
     */
    @JvmField
    var currentScreen = 0
    /**
     * Screen to return to when premium closes. showPremium records it; closePremium treats
     * ONBOARDING and PROFILE specially, sends every other value to showMainOrPermission and then
     * resets it to 0 (MAIN).
     */
    @JvmField
    var premiumFrom = 0
    /**
     * Read by handleBack on PROFILE: 0 goes to showMainOrPermission and any other value is passed
     * to showScreen, after which the field is reset to 0.
     */
    @JvmField
    var profileFrom = 0
    /**
     * handleBack on SETTINGS returns to the reader only when this holds READER. Back from
     * FILE_SCAN stores FILE_SCAN here before showing settings, so the following back from settings
     * goes to the library instead of the reader.
     */
    @JvmField
    var settingsFrom = 0
    /**
     * Set by showSupportProject to the screen it replaced. Back passes it to showScreen as it is,
     * without the access check that the profile's 0 case goes through, so a 0 here shows MAIN.
     */
    @JvmField
    var supportProjectFrom = 0
    /**
     * Built with every pending flag cleared and progress at -1, the value onResume treats as no
     * progress to replay. onPause sets the picker's listener to null, and onResume reattaches this
     * activity and replays whatever the pending flags record.
     */
    @JvmField
    val pickiT: FilePicker = run {
        val picker = FilePicker()
        picker.active = false
        picker.pendingShow = false
        picker.pendingProgress = false
        picker.pendingResult = false
        picker.resultSuccess = false
        picker.resultPath = null
        picker.progress = -1
        picker
    }
    /**
     * True when the reader's book came from a VIEW or widget intent. closeReader then finishes
     * this instance instead of choosing a screen, onResume skips updateMissingInfo, and the
     * REFRESH_ACTIVITY intent clears it. It is saved in the bundle.
     */
    @JvmField
    var openedFromView = false
    /**
     * Cached result of AppUtils.hasStoragePermission, refreshed in onCreate, onResume,
     * onPermissionResult and checkStorageAccess; screen choices between MAIN and PERMISSION read
     * this field without asking the system again.
     */
    @JvmField
    var hasPermission = false
    /**
     * Set together with openedFromView but never saved in the bundle. closeReader reads it only
     * after the openedFromView branch has returned, clears it, and then goes through
     * checkPermissionAndShowMain.
     */
    var launchedExternally = false
    /**
     * Whether the open book was started from the detail screen. closeReader returns to BOOK_DETAIL
     * when it is set and resets it afterwards in every non-finishing branch.
     */
    @JvmField
    var viewerFromDetail = false
    /**
     * The book shown on the detail screen, stored as BookFile.copy of the list entry rather than
     * the entry itself; null after clearBookDetail. onSaveInstanceState writes it only while
     * BOOK_DETAIL is current.
     */
    @JvmField
    var detailBook: BookFile? = null
    /**
     * External intent that arrived before storage access was granted. onPermissionResult runs it
     * once access is granted and then clears it.
     */
    var pendingIntent: Intent? = null
    /**
     * The latest cover request of the detail screen; clearBookDetail and onDestroy null its
     * listener and drop it.
     */
    @JvmField
    var coverLoader: CoverLoadRequest? = null
    /**
     * The tab views openSearch disabled, kept so closeSearch re-enables exactly that set.
     */
    val disabledTabs: ArrayList<View> = ArrayList()
    /**
     * Consumed by the 104 result together with extractDetail: both are handed to a new
     * BookExtractor and then reset to null, so each pair feeds a single extraction.
     */
    @JvmField
    var extractKey: String? = null
    @JvmField
    var extractDetail: BookFile.Detail? = null
    /**
     * Defaults to YEAR, the same value (1) the restore in onCreate uses when the bundle lacks the
     * key.
     */
    @JvmField
    var selectedPremiumVariant = PremiumVariant.YEAR
    /**
     * Delegates to selectedPremiumVariant, so both names read and write one field; the setter is
     * exposed to the JVM as storePremiumVariant.
     */
    @set:JvmName("storePremiumVariant")
    var premiumVariant by this::selectedPremiumVariant
    /**
     * Its job field holds the coroutine of the running scan. startScan cancels and replaces it,
     * while updateInfoPanel and onResume check whether it is still active.
     */
    @JvmField
    val scanner: BookScanner = BookScanner(this, ActivityTask(this, 3))
    /**
     * Kept for the activity's lifetime but attached to the history list only while the history
     * screen is open: showSearchHistory sets it as the list's adapter and closeSearchHistory
     * removes it.
     */
    @JvmField
    val searchHistoryAdapter: TextListAdapter = TextListAdapter(ResultHandler(this, 3))
    /**
     * Opens the all-files access settings page in requestAllFilesAccess; its result is handled by
     * ResultHandler case 4.
     */
    val allFilesLauncher: ResultLauncher = registerLauncher(ResultHandler(this, 4), ResultContract(4))
    @JvmField
    val settingsLauncher: ResultLauncher = registerLauncher(ResultHandler(this, 5), ResultContract(4))
    /**
     * Launched with a permission name; requestStoragePermission uses it with
     * WRITE_EXTERNAL_STORAGE below SDK 30.
     */
    val storagePermissionLauncher: ResultLauncher = registerLauncher(ResultHandler(this, 6), ResultContract(3))
    /**
     * Its result is handled by ResultHandler case 7.
     */
    @JvmField
    val openDocumentLauncher: ResultLauncher = registerLauncher(ResultHandler(this, 7), ResultContract(1))
    /**
     * Added to onBackPressedDispatcher in onCreate.
     */
    val backCallback = BackPressCallback(this, 1)
    /**
     * Passed to the PermissionDialog built in onCreate.
     */
    val permissionCallbacks = PermissionCallbacks(this)

    /**
     * Each Screen constant owns one container: the one matching the new screen is made VISIBLE and
     * every other one GONE, then the banner and toolbar are adjusted. A value with no container
     * leaves all of them hidden. Screen changes go through here so that currentScreen and the
     * visible views stay in step.
     */
    fun showScreen(screen: Int) {
        // Set first, because every check below reads the field rather than the argument.
        currentScreen = screen
        val mainRoot: View = (binding.eleventh as ComponentFactory).fourteenth as SwipeRefreshLayout
        mainRoot.visibility = if (screen == Screen.MAIN) VISIBLE else GONE
        ((binding.eighteenth as SettingsBinding).a as ScrollView).visibility = if (currentScreen == Screen.SETTINGS) VISIBLE else GONE
        (binding.sixteenth as PanelBinding).first.visibility = if (currentScreen == Screen.PROFILE) VISIBLE else GONE
        ((binding.eighth as PanelBinding).eighth as NestedScrollView).visibility =
            if (currentScreen == Screen.FILE_SCAN) VISIBLE else GONE
        ((binding.ninth as DialogBinding).fourteenth as NestedScrollView).visibility =
            if (currentScreen == Screen.FILE_SCAN_EXCLUDE) VISIBLE else GONE
        ((binding.sixth as AboutBinding).fourth as ConstraintLayout).visibility =
            if (currentScreen == Screen.ABOUT) VISIBLE else GONE
        ((binding.twelfth as ComponentFactory).fourteenth as ConstraintLayout).visibility =
            if (currentScreen == Screen.ONBOARDING) VISIBLE else GONE
        ((binding.fifteenth as CompositeBinding).second as NestedScrollView).visibility =
            if (currentScreen == Screen.PREMIUM) VISIBLE else GONE
        ((binding.thirteenth as PairBinding).fourteenth as ConstraintLayout).visibility =
            if (currentScreen == Screen.PERMISSION) VISIBLE else GONE
        (binding.fourth as EpubReader).visibility = if (currentScreen == Screen.READER) VISIBLE else GONE
        ((binding.seventh as BookDetailBinding).third as NestedScrollView).visibility =
            if (currentScreen == Screen.BOOK_DETAIL) VISIBLE else GONE
        ((binding.tenth as FontSettingsBinding).m as NestedScrollView).visibility =
            if (currentScreen == Screen.FONT_SETTINGS) VISIBLE else GONE
        ((binding.nineteenth as SupportProjectBinding).a as ScrollView).visibility =
            if (currentScreen == Screen.SUPPORT_PROJECT) VISIBLE else GONE
        ((binding.seventeenth as ListScreenBinding).n as ConstraintLayout).visibility =
            if (currentScreen == Screen.SEARCH_HISTORY) VISIBLE else GONE
        val banner = binding.first
        val shown = currentScreen
        // The banner shows only for users without premium and never on READER, PREMIUM, PROFILE,
        // SUPPORT_PROJECT or ONBOARDING. Example: a free user on SETTINGS sees it, the same user
        // in the reader does not, and a premium user never does.
        banner.visibility =
            if (!AppPreferences.getInstance().premium && shown != Screen.READER && shown != Screen.PREMIUM && shown != Screen.PROFILE && shown != Screen.SUPPORT_PROJECT && shown != Screen.ONBOARDING) VISIBLE else GONE
        val toolbar = binding.twentieth as ToolbarBinding
        // The toolbar root is hidden on READER, PREMIUM, ONBOARDING and PROFILE, so the slot
        // settings below only matter on the other screens.
        toolbar.first.visibility =
            if (currentScreen != Screen.READER && currentScreen != Screen.PREMIUM && currentScreen != Screen.ONBOARDING && currentScreen != Screen.PROFILE) VISIBLE else GONE
        // third shows everywhere except MAIN and PERMISSION, the two screens that
        // showMainOrPermission falls back to.
        toolbar.third.visibility = if (currentScreen != Screen.MAIN && currentScreen != Screen.PERMISSION) VISIBLE else GONE
        // fifth shows only on MAIN, READER and PERMISSION.
        toolbar.fifth.visibility =
            if (currentScreen != Screen.MAIN && currentScreen != Screen.READER && currentScreen != Screen.PERMISSION) GONE else VISIBLE
        // fourth shows on MAIN only while tab 1 or 2 is selected. The tab is read at call time, so
        // this reflects the tab at the last showScreen call.
        toolbar.fourth.visibility =
            if (currentScreen == Screen.MAIN && (((binding.eleventh as ComponentFactory).nineteenth as TabLayout).selectedTabPosition == 2 || ((binding.eleventh as ComponentFactory).nineteenth as TabLayout).selectedTabPosition == 1)) VISIBLE else GONE
        // seventh shows only on MAIN and READER.
        toolbar.seventh.visibility = if (currentScreen != Screen.MAIN && currentScreen != Screen.READER) GONE else VISIBLE
        // sixth shows on MAIN for users without premium; updatePremiumViews also sets it, allowing
        // PERMISSION as well.
        toolbar.sixth.visibility = if (currentScreen == Screen.MAIN && !AppPreferences.getInstance().premium) VISIBLE else GONE
        toolbar.eighth.visibility = if (currentScreen == Screen.MAIN) VISIBLE else GONE
        toolbar.second.visibility = if (currentScreen != Screen.BOOK_DETAIL) GONE else VISIBLE
        // Only MAIN computes its title. READER, PREMIUM, PROFILE, ONBOARDING and SEARCH_HISTORY
        // have no branch and keep whatever title text was there before.
        when (currentScreen) {
            Screen.MAIN -> updateTitleCount()
            Screen.SETTINGS -> toolbar.eleventh.setText(R.string.title_settings)
            Screen.ABOUT -> toolbar.eleventh.setText(R.string.title_about)
            Screen.PERMISSION -> toolbar.eleventh.setText(R.string.title_permission)
            Screen.FILE_SCAN -> toolbar.eleventh.setText(R.string.title_file_scan)
            Screen.FILE_SCAN_EXCLUDE -> toolbar.eleventh.setText(R.string.title_excluded_folders)
            Screen.BOOK_DETAIL -> toolbar.eleventh.setText(R.string.title_book_detail)
            Screen.FONT_SETTINGS -> toolbar.eleventh.setText(R.string.title_font_settings)
            Screen.SUPPORT_PROJECT -> toolbar.eleventh.setText(R.string.title_support_project)
        }
        // Called last so it sees the new currentScreen; it returns at once off MAIN.
        updateInfoPanel()
    }

    /**
     * Dispatches on the three actions isExternalIntent accepts; any other action is dropped
     * silently after being cleared.
     */
    fun handleIntent(intent: Intent) {
        val action = intent.action
        if (action == null) return
        // Clearing the action makes this intent non-external from here on: isExternalIntent
        // returns false for it and a repeated call returns at the null check. That is why
        // checkPermissionAndShowMain and handleLaunchIntent can both see the same intent while a
        // book is opened at most once.
        intent.action = null
        when (action) {
            "android.intent.action.VIEW" -> {
                // A VIEW without data only gets a toast. With data, the picker resolves the
                // content and reports to this activity through onCopyStarted, onCopyProgress and
                // onFileCopied.
                val data = intent.data
                val mimeType = intent.type
                if (data == null) {
                    StringHelpers.showToast(this, R.string.message_file_not_opened, Toast.LENGTH_LONG)
                    return
                }
                // Both flags are set before the picker starts, so closing the reader later
                // finishes this instance instead of returning to the library.
                openedFromView = true
                launchedExternally = true
                pickiT.open(this, data, mimeType)
            }

            "ru.quavilio.epubreader.OPEN_WIDGET" -> {
                // The typed getSerializableExtra overload exists only from SDK 33, which
                // ExtrasCompat.widgetBook covers; older versions use the deprecated untyped call
                // with the same extra key.
                val book: BookFile?
                if (Build.VERSION.SDK_INT >= 33) {
                    book = ExtrasCompat.widgetBook(intent) as BookFile?
                } else {
                    @Suppress("DEPRECATION")
                    book = intent.getSerializableExtra("ru.quavilio.epubreader.EXTRA_WIDGET_BOOK") as BookFile?
                }
                // A widget intent without a book is ignored, apart from its action already being
                // cleared.
                if (book == null) return
                ads.n = true
                openedFromView = true
                launchedExternally = true
                // Widget books open at file position 0 and not as if from the detail screen.
                openBook(book, 0, false)
            }

            "ru.quavilio.epubreader.REFRESH_ACTIVITY" -> {
                // closeReader sends this action to a new instance after finishing one that was
                // opened from an external intent, so this instance starts as a normal library
                // session.
                openedFromView = false
                ads.n = false
                checkPermissionAndShowMain()
            }
        }
    }

    /**
     * Copies the product prices into the premium and support screens by product id. A missing id
     * sets that label's text to null, which shows as empty, so an empty map clears every label;
     * the restore in onCreate therefore calls this only with a non-empty map.
     */
    fun setPrices(prices: HashMap<String, String>) {
        ((binding.fifteenth as CompositeBinding).nineteenth as TextView).text = prices["premium_week"]
        ((binding.fifteenth as CompositeBinding).twentieth as TextView).text = prices["premium_year"]
        ((binding.fifteenth as CompositeBinding).seventeenth as TextView).text = prices["premium_one_time"]
        ((binding.nineteenth as SupportProjectBinding).j as TextView).text = prices["donate_1_5_dollar"]
        ((binding.nineteenth as SupportProjectBinding).l as TextView).text = prices["donate_3_dollars"]
        ((binding.nineteenth as SupportProjectBinding).n as TextView).text = prices["donate_5_dollars"]
        ((binding.nineteenth as SupportProjectBinding).p as TextView).text = prices["donate_10_dollars"]
        ((binding.nineteenth as SupportProjectBinding).r as TextView).text = prices["donate_15_dollars"]
        ((binding.nineteenth as SupportProjectBinding).t as TextView).text = prices["donate_30_dollars"]
        ((binding.nineteenth as SupportProjectBinding).v as TextView).text = prices["donate_50_dollars"]
        ((binding.nineteenth as SupportProjectBinding).x as TextView).text = prices["donate_100_dollars"]
    }

    /**
     * Records the replaced screen before switching so closePremium can return to it, then copies
     * whatever billing.prices holds right after updatePrices returns.
     */
    fun showPremium() {
        premiumFrom = currentScreen
        showScreen(Screen.PREMIUM)
        billing.updatePrices()
        setPrices(billing.prices)
    }

    /**
     * Closes any open search first, then records the origin, switches and refreshes prices the
     * same way as showPremium.
     */
    fun showSupportProject() {
        closeSearch()
        supportProjectFrom = currentScreen
        showScreen(Screen.SUPPORT_PROJECT)
        billing.updatePrices()
        setPrices(billing.prices)
    }

    /**
     * For each owned product, shows its owned label and disables its option row recursively;
     * unowned products get the reverse. The year option also swaps its owned label with a second
     * label, so exactly one of the two is visible. INVISIBLE keeps each hidden label's space, so
     * rows keep their height when ownership changes.
     */
    fun updatePremiumOptions() {
        val premium = binding.fifteenth as CompositeBinding
        if (isWeekPremium()) {
            (premium.fifteenth as TextView).visibility = VISIBLE
            AppHelpers.setEnabledRecursively(premium.fourth as LinearLayout, false)
        } else {
            (premium.fifteenth as TextView).visibility = INVISIBLE
            AppHelpers.setEnabledRecursively(premium.fourth as LinearLayout, true)
        }
        if (isYearPremium()) {
            (premium.sixteenth as TextView).visibility = VISIBLE
            (premium.eighteenth as TextView).visibility = INVISIBLE
            AppHelpers.setEnabledRecursively(premium.fifth as LinearLayout, false)
        } else {
            (premium.sixteenth as TextView).visibility = INVISIBLE
            (premium.eighteenth as TextView).visibility = VISIBLE
            AppHelpers.setEnabledRecursively(premium.fifth as LinearLayout, true)
        }
        if (isOneTimePremium()) {
            (premium.fourteenth as TextView).visibility = VISIBLE
            AppHelpers.setEnabledRecursively(premium.first, false)
        } else {
            (premium.fourteenth as TextView).visibility = INVISIBLE
            AppHelpers.setEnabledRecursively(premium.first, true)
        }
    }

    /**
     * With access: shows MAIN, runs the activity's intent if it is external, then lets
     * updateMissingInfo fill gaps or start an automatic scan. Without access: parks an external
     * intent in pendingIntent for onPermissionResult, shows PERMISSION and asks for access,
     * through the dialog from SDK 30 and through requestStoragePermission with the rationale check
     * below it.
     */
    fun checkPermissionAndShowMain() {
        if (hasPermission) {
            showScreen(Screen.MAIN)
            if (isExternalIntent(intent)) {
                handleIntent(intent)
            }
            updateMissingInfo()
            return
        }
        if (isExternalIntent(intent)) {
            pendingIntent = intent
        }
        showScreen(Screen.PERMISSION)
        if (Build.VERSION.SDK_INT >= 30) {
            permissionDialog.show()
        } else {
            requestStoragePermission(true)
        }
    }

    /**
     * Off MAIN it returns without touching the panel. On MAIN the panel animates in when its text
     * is non-empty and either tab 1 or 2 is selected, or tab 0 is selected while a scan job is
     * active; every other case hides it. Example: tab 0 with no scan running hides the panel even
     * when it has text.
     */
    fun updateInfoPanel() {
        if (currentScreen != Screen.MAIN) {
            return
        }
        val main = binding.eleventh as ComponentFactory
        val selectedTab = (main.nineteenth as TabLayout).selectedTabPosition
        val job = scanner.job
        // A missing job counts as not scanning.
        val scanning = selectedTab == 0 && (if (job != null) job.isActive() else false)
        val needShow: Boolean = scanning || selectedTab == 1 || selectedTab == 2
        if (currentScreen == Screen.MAIN && needShow) {
            val text = ((main.seventeenth as InfoPanel).binding.fifteenth as TextView).text
            if (text.isNotEmpty()) {
                InfoPanel.animateIn(main.seventeenth as InfoPanel)
                return
            }
        }
        (main.seventeenth as InfoPanel).hide(true)
    }

    /**
     * The intent part of checkPermissionAndShowMain without a screen change: runs an external
     * intent now when access is granted, or parks it and asks for access. When showMain has just
     * handled the intent, its action is already null, so this call finds nothing to do.
     */
    fun handleLaunchIntent() {
        if (isExternalIntent(intent)) {
            if (hasPermission) {
                handleIntent(intent)
            } else {
                pendingIntent = intent
                if (Build.VERSION.SDK_INT >= 30) {
                    permissionDialog.show()
                } else {
                    requestStoragePermission(true)
                }
            }
        }
    }

    /**
     * Undoes openSearch: clears and resets the search panel, swaps it back for the title block,
     * re-enables pull-to-refresh, paging and the tabs stored in disabledTabs, shows the tab strip
     * again and sends the current page an EnableAnimationPayload. Does nothing once the activity
     * is finishing.
     */
    fun closeSearch() {
        if (isFinishing) return
        val toolbar = binding.twentieth as ToolbarBinding
        val main = binding.eleventh as ComponentFactory
        val searchPanel = toolbar.tenth
        searchPanel.setText("")
        searchPanel.reset()
        toolbar.tenth.visibility = GONE
        toolbar.ninth.visibility = VISIBLE
        (main.eighteenth as SwipeRefreshLayout).isEnabled = true
        (main.fifteenth as ViewPager2).isUserInputEnabled = true
        for (v in disabledTabs) {
            v.isEnabled = true
        }
        (main.nineteenth as TabLayout).visibility = VISIBLE
        pagerAdapter.notifyItemChanged((main.fifteenth as ViewPager2).currentItem, EnableAnimationPayload())
    }

    /**
     * Does nothing while the pager is mid-drag. Otherwise locks the library to its current page:
     * the page gets a DisableAnimationPayload, paging and pull-to-refresh are disabled, every
     * touchable tab is disabled and stored for closeSearch, and the tab strip is hidden.
     */
    fun openSearch() {
        val toolbar = binding.twentieth as ToolbarBinding
        val main = binding.eleventh as ComponentFactory
        if ((main.fifteenth as ViewPager2).scrollState == ViewPager2.SCROLL_STATE_DRAGGING) return
        pagerAdapter.notifyItemChanged((main.fifteenth as ViewPager2).currentItem, DisableAnimationPayload())
        toolbar.ninth.visibility = GONE
        toolbar.tenth.visibility = VISIBLE
        (main.fifteenth as ViewPager2).isUserInputEnabled = false
        (main.eighteenth as SwipeRefreshLayout).isEnabled = false
        // Cleared first so the list holds only the tabs touchable right now.
        disabledTabs.clear()
        disabledTabs.addAll((main.nineteenth as TabLayout).touchables)
        for (v in disabledTabs) {
            v.isEnabled = false
        }
        (main.nineteenth as TabLayout).visibility = GONE
        // Posted to the search panel's message queue, so ActivityRunnable case 7 runs after the
        // visibility changes above have been applied.
        toolbar.tenth.post(ActivityRunnable(this, 7))
    }

    /**
     * Switches to the history screen, then submits a new ArrayList built from the stored history,
     * so later changes to the stored list do not change the list the adapter holds. The adapter is
     * attached to the list here and removed again by closeSearchHistory.
     */
    fun showSearchHistory() {
        showScreen(Screen.SEARCH_HISTORY)
        val list = ArrayList(AppPreferences.getInstance().searchHistory)
        val callback = ActivityRunnable(this, 8)
        val adapter: DiffListAdapter = searchHistoryAdapter
        adapter.submitList(list, callback)
        ((binding.seventeenth as ListScreenBinding).q as RecyclerView).adapter = adapter
    }

    /**
     * Page 1 shows the size of list 1, page 2 the size of list 2, and any other page, including 0,
     * the size of list 0. Example: on page 2 with 4 books in list 2 the title is the library count
     * string formatted with 4.
     */
    fun updateTitleCount() {
        val currentItem = ((binding.eleventh as ComponentFactory).fifteenth as ViewPager2).currentItem
        val count = if (currentItem != 1) {
            if (currentItem != 2) booksViewModel.countOf(0) else booksViewModel.countOf(2)
        } else {
            booksViewModel.countOf(1)
        }
        (binding.twentieth as ToolbarBinding).eleventh.text = getString(R.string.title_library_count, count)
    }

    /**
     * Starts from a cleared screen, keeps a copy of the book and fills the title, path and
     * checksum here and the remaining fields in fillBookDetail. With previews on, any running
     * extraction is detached and a cover request is queued on the shared executor, whose result
     * goes to ReaderCallback case 4; with previews off the placeholder is shown at once.
     */
    fun showBookDetail(book: BookFile) {
        clearBookDetail()
        detailBook = BookFile.copy(book)
        val detail = binding.seventh as BookDetailBinding
        if (AppPreferences.getInstance().showPreview) {
            val currentExtractor = extractor
            if (currentExtractor != null) {
                currentExtractor.listener = null
                extractor = null
            }
            val container = App.container
            val loader = CoverLoadRequest(container, ReaderCallback(this, 4))
            coverLoader = loader
            val sha1 = book.sha1
            // The cover is requested at half the display size: a 1080 by 2400 pixel display gives
            // a 540 by 1200 request.
            val w = AppHelpers.displayMetrics().widthPixels / 2
            val h = AppHelpers.displayMetrics().heightPixels / 2
            loader.sha1 = sha1
            loader.width = w
            loader.height = h
            val task = CoverTask(loader, 0)
            ((container.executors as ExecutorHolder).executor as ExecutorService).execute(task)
        } else {
            (detail.sixth as CircularProgressIndicator).visibility = GONE
            (detail.fourth as AppCompatImageView).visibility = VISIBLE
            (detail.fourth as AppCompatImageView).setImageDrawable(
                VectorDrawableCompat.create(resources, R.drawable.ic_cover_placeholder, theme)
            )
        }
        (detail.eighteenth as AppCompatTextView).text = detailBook!!.title
        (detail.thirteenth as AppCompatTextView).text = detailBook!!.firstPath
        (detail.seventeenth as AppCompatTextView).text = "SHA-1: " + detailBook!!.sha1
        (binding.twentieth as ToolbarBinding).second.setOnClickListener(ClickAction(this, 16))
        // Runs after the copy is stored, since fillBookDetail reads only detailBook.
        fillBookDetail()
    }

    /**
     * Resets every text the detail screen fills, collapses the expandable part, removes the
     * per-file rows, hides the progress indicator and removes the toolbar's open action. Finally
     * the cover request, if any, loses its listener and is dropped.
     */
    fun clearBookDetail() {
        detailBook = null
        val detail = binding.seventh as BookDetailBinding
        (detail.eleventh as AppCompatTextView).text = ""
        (detail.thirteenth as AppCompatTextView).text = ""
        (detail.eighteenth as AppCompatTextView).text = ""
        (detail.seventeenth as AppCompatTextView).text = ""
        (detail.seventh as AppCompatTextView).text = ""
        (detail.ninth as AppCompatTextView).text = ""
        (detail.fourteenth as AppCompatTextView).text = ""
        (detail.ninth as AppCompatTextView).maxLines = 2
        // Each later showBookDetail therefore starts collapsed.
        collapseDetail()
        (detail.fourth as AppCompatImageView).setImageBitmap(null)
        detail.second.removeAllViews()
        (binding.twentieth as ToolbarBinding).second.setOnClickListener(null)
        (detail.sixth as CircularProgressIndicator).visibility = GONE
        (detail.fourth as AppCompatImageView).visibility = VISIBLE
        val loader = coverLoader ?: return
        loader.listener = null
        coverLoader = null
    }

    /**
     * Refreshes the status block, then the three counters: books found from the size of list 0,
     * opens from booksOpenCount and the third counter from the size of list 2. Each line is a
     * label, a space and a number in the default locale, for example the books-found label
     * followed by 12.
     */
    fun updateProfile() {
        updateProfileStatus()
        val opens = AppPreferences.getInstance().booksOpenCount
        val successBooksCount = booksViewModel.countOf(0)
        val failedBooksCount = booksViewModel.countOf(2)
        val lastOpenedBook = AppPreferences.getInstance().latestBookTitle
        val profile = binding.sixteenth as PanelBinding
        profile.twentieth.text = String.format(
            Locale.getDefault(),
            "%s %d",
            getString(R.string.profile_books_found),
            successBooksCount
        )
        profile.nineteenth.text = String.format(
            Locale.getDefault(),
            "%s %d",
            getString(R.string.profile_books_opened),
            opens
        )
        profile.twentyFirst.text = String.format(
            Locale.getDefault(),
            "%s %d",
            getString(R.string.profile_books_favorite),
            failedBooksCount
        )
        // The last-opened line is hidden until loadBook has stored a title.
        if (lastOpenedBook != null) {
            profile.eighteenth.visibility = VISIBLE
            profile.eighteenth.text = getString(R.string.profile_last_opened) + " " + lastOpenedBook
        } else {
            profile.eighteenth.visibility = GONE
        }
    }

    /**
     * Checks ownership in the order one-time, year, week, free, so a user owning both year and
     * week sees the year state. The one-time state hides third and shows sixteenth with no offer
     * text; the other three show third, hide sixteenth and set an icon and offer text. third and
     * fourth are selected for every paid state and cleared for free.
     */
    fun updateProfileStatus() {
        val profile = binding.sixteenth as PanelBinding
        if (isOneTimePremium()) {
            profile.fourteenth.setText(R.string.profile_one_time_title)
            profile.seventeenth.setText(R.string.profile_one_time_text)
            profile.fifteenth.setText(R.string.profile_one_time_action)
            profile.third.visibility = GONE
            (profile.sixteenth as TextView).visibility = VISIBLE
            profile.third.isSelected = true
            profile.fourth.isSelected = true
        } else if (isYearPremium()) {
            profile.fourteenth.setText(R.string.profile_year_title)
            profile.seventeenth.setText(R.string.profile_year_text)
            profile.fifteenth.setText(R.string.profile_year_action)
            profile.third.visibility = VISIBLE
            (profile.sixteenth as TextView).visibility = GONE
            (profile.ninth as ImageView).setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.ic_status_free, theme))
            profile.thirteenth.setText(R.string.profile_year_offer)
            profile.third.isSelected = true
            profile.fourth.isSelected = true
        } else if (isWeekPremium()) {
            profile.fourteenth.setText(R.string.profile_week_title)
            profile.seventeenth.setText(R.string.profile_week_text)
            profile.fifteenth.setText(R.string.profile_week_action)
            profile.third.visibility = VISIBLE
            (profile.sixteenth as TextView).visibility = GONE
            (profile.ninth as ImageView).setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.ic_status_week, theme))
            profile.thirteenth.setText(R.string.profile_week_offer)
            profile.third.isSelected = true
            profile.fourth.isSelected = true
        } else {
            profile.fourteenth.setText(R.string.profile_free_title)
            profile.seventeenth.setText(R.string.profile_free_text)
            profile.fifteenth.setText(R.string.profile_free_action)
            profile.third.visibility = VISIBLE
            (profile.sixteenth as TextView).visibility = GONE
            (profile.ninth as ImageView).setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.ic_status_free, theme))
            profile.thirteenth.setText(R.string.profile_free_offer)
            profile.fourth.isSelected = false
            profile.third.isSelected = false
        }
    }

    /**
     * Wires every screen once, from onCreate, after the adapters and view model exist and before
     * setContentView. Each handler class takes this activity and a case number that picks its
     * action; within each handler class no case number is used twice here.
     */
    fun setupViews() {
        val toolbar = binding.twentieth as ToolbarBinding
        toolbar.third.setOnClickListener(ClickHandler(this, 7))
        toolbar.fifth.setOnClickListener(ClickHandler(this, 8))
        toolbar.fourth.setOnClickListener(ClickHandler(this, 9))
        toolbar.sixth.setOnClickListener(ClickHandler(this, 10))
        toolbar.eighth.setOnClickListener(ClickHandler(this, 11))
        toolbar.seventh.setOnClickListener(ClickHandler(this, 12))
        toolbar.tenth.setListener(SearchListener(this))
        updateTitleCount()
        // enableEdgeToEdge in onCreate lets content draw under the status bar; this padding keeps
        // the toolbar below it.
        AppHelpers.applyStatusBarPadding(toolbar.first)
        (binding.third as DebugLogger).visibility =
            if (DebugSettings.provider.get().enabled.get()) VISIBLE else GONE
        // With at most three library pages, an offscreen limit of 2 keeps every page bound
        // whichever one is current.
        val main = binding.eleventh as ComponentFactory
        (main.fifteenth as ViewPager2).offscreenPageLimit = 2
        (main.fifteenth as ViewPager2).adapter = pagerAdapter
        (main.fifteenth as ViewPager2).registerOnPageChangeCallback(PageCallback(this, 1))
        (main.nineteenth as TabLayout).addOnTabSelectedListener(TabSelectionListener(this, 2))
        val tabLayout = main.nineteenth as TabLayout
        val tabStrategy = ResultHandler(this, 8)
        val viewPager = main.fifteenth as ViewPager2
        // TabLayoutMediator.attach needs the pager's adapter, which is set just above; tab titles
        // come from ResultHandler case 8.
        TabLayoutMediator(tabLayout, viewPager, tabStrategy).attach()
        (main.eighteenth as SwipeRefreshLayout).setOnRefreshListener(ResultHandler(this, 9))

        val settings = binding.eighteenth as SettingsBinding
        (settings.a as ScrollView).post(ActivityRunnable(this, 5))
        (settings.p as AppCompatImageView).setOnClickListener(ClickCallback(this, 1))
        (settings.o as MaterialCheckBox).setOnClickListener(ClickCallback(this, 3))
        (settings.i as LinearLayout).setOnClickListener(ClickCallback(this, 4))
        (settings.j as MaterialCheckBox).setOnClickListener(ClickCallback(this, 5))
        (settings.c as LinearLayout).setOnClickListener(ClickCallback(this, 6))
        (settings.l as MaterialCheckBox).setOnClickListener(ClickCallback(this, 7))
        (settings.f as LinearLayout).setOnClickListener(ClickCallback(this, 8))
        (settings.n as MaterialCheckBox).setOnClickListener(ClickCallback(this, 9))
        (settings.h as LinearLayout).setOnClickListener(ClickCallback(this, 10))
        (settings.g as LinearLayout).setOnClickListener(ClickHandler(this, 20))
        (settings.m as MaterialCheckBox).setOnClickListener(ClickHandler(this, 29))
        (settings.d as LinearLayout).setOnClickListener(ClickAction(this, 2))
        (settings.q as AppCompatSpinner).onItemSelectedListener = ItemSelectedListener(1, this)
        (settings.b as LinearLayout).setOnClickListener(ClickAction(this, 12))
        (settings.k as MaterialCheckBox).setOnClickListener(ClickAction(this, 17))
        (settings.e as LinearLayout).setOnClickListener(ClickCallback(this, 0))

        // The version label reads as name and code, for example "1.0.2 (3)", and tapping it goes
        // to VersionClick.
        val about = binding.sixth as AboutBinding
        (about.tenth as TextView).text = String.format(Locale.getDefault(), "%s (%d)", "1.0.2", 3)
        (about.tenth as TextView).setOnClickListener(VersionClick(this))
        (about.ninth as TextView).setOnClickListener(ClickCallback(this, 12))
        about.third.setOnClickListener(ClickCallback(this, 13))
        (about.eighth as TextView).setOnClickListener(ClickCallback(this, 14))
        (about.fifth as LinearLayout).setOnClickListener(ClickCallback(this, 15))
        (about.seventh as LinearLayout).setOnClickListener(ClickCallback(this, 16))
        about.first.setOnClickListener(ClickCallback(this, 17))
        (about.sixth as LinearLayout).setOnClickListener(ClickCallback(this, 18))
        val container = App.container
        // The about image is loaded at half the display width and height and delivered to
        // ActivityTask case 1.
        DrawableLoader(this, container, ActivityTask(this, 1))
            .scheduleLoad(R.drawable.img_about, AppHelpers.displayMetrics().widthPixels / 2, AppHelpers.displayMetrics().heightPixels / 2)
        (binding.fourth as EpubReader).setReporter(App.reporter)
        (binding.fourth as EpubReader).setListener(ReaderCallback(this, 1))

        val premium = binding.fifteenth as CompositeBinding
        (premium.tenth as LinearLayout).setOnClickListener(ClickCallback(this, 27))
        (premium.ninth as LinearLayout).setOnClickListener(ClickCallback(this, 28))
        (premium.eleventh as LinearLayout).setOnClickListener(ClickCallback(this, 29))
        (premium.twelfth as LinearLayout).setOnClickListener(ClickHandler(this, 0))
        (premium.thirteenth as LinearLayout).setOnClickListener(ClickHandler(this, 1))
        (premium.third as MaterialButton).setOnClickListener(ClickHandler(this, 2))
        (premium.sixth as ImageView).setOnClickListener(ClickHandler(this, 3))
        (premium.fourth as LinearLayout).setOnClickListener(ClickHandler(this, 4))
        (premium.fifth as LinearLayout).setOnClickListener(ClickHandler(this, 5))
        premium.first.setOnClickListener(ClickHandler(this, 6))
        // The premium logo and backdrop load at half the display size as well, to ReaderCallback
        // case 0 and ActivityTask case 0.
        DrawableLoader(this, container, ReaderCallback(this, 0))
            .scheduleLoad(R.drawable.img_premium_logo, AppHelpers.displayMetrics().widthPixels / 2, AppHelpers.displayMetrics().heightPixels / 2)
        DrawableLoader(this, container, ActivityTask(this, 0))
            .scheduleLoad(R.drawable.img_premium_backdrop, AppHelpers.displayMetrics().widthPixels / 2, AppHelpers.displayMetrics().heightPixels / 2)
        // Preselection: nothing owned gives YEAR; owning only the year plan gives WEEK; owning the
        // week plan, with or without the year plan, gives ONE_TIME; owning the one-time product
        // gives NONE regardless of the rest.
        val yearChoice = if (!isYearPremium()) PremiumVariant.YEAR else PremiumVariant.WEEK
        val variant = if (!isWeekPremium()) yearChoice else PremiumVariant.ONE_TIME
        selectPremiumVariant(if (isOneTimePremium()) PremiumVariant.NONE else variant)
        // Runs after the selection so owned rows end up disabled and labelled.
        updatePremiumOptions()
        ((binding.thirteenth as PairBinding).fifteenth as MaterialButton).setOnClickListener(ClickAction(this, 13))

        val profile = binding.sixteenth as PanelBinding
        profile.third.setOnClickListener(PremiumClick(this, 0))
        profile.fourth.setOnClickListener(PremiumClick(this, 1))
        // Same status bar padding as the toolbar, since the toolbar is hidden on the profile
        // screen.
        AppHelpers.applyStatusBarPadding(profile.twelfth as LinearLayout)
        (profile.eighth as ImageView).setOnClickListener(ClickAction(this, 0))
        profile.fifth.setOnClickListener(ClickAction(this, 1))
        (profile.eleventh as LinearLayout).setOnClickListener(ClickAction(this, 3))
        profile.sixth.setOnClickListener(ClickAction(this, 4))
        profile.seventh.setOnClickListener(ClickAction(this, 5))
        (profile.tenth as LinearLayout).setOnClickListener(ClickAction(this, 6))
        profile.second.setOnClickListener(ClickAction(this, 7))

        val onboarding = binding.twelfth as ComponentFactory
        (onboarding.fifteenth as ImageView).setOnClickListener(ClickAction(this, 8))
        (onboarding.sixteenth as ImageView).setOnClickListener(ClickAction(this, 9))
        (onboarding.seventeenth as ImageView).setOnClickListener(ClickAction(this, 10))
        (onboarding.nineteenth as ViewPager2).registerOnPageChangeCallback(PageCallback(this, 0))
        (onboarding.eighteenth as ImageView).setOnClickListener(ClickAction(this, 11))

        // Checkboxes start from the stored preferences, and the counts shown are list 0's size,
        // the scanner's file count and the number of excluded folders.
        val fileScan = binding.eighth as PanelBinding
        (fileScan.eleventh as MaterialCheckBox).isChecked = AppPreferences.getInstance().fileScanAll
        (fileScan.thirteenth as MaterialCheckBox).isChecked = AppPreferences.getInstance().fileScanDownloads
        (fileScan.fourteenth as MaterialCheckBox).isChecked = AppPreferences.getInstance().fileScanFilter
        (fileScan.fifteenth as MaterialCheckBox).isChecked = AppPreferences.getInstance().fileScanHidden
        (fileScan.twelfth as MaterialCheckBox).isChecked = AppPreferences.getInstance().fileScanAutorun
        // The custom-folder block is visible only while the folder filter box is checked.
        fileScan.seventh.visibility = if ((fileScan.fourteenth as MaterialCheckBox).isChecked) VISIBLE else GONE
        (fileScan.seventeenth as AppCompatTextView).text = booksViewModel.countOf(0).toString()
        (fileScan.eighteenth as AppCompatTextView).text = scanner.scannedFiles.size.toString()
        (fileScan.nineteenth as AppCompatTextView).text =
            getString(R.string.file_scan_excluded_count, AppPreferences.getInstance().excludeList.size)
        fileScan.fourth.setOnClickListener(ClickHandler(this, 14))
        (fileScan.tenth as MaterialButton).setOnClickListener(ClickHandler(this, 18))
        fileScan.first.setOnClickListener(ClickHandler(this, 19))
        (fileScan.eleventh as MaterialCheckBox).setOnClickListener(ClickHandler(this, 21))
        fileScan.third.setOnClickListener(ClickHandler(this, 22))
        (fileScan.thirteenth as MaterialCheckBox).setOnClickListener(ClickHandler(this, 23))
        fileScan.fifth.setOnClickListener(ClickHandler(this, 24))
        (fileScan.fourteenth as MaterialCheckBox).setOnClickListener(ClickHandler(this, 25))
        fileScan.sixth.setOnClickListener(ClickHandler(this, 26))
        (fileScan.fifteenth as MaterialCheckBox).setOnClickListener(ClickHandler(this, 27))
        fileScan.second.setOnClickListener(ClickHandler(this, 15))
        (fileScan.twelfth as MaterialCheckBox).setOnClickListener(ClickHandler(this, 16))
        (fileScan.ninth as MaterialButton).setOnClickListener(ClickHandler(this, 17))
        (fileScan.sixteenth as RecyclerView).adapter = folderAdapter

        // The excluded-folders screen reuses ListScreenBinding under the DialogBinding alias; its
        // slots are read through the DialogBinding extensions at the end of this file.
        val exclude = binding.ninth as DialogBinding
        (exclude.sixteenth as RecyclerView).adapter = excludedAdapter
        (exclude.fifteenth as MaterialButton).setOnClickListener(ClickCallback(this, 11))
        (exclude.seventeenth as AppCompatTextView).text = AppPreferences.getInstance().fileScanExcludedTotal.toString()

        val detail = binding.seventh as BookDetailBinding
        detail.first.setOnClickListener(ClickAction(this, 14))
        (detail.ninth as AppCompatTextView).setOnClickListener(ClickAction(this, 15))

        ((binding.tenth as FontSettingsBinding).n as MaterialButton).setOnClickListener(ClickHandler(this, 13))
        ((binding.tenth as FontSettingsBinding).o as LinearLayout).setOnClickListener(NoOpClick())

        // Eight donation rows, one per product, each with its own ClickCallback case from 19 to
        // 26.
        val support = binding.nineteenth as SupportProjectBinding
        (support.b as LinearLayout).setOnClickListener(ClickCallback(this, 19))
        (support.c as LinearLayout).setOnClickListener(ClickCallback(this, 20))
        (support.d as LinearLayout).setOnClickListener(ClickCallback(this, 21))
        (support.e as LinearLayout).setOnClickListener(ClickCallback(this, 22))
        (support.f as LinearLayout).setOnClickListener(ClickCallback(this, 23))
        (support.g as LinearLayout).setOnClickListener(ClickCallback(this, 24))
        (support.h as LinearLayout).setOnClickListener(ClickCallback(this, 25))
        (support.i as LinearLayout).setOnClickListener(ClickCallback(this, 26))
        // Counters come from preferences, so the support screen is correct before any purchase in
        // this session.
        updateDonateCounters()
        ((binding.seventeenth as ListScreenBinding).p as ImageView).setOnClickListener(ClickHandler(this, 28))
    }

    /**
     * With the fakePurchases debug flag on, the store is skipped and the product is treated as
     * bought at once through onPurchased. Otherwise the store purchase flow is launched; its
     * outcome reaches the BillingManager listener, ReaderCallback case 2.
     */
    fun purchase(productId: String) {
        if (AppPreferences.getInstance().fakePurchases) {
            val list = ArrayList<String>()
            list.add(productId)
            onPurchased(list)
            return
        }
        billing.purchase(this, productId)
    }

    /**
     * Thanks the user, then bumps and stores the counter of each donation product in the list; ids
     * matching no branch change no counter. The support screen is refreshed and ads are removed
     * for good whatever was bought: adsRemoved is stored and the banner destroyed. Example: a list
     * with donate_5_dollars twice raises donate5Counter by 2.
     */
    fun onPurchased(productIds: ArrayList<String>) {
        Toast.makeText(applicationContext, R.string.message_thanks_for_purchase, Toast.LENGTH_SHORT).show()
        for (productId in productIds) {
            when (productId) {
                "donate_3_dollars" -> {
                    val prefs = AppPreferences.getInstance()
                    // The prefix ++ updates the in-memory property first and the new value is then
                    // written under its key; updateDonateCounters and onCreate read the property,
                    // so both must change together.
                    val count = ++prefs.donate3Counter
                    prefs.storage.putInt(count, "PREF_DONATE_3_DOLLARS_COUNTER")
                }

                "donate_5_dollars" -> {
                    val prefs = AppPreferences.getInstance()
                    val count = ++prefs.donate5Counter
                    prefs.storage.putInt(count, "PREF_DONATE_5_DOLLARS_COUNTER")
                }

                "donate_100_dollars" -> {
                    val prefs = AppPreferences.getInstance()
                    val count = ++prefs.donate100Counter
                    prefs.storage.putInt(count, "PREF_DONATE_100_DOLLARS_COUNTER")
                }

                "donate_50_dollars" -> {
                    val prefs = AppPreferences.getInstance()
                    val count = ++prefs.donate50Counter
                    prefs.storage.putInt(count, "PREF_DONATE_50_DOLLARS_COUNTER")
                }

                "donate_15_dollars" -> {
                    val prefs = AppPreferences.getInstance()
                    val count = ++prefs.donate15Counter
                    prefs.storage.putInt(count, "PREF_DONATE_15_DOLLARS_COUNTER")
                }

                "donate_30_dollars" -> {
                    val prefs = AppPreferences.getInstance()
                    val count = ++prefs.donate30Counter
                    prefs.storage.putInt(count, "PREF_DONATE_30_DOLLARS_COUNTER")
                }

                "donate_10_dollars" -> {
                    val prefs = AppPreferences.getInstance()
                    val count = ++prefs.donate10Counter
                    prefs.storage.putInt(count, "PREF_DONATE_10_DOLLARS_COUNTER")
                }

                "donate_1_5_dollar" -> {
                    val prefs = AppPreferences.getInstance()
                    val count = ++prefs.donate1Counter
                    prefs.storage.putInt(count, "PREF_DONATE_1_DOLLAR_COUNTER")
                }
            }
        }
        // Refreshed once after the loop, however many products were in the list.
        updateDonateCounters()
        val prefs = AppPreferences.getInstance()
        prefs.adsRemoved = true
        prefs.storage.putBoolean("PREF_ADS_REMOVED", true)
        val adsState = ads
        (adsState.o as ActivityTask).refresh()
        val admob = adsState.p as AdmobAds
        AppUtils.log("AdmobAds", "AdmobAds remove ads")
        admob.destroyBanner()
    }

    /**
     * Stores that onboarding is done, then offers premium to users without it; users with premium
     * go straight to showMain. Back on ONBOARDING also ends here, so skipping onboarding still
     * marks it done.
     */
    fun finishOnboarding() {
        val prefs = AppPreferences.getInstance()
        prefs.showOnboarding = false
        prefs.storage.putBoolean("PREF_SHOW_ONBOARDING", false)
        if (!AppPreferences.getInstance().premium) {
            showPremium()
            return
        }
        showMain()
    }

    /**
     * Moves the book to the front of the recent list, keeping at most 10 entries, posts the list,
     * then opens the book through OpenBookTask. When ads apply and a network is up, a loaded
     * interstitial is shown and the task is handed to the ads state instead of being run here; in
     * every other path the task runs at once.
     */
    fun openBook(book: BookFile, detailPosition: Int, fromDetail: Boolean) {
        viewerFromDetail = fromDetail
        val model = booksViewModel
        val recent = model.recentBooks
        // List.remove uses equals, so an equal entry is removed before the insert and a reopened
        // book moves to the front instead of appearing twice.
        recent.remove(book)
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 35) {
            recent.addFirst(book)
        } else {
            recent.add(0, book)
        }
        // Exactly one entry is added per call, so removing one from the end keeps the size at 10:
        // opening an eleventh distinct book drops the oldest one.
        if (recent.size > 10) {
            if (sdk >= 35) {
                Lists.removeLast(recent)
            } else {
                recent.removeAt(recent.size - 1)
            }
        }
        // postValue, so observers get the list later on the main thread, not during this call.
        model.recentBooksLiveData.post(recent)
        val adsState = ads
        val runnable: Runnable = androidx.activity.OpenBookTask(this, book, detailPosition)
        // Ad-free users skip all ad handling and the task runs at once.
        if (!AppUtils.isAdFree()) {
            val systemService = App.instance.applicationContext.getSystemService("connectivity")
            val manager = systemService as ConnectivityManager
            // From SDK 24 the active network must exist and report capabilities; older versions
            // use the deprecated NetworkInfo check. Without a network the book opens at once.
            if (Build.VERSION.SDK_INT >= 24) {
                val activeNetwork = manager.activeNetwork
                if (activeNetwork == null || manager.getNetworkCapabilities(activeNetwork) == null) {
                    runnable.run()
                    return
                }
            } else {
                @Suppress("DEPRECATION")
                val activeNetworkInfo = manager.activeNetworkInfo
                @Suppress("DEPRECATION")
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
                    runnable.run()
                    return
                }
            }
            if (!adsState.m && !adsState.n) {
                val admob = adsState.p as AdmobAds
                // With no interstitial loaded the task runs at once below; with one loaded this
                // method never runs the task itself.
                if (admob.interstitial != null) {
                    adsState.q = runnable
                    if (admob.interstitial != null && !AppUtils.isAdFree()) {
                        AppUtils.log("AdmobAds", "AdmobAds Interstitial showed")
                        val interstitial = admob.interstitial
                        if (interstitial != null) {
                            // The callback is attached to the same interstitial just before it is
                            // shown.
                            interstitial.fullScreenContentCallback = InterstitialCallback(admob)
                        }
                        val shown = admob.interstitial
                        if (shown != null) {
                            shown.show(this)
                            return
                        }
                    }
                    return
                }
                runnable.run()
                return
            }
        }
        runnable.run()
    }

    /** The fonts screen, opened from the reader's font menu; back returns to the reader. */
    fun showFontSettings() {
        showScreen(Screen.FONT_SETTINGS)
        ((binding.tenth as FontSettingsBinding).p as AppCompatTextView).text = getString(R.string.font_settings_hint, getString(R.string.font_settings_formats))
    }

    /**
     * Returns to where premium was opened from: ONBOARDING goes through showMain, which may reopen
     * the last book; PROFILE shows the profile again; any other value goes to
     * showMainOrPermission. premiumFrom then goes back to MAIN.
     */
    fun closePremium() {
        when (premiumFrom) {
            Screen.ONBOARDING -> showMain()
            Screen.PROFILE -> showScreen(Screen.PROFILE)
            else -> showMainOrPermission()
        }
        premiumFrom = 0
    }

    /**
     * Closes and releases the reader and resets brightness through AppHelpers with -1.0, then
     * chooses what follows. finishOnly matters only for an instance opened from an external
     * intent, where it suppresses the relaunch.
     */
    fun closeReader(finishOnly: Boolean) {
        val reader = binding.fourth as EpubReader
        // The book's path is read before release() forgets the book.
        val readerPath = reader.filepath
        reader.close()
        reader.release()
        AppHelpers.setScreenBrightness(this, -1.0f)
        // A book from an external intent or the widget: this instance finishes and, unless
        // finishOnly, a new one starts with REFRESH_ACTIVITY so the user ends up in the library.
        if (openedFromView) {
            finish()
            if (!finishOnly) {
                val i = Intent(this, MainActivity::class.java)
                i.action = "ru.quavilio.epubreader.REFRESH_ACTIVITY"
                startActivity(i)
            }
            return
        }
        (AppPreferences.getInstance().storage.preferences as SharedPreferences).edit()
            .remove("PREF_LAST_OPEN_BOOK").apply()
        // The stored last book has just been removed, so a later showMain will not reopen a book
        // that was closed here. Then an externally launched session goes through the permission
        // check, a reader opened from detail goes back to detail, and anything else goes to
        // showMainOrPermission.
        if (launchedExternally) {
            launchedExternally = false
            checkPermissionAndShowMain()
        } else if (viewerFromDetail) {
            showScreen(Screen.BOOK_DETAIL)
            // detailBook can be null after recreation, because it is saved only while BOOK_DETAIL
            // is current. The book is then found again in list 0 by the path read before release;
            // if no entry has that path, the library or permission screen is shown instead.
            if (detailBook == null) {
                val path = readerPath
                val file = booksViewModel.allBooks.firstOrNull { it.findPath(path) }
                if (file != null) {
                    showBookDetail(file)
                } else {
                    showMainOrPermission()
                }
            }
        } else {
            showMainOrPermission()
        }
        viewerFromDetail = false
    }

    /**
     * Removing the adapter here pairs with showSearchHistory, which attaches it again.
     */
    fun closeSearchHistory() {
        ((binding.seventeenth as ListScreenBinding).q as RecyclerView).adapter = null
        showMainOrPermission()
    }

    /**
     * Rechecks access itself instead of reading a launcher result. Granted: shows MAIN, fills
     * missing info, then runs the parked external intent once and clears it. Denied: only a toast,
     * and the permission screen stays.
     */
    fun onPermissionResult() {
        hasPermission = AppUtils.hasStoragePermission(this)
        if (hasPermission) {
            showScreen(Screen.MAIN)
            updateMissingInfo()
            val pending = pendingIntent
            if (pending != null) {
                handleIntent(pending)
                pendingIntent = null
            }
            return
        }
        StringHelpers.showToast(this, R.string.message_permission_missing, Toast.LENGTH_SHORT)
    }

    /**
     * Runs the permission check, may reopen the last book, then handles a launch intent. The
     * external check is taken before checkPermissionAndShowMain because that call can clear the
     * intent's action, after which the intent would no longer count as external and the last book
     * would reopen over it.
     */
    fun showMain() {
        val external = isExternalIntent(intent)
        checkPermissionAndShowMain()
        // reopen the last book when the app was not started by an external intent
        if (hasPermission && !external && AppPreferences.getInstance().saveLastOpen) {
            // An empty stored string means there is no last book; CoreUtils.decode runs only on a
            // non-empty value.
            val encoded = (AppPreferences.getInstance().storage.preferences as SharedPreferences)
                .getString("PREF_LAST_OPEN_BOOK", "")
            val book: BookFile? = if (TextUtils.isEmpty(encoded)) {
                null
            } else {
                CoreUtils.decode(encoded) as BookFile?
            }
            if (book != null) {
                val detailPosition = AppPreferences.getInstance().lastOpenBookFilePos
                // The search is closed and READER shown before loadBook starts loading.
                closeSearch()
                showScreen(Screen.READER)
                loadBook(book, detailPosition)
            }
        }
        handleLaunchIntent()
    }

    /**
     * Points the reader at the book's file at the given position and starts loading, then updates
     * the bookkeeping: the open time in all three lists, the opens counter, the rating counter and
     * the latest title. With saveLastOpen on, the book and its position are stored so showMain can
     * reopen them.
     */
    fun loadBook(book: BookFile, detailPosition: Int) {
        val sha1 = book.sha1
        // Position 0 is the book's first file; other values select one of its detail files.
        val filepath = book.getPath(detailPosition)
        val reader = binding.fourth as EpubReader
        // The previous book is closed before the reader gets a new one.
        reader.close()
        reader.book = Book(sha1, filepath)
        reader.load()
        val model = booksViewModel
        // One timestamp for all three lists, so the same book carries the same open time in each.
        val now = System.currentTimeMillis()
        model.markOpened(0, now, sha1)
        model.markOpened(1, now, sha1)
        model.markOpened(2, now, sha1)
        val prefs = AppPreferences.getInstance()
        val opens = ++prefs.booksOpenCount
        prefs.storage.putInt(opens, "PREF_BOOKS_OPEN_COUNT")
        // Every opened book also counts toward the rating card's threshold (updateRatingCard).
        prefs.storage.putInt(++prefs.ratingReadCounter, "PREF_RATING_READ_COUNTER")
        val titlePrefs = AppPreferences.getInstance()
        val title = book.filename
        titlePrefs.latestBookTitle = title
        titlePrefs.storage.putString("PREF_LATEST_BOOK_TITLE", title)
        if (AppPreferences.getInstance().saveLastOpen) {
            val encoded = CoreUtils.encode(book)
            AppPreferences.getInstance().storage.putString("PREF_LAST_OPEN_BOOK", encoded)
            val positionPrefs = AppPreferences.getInstance()
            positionPrefs.lastOpenBookFilePos = detailPosition
            positionPrefs.storage.putInt(detailPosition, "PREF_LAST_OPEN_BOOK_FILE_POS")
        }
    }

    /**
     * Tries the app's own all-files access page first, then the general all-files list if that
     * intent cannot be launched, and shows a toast only when both fail. The second try is nested
     * so its failure is reported instead of thrown.
     */
    fun requestAllFilesAccess() {
        val launcher = allFilesLauncher
        val uri = Uri.parse("package:$packageName")
        val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
        intent.addCategory("android.intent.category.DEFAULT")
        intent.data = uri
        try {
            launcher.launch(intent)
        } catch (e: Exception) {
            val fallback = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
            try {
                launcher.launch(fallback)
            } catch (e2: Exception) {
                StringHelpers.showToast(this, R.string.message_settings_not_found, Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * -1 means the total size is unknown and makes the bar indeterminate. Any other value is
     * animated in; indeterminate mode is switched off first, because an indeterminate bar does not
     * show a value.
     */
    fun onCopyProgress(value: Int) {
        if (value == -1) {
            (binding.fifth as LinearProgressIndicator).isIndeterminate = true
        } else {
            if ((binding.fifth as LinearProgressIndicator).isIndeterminate) {
                (binding.fifth as LinearProgressIndicator).isIndeterminate = false
            }
            (binding.fifth as LinearProgressIndicator).setProgressCompat(value, true)
        }
    }

    /**
     * Clears the copy UI whatever the outcome. Success with a path opens the copied file through
     * openFile; anything else shows a toast and the library.
     */
    fun onFileCopied(out: String?, success: Boolean) {
        // Unspecified releases the orientation lock set in onCopyStarted.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (binding.fifth as LinearProgressIndicator).visibility = GONE
        hideLoading()
        if (success && out != null) {
            openFile(out)
            return
        }
        Toast.makeText(applicationContext, R.string.message_file_not_opened, Toast.LENGTH_LONG).show()
        showScreen(Screen.MAIN)
    }

    /**
     * With volume paging off, every key passes through unchanged. With it on, volume down turns to
     * the next page and volume up to the previous one, on ACTION_DOWN while READER is shown;
     * holding a key sends repeated down events and turns several pages. Other keys pass through,
     * and both volume keys are consumed in every other case too, including key-up events and other
     * screens.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!AppPreferences.getInstance().scrollVolume) {
            return super.dispatchKeyEvent(event)
        }
        val action = event.action
        val keyCode = event.keyCode
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.dispatchKeyEvent(event)
            }
            if (action == KeyEvent.ACTION_DOWN && currentScreen == Screen.READER) {
                (binding.fourth as EpubReader).nextPage()
                return true
            }
        } else if (action == KeyEvent.ACTION_DOWN && currentScreen == Screen.READER) {
            (binding.fourth as EpubReader).previousPage()
        }
        return true
    }

    /**
     * Locks the orientation, resets the copy bar to 0 and shows it with the loading overlay;
     * onFileCopied undoes all three.
     */
    fun onCopyStarted() {
        // Activity.getDisplay exists from SDK 30 (R); older versions use the deprecated
        // WindowManager default display.
        val currentDisplay: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display
        } else {
            @Suppress("DEPRECATION")
            (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
        }
        // With no display the rotation falls back to ROTATION_0, which locks portrait.
        val rotation = currentDisplay?.rotation ?: Surface.ROTATION_0
        // keep the current orientation while the file is being copied
        val orientation = when (rotation) {
            // Surface rotation mapped to a fixed orientation. This stops a device turn from
            // recreating the activity in the middle of the copy.
            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        requestedOrientation = orientation
        (binding.fifth as LinearProgressIndicator).progress = 0
        (binding.fifth as LinearProgressIndicator).visibility = VISIBLE
        showLoading()
    }

    /**
     * From SDK 30 access goes through the all-files settings page instead of a runtime permission.
     * Below it, with checkRationale the permission dialog is shown when a rationale is due and the
     * runtime request starts otherwise; without checkRationale the request starts directly.
     */
    fun requestStoragePermission(checkRationale: Boolean) {
        var showRationale = false
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 30) {
            requestAllFilesAccess()
            return
        }
        val launcher = storagePermissionLauncher
        if (checkRationale) {
            if (sdk >= 33 || !TextUtils.equals(
                    "android.permission.POST_NOTIFICATIONS",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            ) {
                if (sdk >= 32) {
                    showRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                } else if (sdk == 31) {
                    try {
                        val packageManager = application.packageManager
                        showRationale = PackageManager::class.java
                            .getMethod("shouldShowRequestPermissionRationale", String::class.java)
                            .invoke(packageManager, "android.permission.WRITE_EXTERNAL_STORAGE") as Boolean
                    } catch (e: NoSuchMethodException) {
                        showRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                    } catch (e: InvocationTargetException) {
                        showRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                    } catch (e: IllegalAccessException) {
                        showRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                    }
                } else {
                    showRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")
                }
            }
            if (showRationale) {
                permissionDialog.show()
            } else {
                launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            return
        }
        launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * While the overlay is visible, handleBack ignores back, for example during a file copy.
     */
    fun showLoading() {
        (binding.fourteenth as OverlayBinding).first.visibility = VISIBLE
    }

    fun hideLoading() {
        (binding.fourteenth as OverlayBinding).first.visibility = GONE
    }

    /**
     * Needs at least one scan location. With none, the scan button is reset to its start state and
     * a no-location message is shown. Otherwise list 0 is cleared, widgets are updated, any
     * running scan is cancelled, the scanner's counter and both of its lists are reset, and a new
     * scan is launched on the scanner's scope.
     */
    fun startScan() {
        val scanStorage = AppPreferences.getInstance().fileScanAll
        val scanDownloads = AppPreferences.getInstance().fileScanDownloads
        val scanCustomFolders = AppPreferences.getInstance().fileScanFilter
        val fileScan = binding.eighth as PanelBinding
        if (!scanStorage && !scanDownloads && !scanCustomFolders) {
            StringHelpers.showToast(this, R.string.message_no_scan_location, Toast.LENGTH_LONG)
            (fileScan.tenth as MaterialButton).setText(R.string.file_scan_start)
            val icon = VectorDrawableCompat.create(resources, R.drawable.ic_scan_start, theme)
            (fileScan.tenth as MaterialButton).setCompoundDrawablesRelative(icon, null, null, null)
            (fileScan.twentieth as AppCompatTextView).visibility = VISIBLE
            (fileScan.twentyFirst as AppCompatTextView).setText(R.string.file_scan_no_location)
            return
        }
        val model = booksViewModel
        // The all list (0) is emptied before a scan refills it; recent and favourites keep their books.
        model.clear(0)
        AppHelpers.updateWidgets()
        val bookScanner = scanner
        val job = bookScanner.job
        if (job != null) {
            // The old job is cancelled with a CancellationError carrying its own cancellation
            // message before the fields below are reset.
            job.cancel(CancellationError(job.cancellationMessage(), null, job))
        }
        bookScanner.job = null
        bookScanner.progress = 0
        bookScanner.pending.clear()
        bookScanner.results.clear()
        val dispatcher = Dispatchers.IO
        // Each scan gets a new SupervisorJob, so a failing child does not cancel its siblings, and
        // the scan body runs on Dispatchers.IO.
        val context = CoreUtils.combine(dispatcher, SupervisorJob())
        val block = ScanBlock(bookScanner, null)
        bookScanner.job = JobLauncher.launch(bookScanner.scope, context, block)
    }

    /**
     * The fallback of back navigation and of closePremium, closeReader and closeSearchHistory:
     * MAIN with access, PERMISSION without.
     */
    fun showMainOrPermission() {
        if (hasPermission) {
            showScreen(Screen.MAIN)
            return
        }
        showScreen(Screen.PERMISSION)
    }

    /**
     * Syncs everything that depends on the premium flag: the toolbar's premium slot (visible only
     * on MAIN or PERMISSION without premium), the reader's premium flag, the third library page
     * and the profile status.
     */
    fun updatePremiumViews() {
        val shown = currentScreen
        (binding.twentieth as ToolbarBinding).sixth.visibility =
            if (shown != Screen.MAIN && shown != Screen.PERMISSION || AppPreferences.getInstance().premium) GONE else VISIBLE
        val reader = binding.fourth as EpubReader
        val premium = AppPreferences.getInstance().premium
        reader.premium = premium
        val adapter = pagerAdapter
        val hasPremium = AppPreferences.getInstance().premium
        val pages = adapter.pages
        val observers = adapter.observers
        // Page 2 exists in the adapter's map only with premium. Each branch checks the current
        // state first, so repeated calls never insert or remove it twice. Example: on becoming
        // premium, key 2 is absent, so it is added and one item is announced as inserted at
        // position 2.
        if (hasPremium) {
            if (!pages.containsKey(2)) {
                pages.put(2, null)
                observers.notifyInserted(2, 1)
            }
        } else if (pages.containsKey(2)) {
            pages.remove(2)
            observers.notifyRemoved(2, 1)
        }
        updateProfileStatus()
    }

    /**
     * Shows the rating card only on page 0, and only when list 0 has more than 5 books, at least 5
     * books have been opened (the counter loadBook raises) and showRatingApp is on. Example: 6
     * books and 5 opens show it; exactly 5 books hide it.
     */
    fun updateRatingCard() {
        val main = binding.eleventh as ComponentFactory
        if (booksViewModel.countOf(0) > 5 && AppPreferences.getInstance().ratingReadCounter >= 5 && AppPreferences.getInstance().showRatingApp && (main.fifteenth as ViewPager2).currentItem == 0) {
            (main.sixteenth as RatingCard).visibility = VISIBLE
            return
        }
        (main.sixteenth as RatingCard).visibility = GONE
    }

    /**
     * BROWSABLE restricts the VIEW intent to activities that accept links from a browser. When
     * resolveActivity finds none, a toast is shown instead of calling startActivity, which would
     * otherwise throw ActivityNotFoundException.
     */
    fun openUrl(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory("android.intent.category.BROWSABLE")
        intent.data = Uri.parse(url)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }
        StringHelpers.showToast(this, R.string.message_no_browser, Toast.LENGTH_LONG)
    }

    /**
     * Ignored while the loading overlay is up. Each screen goes back to a fixed parent or to a
     * screen recorded earlier; MAIN, PERMISSION and any value without a branch reach the last
     * branch, which deletes the Temp folder and finishes.
     */
    fun handleBack(fromButton: Boolean) {
        if ((binding.fourteenth as OverlayBinding).first.visibility == VISIBLE) {
            return
        }
        val screen = currentScreen
        when (screen) {
            Screen.SETTINGS -> {
                // Returning to the reader reloads its book if it is not ready yet and reapplies
                // the reader's brightness.
                if (settingsFrom == Screen.READER) {
                    closeSearch()
                    showScreen(Screen.READER)
                    val reader = binding.fourth as EpubReader
                    if (!reader.bookReady) {
                        reader.load()
                    }
                    (binding.fourth as EpubReader).applyScreenBrightness()
                } else {
                    showMainOrPermission()
                }
                // Reset whatever the branch, so the next settings visit starts from 0.
                settingsFrom = 0
            }

            Screen.ABOUT -> showMainOrPermission()
            // The reader handles back on its own; fromButton is passed through to it.
            Screen.READER -> (binding.fourth as EpubReader).handleBackPress(fromButton)
            Screen.PREMIUM -> closePremium()
            Screen.ONBOARDING -> finishOnboarding()
            Screen.PROFILE -> {
                val from = profileFrom
                if (from == 0) {
                    showMainOrPermission()
                } else {
                    showScreen(from)
                }
                profileFrom = 0
            }

            // Back from file scan goes to settings and records FILE_SCAN as the origin, so the
            // next back from settings goes to the library rather than the reader.
            Screen.FILE_SCAN -> {
                settingsFrom = screen
                closeSearch()
                showScreen(Screen.SETTINGS)
            }

            Screen.FILE_SCAN_EXCLUDE -> showScreen(Screen.FILE_SCAN)
            Screen.BOOK_DETAIL -> {
                clearBookDetail()
                showMainOrPermission()
            }

            // Same return to the reader as from settings opened in the reader.
            Screen.FONT_SETTINGS -> {
                closeSearch()
                showScreen(Screen.READER)
                val reader = binding.fourth as EpubReader
                if (!reader.bookReady) {
                    reader.load()
                }
                (binding.fourth as EpubReader).applyScreenBrightness()
            }

            Screen.SUPPORT_PROJECT -> {
                showScreen(supportProjectFrom)
                supportProjectFrom = 0
            }

            // Removes the history adapter, shows the library or permission screen, then closes the
            // search field.
            Screen.SEARCH_HISTORY -> {
                closeSearchHistory()
                closeSearch()
            }

            else -> {
                // Same Temp folder removal as in onDestroy, done before finishing.
                val externalFilesDir = getExternalFilesDir("Temp")
                if (externalFilesDir != null && FilePicker.deleteDirectory(externalFilesDir)) {
                    Log.i("PickiT ", " deleteDirectory was called")
                }
                finish()
            }
        }
    }

    /**
     * The collapsed state hides the file rows and three extra labels, shows the path text and sets
     * the expand-more icon; clearBookDetail calls it, so each detail screen opens collapsed.
     */
    fun collapseDetail() {
        val detail = binding.seventh as BookDetailBinding
        detail.second.visibility = GONE
        (detail.sixteenth as AppCompatTextView).visibility = GONE
        (detail.seventeenth as AppCompatTextView).visibility = GONE
        (detail.twelfth as AppCompatTextView).visibility = GONE
        (detail.thirteenth as AppCompatTextView).visibility = VISIBLE
        (detail.fifth as AppCompatImageView).setImageDrawable(
            VectorDrawableCompat.create(resources, R.drawable.ic_expand_more, theme)
        )
    }

    /**
     * Does nothing without a detailBook. Each optional field, with its label, is hidden when empty
     * and filled and shown otherwise. The file rows are then rebuilt, one per detail that has a
     * path.
     */
    fun fillBookDetail() {
        val book = detailBook
        if (book != null) {
            val detail = binding.seventh as BookDetailBinding
            (detail.eighteenth as AppCompatTextView).text = book.title
            (detail.thirteenth as AppCompatTextView).text = detailBook!!.firstPath
            val author = detailBook!!.author
            if (TextUtils.isEmpty(author)) {
                (detail.seventh as AppCompatTextView).visibility = GONE
                (detail.eighth as AppCompatTextView).visibility = GONE
            } else {
                (detail.seventh as AppCompatTextView).text = author
                (detail.seventh as AppCompatTextView).visibility = VISIBLE
                (detail.eighth as AppCompatTextView).visibility = VISIBLE
            }
            val description = detailBook!!.description
            if (TextUtils.isEmpty(description)) {
                (detail.ninth as AppCompatTextView).visibility = GONE
                (detail.tenth as AppCompatTextView).visibility = GONE
            } else {
                (detail.ninth as AppCompatTextView).text = description
                (detail.ninth as AppCompatTextView).visibility = VISIBLE
                (detail.tenth as AppCompatTextView).visibility = VISIBLE
            }
            val language = detailBook!!.language
            if (TextUtils.isEmpty(language)) {
                (detail.fourteenth as AppCompatTextView).visibility = GONE
                (detail.fifteenth as AppCompatTextView).visibility = GONE
            } else {
                val t: TextView = detail.fourteenth as AppCompatTextView
                // The language code becomes a display name in the default locale with its first
                // letter upper-cased: "en" under a French locale gives "anglais", shown as
                // "Anglais". Empty codes never get here.
                val displayLanguage = Locale(language).getDisplayLanguage(Locale.getDefault())
                t.text = displayLanguage.substring(0, 1).uppercase(Locale.getDefault()) + displayLanguage.substring(1)
                (detail.fourteenth as AppCompatTextView).visibility = VISIBLE
                (detail.fifteenth as AppCompatTextView).visibility = VISIBLE
            }
            val ext = detailBook!!.ext
            // Dots removed and upper-cased: ".epub" becomes "EPUB". An empty extension passes
            // through unchanged.
            val cap = if (!TextUtils.isEmpty(ext)) ext.replace(Regex("\\."), "").uppercase(Locale.getDefault()) else ext
            (detail.eleventh as AppCompatTextView).text = String.format(
                Locale.getDefault(),
                "%s, %s, %s: %d",
                cap,
                FileHelpers.formatSize(detailBook!!.size),
                getString(R.string.tab_all),
                detailBook!!.detailsCount
            )
            // Cleared before rebuilding, so a repeated call does not duplicate rows.
            detail.second.removeAllViews()
            val details: List<BookFile.Detail> = detailBook!!.details
            // Rows are numbered i + 1 over the full list, so a skipped empty path leaves a gap:
            // paths at indexes 0 and 2 give rows numbered 1 and 3.
            for (i in 0 until details.size) {
                val bookDetail = details[i]
                val detailFilepath = bookDetail.filepath
                if (!TextUtils.isEmpty(detailFilepath)) {
                    // Inflated without a parent, so its layout params are set by hand before it is
                    // added.
                    val view = LayoutInflater.from(this).inflate(R.layout.book_detail_file, null, false)
                    val openButton: View = requiredView<AppCompatImageView>(view, R.id.book_file_open)
                    val title: TextView = requiredView<AppCompatTextView>(view, R.id.book_file_title)
                    val path: TextView = requiredView<AppCompatTextView>(view, R.id.book_file_path)
                    val item: View = view as ConstraintLayout
                    title.text = String.format(
                        Locale.getDefault(),
                        "%s%d",
                        getString(R.string.detail_file_number),
                        i + 1
                    )
                    path.text = detailFilepath
                    // The open button (ClickDispatcher case 2) gets the Detail object itself; the
                    // row (DetailClick) gets the index i.
                    openButton.setOnClickListener(ClickDispatcher(2, this, bookDetail))
                    item.setOnClickListener(DetailClick(this, i))
                    item.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    detail.second.addView(item)
                }
            }
        }
    }

    /**
     * Stores the choice and marks the matching row selected. The buy button reads buy-forever for
     * ONE_TIME and subscribe for every other value, NONE included.
     */
    fun selectPremiumVariant(variant: Int) {
        premiumVariant = variant
        val premium = binding.fifteenth as CompositeBinding
        (premium.fourth as LinearLayout).isSelected = variant == PremiumVariant.WEEK
        (premium.fifth as LinearLayout).isSelected = premiumVariant == PremiumVariant.YEAR
        premium.first.isSelected = premiumVariant == PremiumVariant.ONE_TIME
        (premium.third as MaterialButton).setText(if (premiumVariant == PremiumVariant.ONE_TIME) R.string.premium_buy_forever else R.string.premium_subscribe)
    }

    /**
     * Stores the premium flag and shows the toast only on the first activation. Every call then
     * syncs the views, closes the premium screen if it is open, resets the launch counter to 0 so
     * the every-tenth-launch offer in onCreate counts from zero again, removes ads and refreshes
     * the purchase options.
     */
    fun activatePremium() {
        if (!AppPreferences.getInstance().premium) {
            val prefs = AppPreferences.getInstance()
            prefs.premium = true
            prefs.storage.putBoolean("PREF_PREMIUM_ACTIVATED", true)
            StringHelpers.showToast(this, R.string.message_premium_activated, Toast.LENGTH_LONG)
        }
        updatePremiumViews()
        if (currentScreen == Screen.PREMIUM) {
            closePremium()
        }
        val prefs = AppPreferences.getInstance()
        prefs.launchCounter = 0
        prefs.storage.putInt(0, "PREF_APP_LAUNCH_COUNTER")
        val adsState = ads
        (adsState.o as ActivityTask).refresh()
        val admob = adsState.p as AdmobAds
        AppUtils.log("AdmobAds", "AdmobAds remove ads")
        admob.destroyBanner()
        updatePremiumOptions()
    }

    /**
     * A missing file gets a toast. A book already in the lists opens at position 0. An unknown
     * file gets a check task queued on the shared executor, replacing any earlier one, and its
     * result goes to ReaderCallback case 3.
     */
    fun openFile(path: String) {
        if (!File(path).exists()) {
            StringHelpers.showToast(this, R.string.message_file_not_opened, Toast.LENGTH_LONG)
            return
        }
        val book = booksViewModel.findBook(path)
        if (book == null) {
            val currentTask = bookCheckTask
            if (currentTask != null) {
                currentTask.listener = null
                bookCheckTask = null
            }
            val container = App.container
            val task = ProviderTask(container, ReaderCallback(this, 3))
            bookCheckTask = task
            task.filepath = path
            val check = CheckTask(task, 0)
            ((container.executors as ExecutorHolder).executor as ExecutorService).execute(check)
            return
        }
        openBook(book, 0, false)
    }

    /**
     * Each counter label shows only when its count is above 0. The summary reads none only when
     * all eight counters are at most 0; a single donation switches it to thanks.
     */
    fun updateDonateCounters() {
        val support = binding.nineteenth as SupportProjectBinding
        setCounter(support.k as TextView, AppPreferences.getInstance().donate1Counter)
        setCounter(support.m as TextView, AppPreferences.getInstance().donate3Counter)
        setCounter(support.o as TextView, AppPreferences.getInstance().donate5Counter)
        setCounter(support.q as TextView, AppPreferences.getInstance().donate10Counter)
        setCounter(support.s as TextView, AppPreferences.getInstance().donate15Counter)
        setCounter(support.u as TextView, AppPreferences.getInstance().donate30Counter)
        setCounter(support.w as TextView, AppPreferences.getInstance().donate50Counter)
        setCounter(support.y as TextView, AppPreferences.getInstance().donate100Counter)
        if (AppPreferences.getInstance().donate1Counter <= 0 && AppPreferences.getInstance().donate3Counter <= 0 && AppPreferences.getInstance().donate5Counter <= 0 && AppPreferences.getInstance().donate10Counter <= 0 && AppPreferences.getInstance().donate15Counter <= 0
            && AppPreferences.getInstance().donate30Counter <= 0 && AppPreferences.getInstance().donate50Counter <= 0 && AppPreferences.getInstance().donate100Counter <= 0
        ) {
            (support.z as TextView).setText(R.string.support_summary_none)
            return
        }
        (support.z as TextView).setText(R.string.support_summary_thanks)
    }

    /**
     * Drops broken entries from list 0, shows the counts as they are now, then starts a new scan.
     * startScan clears list 0, so the count shown is the one from before the scan.
     */
    fun refreshScanCounts() {
        booksViewModel.filterCorrupted(0)
        val fileScan = binding.eighth as PanelBinding
        (fileScan.seventeenth as AppCompatTextView).text = booksViewModel.countOf(0).toString()
        (fileScan.eighteenth as AppCompatTextView).text = scanner.scannedFiles.size.toString()
        startScan()
    }

    /**
     * With autorun on, list 0 empty, access granted and MAIN shown, a full scan starts instead.
     * Otherwise books lacking a preview or metadata are gathered, the merged list goes through
     * CollectionOps.unique because a book lacking both is in both lists, and one request per
     * remaining book goes to the scanner. With nothing lacking, the scanner is not touched.
     */
    fun updateMissingInfo() {
        if (AppPreferences.getInstance().fileScanAutorun && booksViewModel.countOf(0) == 0 && hasPermission && currentScreen == Screen.MAIN) {
            startScan()
            return
        }
        val noPreview = ArrayList<BookFile>()
        for (book in booksViewModel.allBooks) {
            if (book.isHasNotPreview) {
                noPreview.add(book)
            }
        }
        val noMeta = ArrayList<BookFile>()
        for (book in booksViewModel.allBooks) {
            if (book.isHasNotMeta) {
                noMeta.add(book)
            }
        }
        if (noPreview.isEmpty() && noMeta.isEmpty()) {
            return
        }
        val all = ArrayList<BookFile>()
        all.addAll(noPreview)
        all.addAll(noMeta)
        val bookScanner = scanner
        @Suppress("UNCHECKED_CAST")
        val unique = CollectionOps.unique(all) as List<BookFile>
        val requests = ArrayList<ScanRequest>(unique.size)
        for (book in unique) {
            val sha1 = book.sha1
            val firstPath = book.firstPath
            requests.add(ScanRequest(sha1, firstPath))
        }
        bookScanner.scan(requests)
    }

    /**
     * Stores the choice, switches all three list adapters, redraws every page and shows or hides
     * one settings row to match.
     */
    fun setGridMode(grid: Boolean) {
        val prefs = AppPreferences.getInstance()
        prefs.listGrid = grid
        prefs.storage.putBoolean("PREF_LIST_GRID", grid)
        val adapter = pagerAdapter
        adapter.booksAdapter.compactLayout = grid
        adapter.favoritesAdapter.compactLayout = grid
        adapter.recentAdapter.compactLayout = grid
        // notifyItemRangeChanged from position 0 over as many items as the map has pages.
        adapter.notifyChanged(adapter.pages.size)
        ((binding.eighteenth as SettingsBinding).b as LinearLayout).visibility = if (grid) VISIBLE else GONE
    }

    /**
     * Request codes: 101 opens a picked EPUB, 102 adds a scan folder, 103 adds an excluded folder,
     * 104 starts an extraction into the picked folder and 105 imports a font. Each reads the path
     * from the result_file_path extra; super is called for every code.
     */
    @Deprecated("Deprecated in Java")
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Every branch ignores cancelled results and results without data.
            101 -> if (resultCode == RESULT_OK && data != null) {
                val path = data.getStringExtra("result_file_path")
                if (path != null) {
                    // The name is everything after the last slash: "/sdcard/Books/a.epub" gives
                    // "a.epub". Without a slash lastIndexOf returns -1 and the whole path is used.
                    val name = path.substring(path.lastIndexOf("/") + 1)
                    if (FileTypes.detect(name) != BookFormat.EPUB) {
                        StringHelpers.showToast(this, R.string.message_not_epub, Toast.LENGTH_LONG)
                    } else {
                        openFile(path)
                    }
                }
            }

            102 -> if (resultCode == RESULT_OK && data != null) {
                val path = data.getStringExtra("result_file_path")
                if (path != null) {
                    val adapter = folderAdapter
                    val folders = adapter.folders
                    // The adapter's list and the stored list are checked separately, so a folder
                    // already present in either is not added to it again.
                    if (!folders.contains(path)) {
                        folders.add(path)
                        // indexOf right after add finds the new entry, which is the position
                        // announced as inserted.
                        val indexOf = folders.indexOf(path)
                        adapter.observers.notifyInserted(indexOf, 1)
                    }
                    val prefs = AppPreferences.getInstance()
                    val folderList = prefs.folderList
                    if (!folderList.contains(path)) {
                        folderList.add(path)
                        prefs.saveFilterList()
                    }
                    // Every picked folder, new or not, triggers a recount and a new scan.
                    refreshScanCounts()
                }
            }

            103 -> if (resultCode == RESULT_OK && data != null) {
                val path = data.getStringExtra("result_file_path")
                if (path != null) {
                    val adapter = excludedAdapter
                    val folders = adapter.folders
                    if (!folders.contains(path)) {
                        folders.add(path)
                        val indexOf = folders.indexOf(path)
                        adapter.observers.notifyInserted(indexOf, 1)
                    }
                    val prefs = AppPreferences.getInstance()
                    val excludedList = prefs.excludeList
                    if (!excludedList.contains(path)) {
                        excludedList.add(path)
                        prefs.saveExcludeList()
                    }
                    ((binding.eighth as PanelBinding).nineteenth as AppCompatTextView).text =
                        getString(R.string.file_scan_excluded_count, AppPreferences.getInstance().excludeList.size)
                    // Same recount and new scan as for scan folders, after the excluded count
                    // label is updated.
                    refreshScanCounts()
                }
            }

            104 -> if (resultCode == RESULT_OK && data != null) {
                val path = data.getStringExtra("result_file_path")
                // A result without a path only shows the copy-failed toast; the staged key and
                // detail stay as they were.
                if (path == null) {
                    StringHelpers.showToast(this, R.string.message_copy_failed, Toast.LENGTH_LONG)
                } else {
                    val currentExtractor = extractor
                    if (currentExtractor != null) {
                        currentExtractor.listener = null
                        extractor = null
                    }
                    val container = App.container
                    // ExtractCallback receives the destination path as well.
                    val bookExtractor = BookExtractor(container, ExtractCallback(this, path))
                    extractor = bookExtractor
                    val key = extractKey
                    bookExtractor.detail = extractDetail
                    bookExtractor.key = key
                    bookExtractor.path = path
                    val task = ExtractTask(bookExtractor, 0)
                    ((container.executors as ExecutorHolder).executor as ExecutorService).execute(task)
                    // Both staged values are cleared once handed over.
                    extractKey = null
                    extractDetail = null
                }
            }

            105 -> if (resultCode == RESULT_OK && data != null) {
                val path = data.getStringExtra("result_file_path")
                if (path != null) {
                    File(path).exists()
                    // The user gets a short toast whether the import worked or not.
                    val imported = FontManager.getInstance(this).importFont(this, path)
                    StringHelpers.showToast(this, if (imported) R.string.reader_font_imported else R.string.reader_font_not_imported, Toast.LENGTH_SHORT)
                }
            }
        }
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
    }

    // generated-binding style lookup: a missing required child is reported by its resource name
    private fun <T : View> requiredView(parent: View, id: Int): T {
        // A null result means the layout lacks the id; the exception names it with its full
        // resource name, such as package:id/main_pager.
        val found: View? = AppHelpers.findChildViewById(parent, id)
        @Suppress("UNCHECKED_CAST")
        return found as T?
            ?: throw NullPointerException("Missing required view with ID: ".concat(parent.resources.getResourceName(id)))
    }

    /**
     * Order matters: edge-to-edge before super; bindings built from the inflated layout; the view
     * model, access state and adapters set before setupViews, which reads them; setContentView
     * after setup; then ads, billing, window insets and updatePremiumViews; then either the
     * restore from the bundle or a fresh start; the list observers are attached last.
     */
    final override fun onCreate(bundle: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(bundle)
        // Inflated without a parent; setContentView attaches the root later.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val layout = requiredView<LinearLayout>(view, R.id.banner_container)
        val logger = requiredView<DebugLogger>(view, R.id.debug_logger)
        val reader = requiredView<EpubReader>(view, R.id.epub_reader)
        val indicator = requiredView<LinearProgressIndicator>(view, R.id.copy_progress)
        val about = run {
            val root = requiredView<View>(view, R.id.screen_about)
            val layouts = listOf(R.id.about_more_apps_row, R.id.about_rate_row, R.id.about_support_row, R.id.about_share_row).map { requiredView<LinearLayout>(root, it) }
            val icon = requiredView<ImageView>(root, R.id.about_image)
            val texts = listOf(R.id.about_help, R.id.about_write_us, R.id.about_donations, R.id.about_version).map { requiredView<TextView>(root, it) }
            AboutBinding(
                root as ConstraintLayout, layouts[0], layouts[1], layouts[2], layouts[3], icon,
                texts[0], texts[1], texts[2], texts[3]
            )
        }
        val detail = run {
            val root = requiredView<View>(view, R.id.screen_book_detail)
            val expandLayout = requiredView<LinearLayout>(root, R.id.detail_expand_row)
            val cover = requiredView<AppCompatImageView>(root, R.id.detail_cover)
            val expandIcon = requiredView<AppCompatImageView>(root, R.id.detail_expand_icon)
            val details = requiredView<LinearLayout>(root, R.id.detail_files)
            val progress = requiredView<CircularProgressIndicator>(root, R.id.detail_cover_progress)
            // Nine plus three ids give the twelve text views texts[0] to texts[11] that
            // BookDetailBinding expects.
            val texts = ((R.id.detail_author..R.id.detail_language_label) + (R.id.detail_checksum_label..R.id.detail_title)).map { requiredView<AppCompatTextView>(root, it) }
            BookDetailBinding(
                root as NestedScrollView, expandLayout, cover, expandIcon, details, progress,
                texts[0], texts[1], texts[2], texts[3], texts[4], texts[5], texts[6], texts[7],
                texts[8], texts[9], texts[10], texts[11]
            )
        }
        val fileScan = run {
            val root = requiredView<View>(view, R.id.screen_file_scan)
            val layouts = listOf(R.id.file_scan_all_row, R.id.file_scan_autorun_row, R.id.file_scan_downloads_row, R.id.file_scan_excluded_row, R.id.file_scan_folders_row).map { requiredView<LinearLayout>(root, it) }
            val firstButton = requiredView<MaterialButton>(root, R.id.file_scan_add_folder)
            val buttonLayout = requiredView<LinearLayout>(root, R.id.file_scan_hidden_row)
            val secondButton = requiredView<MaterialButton>(root, R.id.file_scan_button)
            val boxes = (R.id.file_scan_all_check..R.id.file_scan_hidden_check).map { requiredView<MaterialCheckBox>(root, it) }
            val foldersLayout = requiredView<LinearLayout>(root, R.id.file_scan_folders_block)
            val folders = requiredView<RecyclerView>(root, R.id.file_scan_folders_list)
            val texts = listOf(R.id.file_scan_books_count, R.id.file_scan_files_count, R.id.file_scan_excluded_count, R.id.file_scan_status, R.id.file_scan_message).map { requiredView<AppCompatTextView>(root, it) }
            PanelBinding(
                root as NestedScrollView, layouts[0], layouts[1], layouts[2], layouts[3], layouts[4],
                firstButton, buttonLayout, secondButton, boxes[0], boxes[1], boxes[2], boxes[3], boxes[4],
                foldersLayout, folders, texts[0], texts[1], texts[2], texts[3], texts[4]
            )
        }
        val exclude = run {
            val root = requiredView<View>(view, R.id.screen_file_scan_exclude)
            val button = requiredView<MaterialButton>(root, R.id.excluded_add_folder)
            val list = requiredView<RecyclerView>(root, R.id.excluded_list)
            val text = requiredView<AppCompatTextView>(root, R.id.excluded_skipped_count)
            DialogBinding(root as NestedScrollView, button, list, text, 12, false)
        }
        val fontSettings = run {
            val root = requiredView<View>(view, R.id.screen_font_settings)
            val button = requiredView<MaterialButton>(root, R.id.font_settings_add)
            val container = requiredView<LinearLayout>(root, R.id.font_settings_content)
            requiredView<RecyclerView>(root, R.id.font_settings_app_fonts)
            requiredView<RecyclerView>(root, R.id.font_settings_user_fonts)
            requiredView<RecyclerView>(root, R.id.font_settings_system_fonts)
            val title = requiredView<AppCompatTextView>(root, R.id.font_settings_hint)
            requiredView<AppCompatTextView>(root, R.id.font_settings_list_title)
            FontSettingsBinding(root as NestedScrollView, button, container, title)
        }
        val main = run {
            val root = requiredView<View>(view, R.id.screen_main)
            val pager = requiredView<ViewPager2>(root, R.id.main_pager)
            val card = requiredView<RatingCard>(root, R.id.main_rating_card)
            val panel = requiredView<InfoPanel>(root, R.id.main_info_panel)
            // The library's root is itself the SwipeRefreshLayout and is passed twice, so
            // fourteenth, which showScreen hides and shows, and eighteenth, which search enables
            // and disables, are the same view.
            val refresh = root as SwipeRefreshLayout
            val tabs = requiredView<TabLayout>(root, R.id.main_tabs)
            ComponentFactory(refresh, pager, card, panel, refresh, tabs, 9)
        }
        val onboarding = run {
            val root = requiredView<View>(view, R.id.screen_onboarding)
            val images = listOf(R.id.onboarding_page_1, R.id.onboarding_page_2, R.id.onboarding_page_3, R.id.onboarding_finish).map { requiredView<ImageView>(root, it) }
            requiredView<LinearLayout>(root, R.id.onboarding_buttons)
            val pager = requiredView<ViewPager2>(root, R.id.onboarding_pager)
            ComponentFactory(root as ConstraintLayout, images[0], images[1], images[2], images[3], pager, 10)
        }
        val permission = run {
            val root = requiredView<View>(view, R.id.screen_permission)
            val button = requiredView<MaterialButton>(root, R.id.permission_grant)
            requiredView<AppCompatImageView>(root, R.id.permission_image)
            requiredView<AppCompatTextView>(root, R.id.permission_text)
            PairBinding(24, root as ConstraintLayout, button)
        }
        // The loading overlay's root becomes first of OverlayBinding, the view showLoading,
        // hideLoading and handleBack use.
        val loading = OverlayBinding(requiredView<View>(view, R.id.loading_overlay) as LinearLayout)
        val premium = run {
            val root = requiredView<View>(view, R.id.screen_premium)
            val button = requiredView<MaterialButton>(root, R.id.premium_buy)
            val variants = listOf(R.id.premium_one_time, R.id.premium_week, R.id.premium_year).map { requiredView<LinearLayout>(root, it) }
            requiredView<LinearLayout>(root, R.id.premium_variants)
            val icons = listOf(R.id.premium_close, R.id.premium_backdrop, R.id.premium_logo).map { requiredView<ImageView>(root, it) }
            requiredView<LinearLayout>(root, R.id.premium_features)
            val features = (R.id.premium_feature_bookmarks..R.id.premium_feature_year).map { requiredView<LinearLayout>(root, it) }
            val headTexts = listOf(R.id.premium_one_time_owned, R.id.premium_week_owned, R.id.premium_year_owned).map { requiredView<TextView>(root, it) }
            requiredView<TextView>(root, R.id.premium_terms)
            val middleTexts = listOf(R.id.premium_one_time_price, R.id.premium_year_offer).map { requiredView<TextView>(root, it) }
            requiredView<TextView>(root, R.id.premium_restore_note)
            val tailTexts = listOf(R.id.premium_week_price, R.id.premium_year_price).map { requiredView<TextView>(root, it) }
            CompositeBinding(
                root as NestedScrollView, button, variants[0], variants[1], variants[2],
                icons[0], icons[1], icons[2], features[0], features[1], features[2], features[3], features[4],
                headTexts[0], headTexts[1], headTexts[2], middleTexts[0], middleTexts[1], tailTexts[0], tailTexts[1]
            )
        }
        val profile = run {
            val root = requiredView<View>(view, R.id.screen_profile)
            val layouts = listOf(R.id.profile_support, R.id.profile_premium_card, R.id.profile_status_card).map { requiredView<LinearLayout>(root, it) }
            val icons = listOf(R.id.profile_back, R.id.profile_status_icon).map { requiredView<ImageView>(root, it) }
            requiredView<LinearLayout>(root, R.id.profile_content)
            requiredView<ConstraintLayout>(root, R.id.profile_status)
            requiredView<LinearLayout>(root, R.id.profile_status_texts)
            requiredView<LinearLayout>(root, R.id.profile_stats)
            val items = (R.id.profile_favorites_feature..R.id.profile_header).map { requiredView<LinearLayout>(root, it) }
            val texts = (R.id.profile_premium_action..R.id.profile_favorites).map { requiredView<TextView>(root, it) }
            PanelBinding(
                root as LinearLayout, layouts[0], layouts[1], layouts[2], icons[0], icons[1],
                items[0], items[1], items[2], items[3], items[4], items[5],
                texts[0], texts[1], texts[2], texts[3], texts[4], texts[5], texts[6], texts[7], texts[8]
            )
        }
        val searchHistory = run {
            val root = requiredView<View>(view, R.id.screen_search_history)
            val empty = requiredView<LinearLayout>(root, R.id.search_history_empty)
            val clear = requiredView<ImageView>(root, R.id.search_history_menu)
            val list = requiredView<RecyclerView>(root, R.id.search_history_list)
            ListScreenBinding(root as ConstraintLayout, empty, clear, list, 12, false)
        }
        val settings = run {
            val root = requiredView<View>(view, R.id.screen_settings)
            val layouts = listOf(
                R.id.settings_columns_row, R.id.settings_night_row, R.id.settings_file_scan_row, R.id.settings_grid_row,
                R.id.settings_reopen_row, R.id.settings_brightness_row, R.id.settings_covers_row, R.id.settings_volume_row
            ).map { requiredView<LinearLayout>(root, it) }
            val boxes = listOf(R.id.settings_night_check, R.id.settings_grid_check, R.id.settings_reopen_check, R.id.settings_brightness_check, R.id.settings_covers_check, R.id.settings_volume_check)
                .map { requiredView<MaterialCheckBox>(root, it) }
            val icon = requiredView<AppCompatImageView>(root, R.id.settings_columns_icon)
            val spinner = requiredView<AppCompatSpinner>(root, R.id.settings_columns_spinner)
            SettingsBinding(
                root as ScrollView, layouts[0], layouts[1], layouts[2], layouts[3], layouts[4],
                layouts[5], layouts[6], layouts[7], boxes[0], boxes[1], boxes[2], boxes[3], boxes[4],
                boxes[5], icon, spinner
            )
        }
        val support = run {
            val root = requiredView<View>(view, R.id.screen_support_project)
            val layouts = (R.id.support_donate_1_5..R.id.support_donate_100).map { requiredView<LinearLayout>(root, it) }
            requiredView<Guideline>(root, R.id.support_guideline)
            requiredView<ImageView>(root, R.id.support_image)
            val texts = (R.id.support_price_1_5..R.id.support_count_100).map { requiredView<TextView>(root, it) }
            val summary = requiredView<TextView>(root, R.id.support_summary)
            SupportProjectBinding(
                root as ScrollView, layouts[0], layouts[1], layouts[2], layouts[3], layouts[4],
                layouts[5], layouts[6], layouts[7], texts[0], texts[1], texts[2], texts[3], texts[4],
                texts[5], texts[6], texts[7], texts[8], texts[9], texts[10], texts[11], texts[12],
                texts[13], texts[14], texts[15], summary
            )
        }
        val toolbar = run {
            val root = requiredView<View>(view, R.id.toolbar)
            val detailLayout = requiredView<LinearLayout>(root, R.id.toolbar_open_book)
            val icons = listOf(R.id.toolbar_back, R.id.toolbar_clear_list, R.id.toolbar_menu, R.id.toolbar_premium, R.id.toolbar_search_button, R.id.toolbar_support)
                .map { requiredView<ImageView>(root, it) }
            val titleLayout = requiredView<LinearLayout>(root, R.id.toolbar_title_block)
            val searchPanel = requiredView<SearchPanel>(root, R.id.toolbar_search)
            val title = requiredView<TextView>(root, R.id.toolbar_title)
            ToolbarBinding(
                root as FrameLayout, detailLayout, icons[0], icons[1], icons[2], icons[3], icons[4],
                icons[5], titleLayout, searchPanel, title
            )
        }
        // Argument order here fixes which numbered slot each screen binding occupies.
        binding = CompositeBinding(
            view as ConstraintLayout, layout, logger, reader, indicator, about, detail, fileScan,
            exclude, fontSettings, main, onboarding, permission, loading, premium, profile,
            searchHistory, settings, support, toolbar
        )
        // Obtained from the activity's viewModelStore with the default factory and extras, so a
        // configuration change gets back the same BooksViewModel with its lists.
        booksViewModel = ProviderTask(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            .get(BooksViewModel::class.java) as BooksViewModel
        onBackPressedDispatcher.addCallback(backCallback)
        permissionDialog = PermissionDialog(this, permissionCallbacks)
        hasPermission = AppUtils.hasStoragePermission(this)
        pagerAdapter = SectionsAdapter(ReaderCallback(this, 5))
        folderAdapter = StringListAdapter(AppPreferences.getInstance().folderList, ResultHandler(this, 10))
        excludedAdapter = StringListAdapter(AppPreferences.getInstance().excludeList, ResultHandler(this, 11))
        setupViews()
        // binding.second is the root inflated above.
        setContentView(binding.second as ConstraintLayout)
        val adsTask = ActivityTask(this, 4)
        val adsState = AdsState(this, adsTask)
        ads = adsState
        adsState.n = openedFromView
        // Banner and interstitial are only loaded when ads apply; each load checks
        // AppUtils.isAdFree itself.
        if (!AppUtils.isAdFree()) {
            adsTask.refresh()
            (adsState.p as AdmobAds).loadBanner()
        }
        if (!AppUtils.isAdFree()) {
            (ads.p as AdmobAds).loadInterstitial()
        }
        // The billing listener is ReaderCallback case 2; billingManager is set to the same object.
        billing = BillingManager(this, ReaderCallback(this, 2))
        billingManager = billing
        val window = window
        val decorView = window.decorView
        decorView.setBackgroundColor(getColor(R.color.window_background))
        val keyboard = KeyboardHelper(decorView)
        // The insets controller is chosen by SDK level; light status bars are switched off, so the
        // status bar icons are drawn light.
        val sdk = Build.VERSION.SDK_INT
        (if (sdk >= 35) InsetsController35(window, keyboard)
        else if (sdk >= 30) InsetsController30(window, keyboard)
        else if (sdk >= 26) InsetsController26(window, keyboard)
        else InsetsControllerLegacy(window, keyboard)).setLightStatusBars(false)
        ViewCompat.setOnApplyWindowInsetsListener(decorView, InsetsListener(6))
        // Runs before the restore, so the pager already has or lacks its premium page when a saved
        // tab or search is applied.
        updatePremiumViews()
        if (bundle != null) {
            // Restore keys must match onSaveInstanceState character for character. Several keys
            // join the package and EXTRA_ without a dot, such as
            // "ru.quavilio.epubreaderEXTRA_CURRENT_TAB". Adding the dot on one side only makes
            // the value quietly fall back to its default.
            val currentTab = bundle.getInt("ru.quavilio.epubreaderEXTRA_CURRENT_TAB", 0)
            currentScreen = bundle.getInt("ru.quavilio.epubreader.EXTRA_CURRENT_SCREEN", 0)
            openedFromView = bundle.getBoolean("ru.quavilio.epubreader.EXTRA_OPENED_FROM_VIEW", false)
            // The default 1 is YEAR.
            val variant = bundle.getInt("ru.quavilio.epubreader.EXTRA_SELECTED_PREMIUM_VARIANT", 1)
            supportProjectFrom = bundle.getInt("ru.quavilio.epubreader.EXTRA_SUPPORT_PROJECT_FROM", 0)
            profileFrom = bundle.getInt("ru.quavilio.epubreader.EXTRA_PROFILE_FROM", 0)
            settingsFrom = bundle.getInt("ru.quavilio.epubreader.EXTRA_SETTINGS_FROM", 0)
            premiumFrom = bundle.getInt("ru.quavilio.epubreader.EXTRA_PREMIUM_FROM", 0)
            viewerFromDetail = bundle.getBoolean("ru.quavilio.epubreaderEXTRA_IS_VIEWER_FROM_DETAIL", false)
            val restoredAds = ads
            restoredAds.n = openedFromView
            restoredAds.m = bundle.getBoolean("EXTRA_INTERSTITIAL_SHOWED", false)
            val epubReader = binding.fourth as EpubReader
            val filepath = bundle.getString("BUNDLE_FILEPATH")
            val sha1 = bundle.getString("BUNDLE_SHA1")
            val readerScreen = bundle.getInt("BUNDLE_SCREEN", 0)
            // The reader's book is rebuilt only when both path and checksum were saved; its panel
            // state goes into the reader's extras under the same key.
            if (!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(sha1)) {
                epubReader.book = Book(sha1, filepath)
                epubReader.state.putInt("BUNDLE_SCREEN", readerScreen)
            }
            val sdkInt = Build.VERSION.SDK_INT
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            var prices = (if (sdkInt >= 33) {
                ExtrasCompat.productPrices(bundle)
            } else {
                bundle.getSerializable("ru.quavilio.epubreader.EXTRA_PRODUCT_PRICES")
            }) as HashMap<String, String>?
            if (prices == null) {
                prices = HashMap()
            }
            // Saved prices are applied only when there are some; otherwise the labels keep their
            // text.
            if (prices.isNotEmpty()) {
                setPrices(prices)
            }
            selectPremiumVariant(variant)
            when (currentScreen) {
                // MAIN goes through showMain again, which may reopen the last book. A search that
                // was open when saved is reopened and, with non-empty text, re-run on the saved
                // tab.
                Screen.MAIN -> {
                    showMain()
                    if (bundle.getBoolean("ru.quavilio.epubreaderEXTRA_SEARCH_IS_ACTIVE", false)) {
                        openSearch()
                        val searchText = (binding.twentieth as ToolbarBinding).tenth.searchText
                        if (!TextUtils.isEmpty(searchText)) {
                            pagerAdapter.search(currentTab, searchText)
                        }
                    }
                }

                Screen.SETTINGS -> showScreen(Screen.SETTINGS)
                Screen.ABOUT -> showScreen(Screen.ABOUT)
                // load() uses the book set from the bundle above.
                Screen.READER -> {
                    (binding.fourth as EpubReader).load()
                    showScreen(Screen.READER)
                }

                Screen.PREMIUM -> showScreen(Screen.PREMIUM)
                Screen.ONBOARDING -> {
                    showScreen(Screen.ONBOARDING)
                    ((binding.twelfth as ComponentFactory).nineteenth as ViewPager2).adapter = HintAdapter()
                }

                // PROFILE, BOOK_DETAIL, SUPPORT_PROJECT and SEARCH_HISTORY first run
                // checkPermissionAndShowMain, so access and pending intents are handled as on a
                // normal start, and then switch to their own screen.
                Screen.PROFILE -> {
                    checkPermissionAndShowMain()
                    showScreen(Screen.PROFILE)
                    updateProfile()
                }

                Screen.FILE_SCAN -> showScreen(Screen.FILE_SCAN)
                Screen.FILE_SCAN_EXCLUDE -> showScreen(Screen.FILE_SCAN_EXCLUDE)
                Screen.BOOK_DETAIL -> {
                    checkPermissionAndShowMain()
                    val book: BookFile? = if (sdkInt >= 33) {
                        ExtrasCompat.detailBookFile(bundle) as BookFile?
                    } else {
                        @Suppress("DEPRECATION")
                        bundle.getSerializable("ru.quavilio.epubreaderEXTRA_DETAIL_BOOK_FILE") as BookFile?
                    }
                    // Without a saved book the screen chosen by the permission check stays.
                    if (book != null) {
                        showScreen(Screen.BOOK_DETAIL)
                        showBookDetail(book)
                    }
                }

                Screen.FONT_SETTINGS -> {
                    showScreen(Screen.FONT_SETTINGS)
                    ((binding.tenth as FontSettingsBinding).p as AppCompatTextView).text =
                        getString(R.string.font_settings_hint, getString(R.string.font_settings_formats))
                }

                Screen.SUPPORT_PROJECT -> {
                    checkPermissionAndShowMain()
                    showScreen(Screen.SUPPORT_PROJECT)
                }

                Screen.SEARCH_HISTORY -> {
                    checkPermissionAndShowMain()
                    // History reopens only when the check showed MAIN; without access the
                    // permission screen stays.
                    if (currentScreen == Screen.MAIN) {
                        openSearch()
                        showSearchHistory()
                    }
                }

                else -> showMain()
            }
        } else {
            ((binding.eleventh as ComponentFactory).nineteenth as TabLayout).post(ActivityRunnable(this, 6))
            // Fresh start: onboarding until it is finished; otherwise the library, then the launch
            // counter. On every tenth launch (10, 20, 30 and so on) users without premium get the
            // premium screen, and premium users with no donations get the support screen, at most
            // twice in all.
            if (AppPreferences.getInstance().showOnboarding) {
                showScreen(Screen.ONBOARDING)
                ((binding.twelfth as ComponentFactory).nineteenth as ViewPager2).adapter = HintAdapter()
            } else {
                showMain()
                val prefs = AppPreferences.getInstance()
                val launches = ++prefs.launchCounter
                prefs.storage.putInt(launches, "PREF_APP_LAUNCH_COUNTER")
                if (AppPreferences.getInstance().launchCounter % 10 == 0) {
                    if (!AppPreferences.getInstance().premium) {
                        showPremium()
                    } else if (AppPreferences.getInstance().donate1Counter == 0
                        && AppPreferences.getInstance().donate3Counter == 0
                        && AppPreferences.getInstance().donate5Counter == 0
                        && AppPreferences.getInstance().donate10Counter == 0
                        && AppPreferences.getInstance().donate15Counter == 0
                        && AppPreferences.getInstance().donate30Counter == 0
                        && AppPreferences.getInstance().donate50Counter == 0
                        && AppPreferences.getInstance().donate100Counter == 0 && AppPreferences.getInstance().supportShowCount < 2
                    ) {
                        showSupportProject()
                        val countPrefs = AppPreferences.getInstance()
                        val shown = ++countPrefs.supportShowCount
                        countPrefs.storage.putInt(shown, "PREF_SUPPORT_PROJECT_SHOW_COUNT")
                    }
                }
            }
        }
        // Observers use this activity as lifecycle owner, so delivery stops once it is destroyed.
        booksViewModel.allBooksLiveData.observe(this, ResultHandler(this, 0))
        booksViewModel.recentBooksLiveData.observe(this, ResultHandler(this, 1))
        booksViewModel.favoriteBooksLiveData.observe(this, ResultHandler(this, 2))
    }

    /**
     * Ends the store connection when the client is ready: logs an end event, unregisters both
     * receivers, marks the service connection disconnected under its lock, unbinds, drops the
     * service and stops its executor. A failure in any step is logged and the state is still set
     * to 3 in finally. Then the pager adapter, Temp folder, request listeners, permission dialog
     * and ads are released before super.
     */
    final override fun onDestroy() {
        val billingManager = billing
        billingManager.listener = null
        val client = billingManager.client
        if (client != null && client.isReady()) {
            val storeClient = billingManager.client
            storeClient.logEvent(StoreEvents.create(12))
            try {
                if (storeClient.broadcastManager != null) {
                    val broadcasts = storeClient.broadcastManager
                    val receiver = broadcasts.firstReceiver as StoreReceiver
                    val context = broadcasts.context as Context
                    receiver.unregister(context)
                    (broadcasts.secondReceiver as StoreReceiver).unregister(context)
                }
                if (storeClient.serviceConnection != null) {
                    val connection = storeClient.serviceConnection
                    val lock: Any = connection.lock
                    synchronized(lock) {
                        connection.listener = null
                        connection.disconnected = true
                    }
                }
                if (storeClient.serviceConnection != null && storeClient.service != null) {
                    com.google.android.gms.internal.play_billing.o_2.d("BillingClient", "Unbinding from service.")
                    storeClient.context.unbindService(storeClient.serviceConnection)
                    storeClient.serviceConnection = null
                }
                storeClient.service = null
                val executor: ExecutorService? = storeClient.executor
                if (executor != null) {
                    executor.shutdownNow()
                    storeClient.executor = null
                }
            } catch (e: Exception) {
                com.google.android.gms.internal.play_billing.o_2.f(
                    "BillingClient",
                    "There was an exception while ending connection!", e
                )
            } finally {
                storeClient.state = 3
            }
        }
        billingManager.client = null
        ((binding.eleventh as ComponentFactory).fifteenth as ViewPager2).adapter = null
        // isChangingConfigurations is true during a rotation, so the Temp folder survives
        // recreation and is removed only on a real exit.
        if (!isChangingConfigurations) {
            val externalFilesDir = getExternalFilesDir("Temp")
            if (externalFilesDir != null && FilePicker.deleteDirectory(externalFilesDir)) {
                Log.i("PickiT ", " deleteDirectory was called")
            }
        }
        // Only the listeners of the background requests are nulled here and the fields dropped;
        // the requests are not cancelled in this file.
        val currentExtractor = extractor
        if (currentExtractor != null) {
            currentExtractor.listener = null
            extractor = null
        }
        val loader = coverLoader
        if (loader != null) {
            loader.listener = null
            coverLoader = null
        }
        val task = shareTask
        if (task != null) {
            task.listener = null
            shareTask = null
        }
        val checkTask = bookCheckTask
        if (checkTask != null) {
            checkTask.listener = null
            bookCheckTask = null
        }
        permissionDialog.dismiss()
        val adsState = ads
        val admob = adsState.p as AdmobAds
        AppUtils.log("AdmobAds", "AdmobAds onDestroy")
        // Pending retries are removed from the handler and the pending flags cleared, so no load
        // is retried after destroy.
        val handler = admob.handler
        handler.removeCallbacks(admob.bannerRetry)
        handler.removeCallbacks(admob.interstitialRetry)
        handler.removeCallbacks(admob.rewardedRetry)
        admob.pendingBannerLoad = false
        admob.pendingInterstitialLoad = false
        admob.pendingRewardedLoad = false
        admob.listener = null
        val activityRef = admob.activityRef
        if (activityRef != null) {
            activityRef.clear()
        }
        admob.activityRef = null
        admob.destroyBanner()
        admob.destroyInterstitial()
        val rewarded = admob.rewarded
        if (rewarded != null) {
            rewarded.fullScreenContentCallback = null
        }
        admob.rewarded = null
        (adsState.o as ActivityTask).refresh()
        super.onDestroy()
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes this the intent getIntent returns, which handleLaunchIntent reads.
        setIntent(intent)
        handleLaunchIntent()
    }

    /**
     * Detaches the picker, whose events onResume replays through the pending flags, stores all
     * three book lists on every pause and pauses the banner.
     */
    final override fun onPause() {
        pickiT.listener = null
        val model = booksViewModel
        AppPreferences.getInstance().saveBookFiles(0, model.allBooks)
        AppPreferences.getInstance().saveBookFiles(1, model.recentBooks)
        AppPreferences.getInstance().saveBookFiles(2, model.favoriteBooks)
        val admob = ads.p as AdmobAds
        AppUtils.log("AdmobAds", "AdmobAds onPause")
        val banner = admob.bannerView
        if (banner != null) {
            banner.pause()
        }
        super.onPause()
    }

    /**
     * Refreshes access, queries products and purchases when the billing client is ready, and
     * copies the current prices. Then reattaches the picker and replays, in this order, a pending
     * copy start, the last progress value and a pending result, clearing each flag only after its
     * event has been delivered. Last, it resumes the banner and, with access and no external book,
     * fills missing info unless a scan is running.
     */
    final override fun onResume() {
        super.onResume()
        hasPermission = AppUtils.hasStoragePermission(this)
        val billingManager = billing
        if (billingManager.client.isReady()) {
            billingManager.queryProducts("inapp", Arrays.asList(*BillingProducts.secondaryProducts))
            billingManager.queryProducts("inapp", Arrays.asList(*BillingProducts.primaryProducts))
            billingManager.queryProducts("subs", Arrays.asList(*BillingProducts.subscriptionProducts))
            billingManager.queryPurchases()
        }
        billing.updatePrices()
        setPrices(billing.prices)
        val picker = pickiT
        picker.listener = this
        if (picker.pendingShow) {
            onCopyStarted()
            picker.pendingShow = false
        }
        if (picker.pendingProgress) {
            val progress = picker.progress
            // -1 means nothing to replay: with progress at -1 the pendingProgress flag stays set.
            if (progress != -1) {
                picker.listener.onCopyProgress(progress)
                picker.progress = -1
                picker.pendingProgress = false
            }
        }
        if (picker.pendingResult) {
            val resultPath = picker.resultPath
            // A result without a path is not delivered and its flag stays set.
            if (resultPath != null) {
                picker.listener.onFileCopied(resultPath, picker.resultSuccess)
                picker.pendingResult = false
                picker.resultPath = null
            }
        }
        val admob = ads.p as AdmobAds
        AppUtils.log("AdmobAds", "AdmobAds onResume")
        val banner = admob.bannerView
        if (banner != null) {
            banner.resume()
        }
        if (hasPermission && !openedFromView) {
            val job = scanner.job
            // A running scan is left alone; a finished or missing job lets updateMissingInfo run.
            if (job == null || !job.isActive()) {
                updateMissingInfo()
            }
        }
    }

    /**
     * Saves the navigation fields, prices and the reader's book for onCreate. The search flag is
     * saved only for MAIN and the detail book only for BOOK_DETAIL.
     */
    final override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putInt("ru.quavilio.epubreader.EXTRA_PREMIUM_FROM", premiumFrom)
        bundle.putInt("ru.quavilio.epubreader.EXTRA_PROFILE_FROM", profileFrom)
        bundle.putInt("ru.quavilio.epubreader.EXTRA_SETTINGS_FROM", settingsFrom)
        bundle.putInt("ru.quavilio.epubreader.EXTRA_SUPPORT_PROJECT_FROM", supportProjectFrom)
        bundle.putBoolean("ru.quavilio.epubreader.EXTRA_OPENED_FROM_VIEW", openedFromView)
        bundle.putInt("ru.quavilio.epubreader.EXTRA_SELECTED_PREMIUM_VARIANT", premiumVariant)
        bundle.putInt("ru.quavilio.epubreader.EXTRA_CURRENT_SCREEN", currentScreen)
        bundle.putBoolean("ru.quavilio.epubreaderEXTRA_IS_VIEWER_FROM_DETAIL", viewerFromDetail)
        // Copied into a new HashMap, so the bundle holds a snapshot rather than billing's own map.
        bundle.putSerializable("ru.quavilio.epubreader.EXTRA_PRODUCT_PRICES", HashMap(billing.prices))
        bundle.putInt(
            "ru.quavilio.epubreaderEXTRA_CURRENT_TAB",
            ((binding.eleventh as ComponentFactory).nineteenth as TabLayout).selectedTabPosition
        )
        val screen = currentScreen
        if (screen != Screen.MAIN) {
            if (screen == Screen.BOOK_DETAIL) {
                bundle.putSerializable("ru.quavilio.epubreaderEXTRA_DETAIL_BOOK_FILE", detailBook)
            }
        } else {
            bundle.putBoolean(
                "ru.quavilio.epubreaderEXTRA_SEARCH_IS_ACTIVE",
                (binding.twentieth as ToolbarBinding).tenth.visibility == VISIBLE
            )
        }
        bundle.putBoolean("EXTRA_INTERSTITIAL_SHOWED", ads.m)
        val reader = binding.fourth as EpubReader
        val book = reader.book
        if (book != null) {
            bundle.putString("BUNDLE_FILEPATH", book.filepath)
            bundle.putString("BUNDLE_SHA1", reader.book.sha1)
            // The reader's panel state is saved as its ordinal, an Int, under BUNDLE_SCREEN.
            bundle.putInt("BUNDLE_SCREEN", EnumIndex.ordinal(reader.screen))
        }
        super.onSaveInstanceState(bundle)
    }

    /** Drops the books whose files are gone from the three lists, which refreshes the library pages. */
    fun updateBookshelf() {
        booksViewModel.filterCorrupted(0)
        booksViewModel.filterCorrupted(1)
        booksViewModel.filterCorrupted(2)
        // The title count is refreshed for the current page after the lists shrink.
        updateTitleCount()
    }

    /** Starts a scan with storage access, and asks for the access without it. */
    fun checkStorageAccess() {
        hasPermission = AppUtils.hasStoragePermission(this)
        if (hasPermission) {
            startScan()
        } else {
            requestStoragePermission(true)
        }
    }

    /** The menu of a book row: about the book, share, favourites, and removal from the recent tab. */
    fun showBookMenu(book: BookFile, anchor: View, tab: Int) {
        val content = LayoutInflater.from(this).inflate(R.layout.popup_book_menu, null, false)
        val popup = AppHelpers.showPopup(anchor, content, true)
        // favorite decides both the row's label and which way FavoriteToggleListener toggles.
        val favorite = booksViewModel.favoriteBooks.contains(book)
        requiredView<View>(content, R.id.book_menu_info).setOnClickListener(BookMenuListener(this, popup, book, 0))
        requiredView<View>(content, R.id.book_menu_share).setOnClickListener(BookMenuListener(this, popup, book, 1))
        val favoriteRow = requiredView<TextView>(content, R.id.book_menu_favorite)
        favoriteRow.setText(if (favorite) R.string.book_menu_remove_favorite else R.string.book_menu_add_favorite)
        favoriteRow.setOnClickListener(FavoriteToggleListener(this, popup, favorite, book))
        val removeRow = requiredView<View>(content, R.id.book_menu_remove_recent)
        // Removal from the recent list is offered only on tab 1.
        removeRow.visibility = if (tab == 1) VISIBLE else GONE
        removeRow.setOnClickListener(BookMenuListener(this, popup, book, 2))
    }

    // MainActivity's methods under the names the handler classes call.
    fun purchaseProduct(productId: String) = purchase(productId)
    fun showPremiumScreen() = showPremium()
    fun onPremiumActivated() = activatePremium()
    fun refreshPremiumUi() = updatePremiumViews()
    fun updatePremiumButtons() = updatePremiumOptions()
    fun handleBackFromPremium() = closePremium()
    fun setPremiumVariant(variant: Int) = selectPremiumVariant(variant)

    companion object {
        @JvmStatic
        fun isOneTimePremium(): Boolean {
            return AppPreferences.getInstance().purchases.contains("premium_one_time")
        }

        @JvmStatic
        fun isWeekPremium(): Boolean {
            return AppPreferences.getInstance().purchases.contains("premium_week")
        }

        @JvmStatic
        fun isPremiumOneTime() = isOneTimePremium()

        @JvmStatic
        fun isPremiumWeek() = isWeekPremium()

        @JvmStatic
        fun isPremiumYear() = isYearPremium()

        @JvmStatic
        fun isYearPremium(): Boolean {
            return AppPreferences.getInstance().purchases.contains("premium_year")
        }

        @JvmStatic
        fun isExternalIntent(intent: Intent): Boolean {
            val action = intent.action
            return action != null && (action == "android.intent.action.VIEW"
                    || action == "ru.quavilio.epubreader.OPEN_WIDGET"
                    || action == "ru.quavilio.epubreader.REFRESH_ACTIVITY")
        }

        @JvmStatic
        fun toggleNightMode() {
            // nightMode is the old value, so MODE_NIGHT_YES goes with switching night mode on and
            // MODE_NIGHT_NO with switching it off.
            val nightMode = AppPreferences.getInstance().nightMode
            val enabled = !nightMode
            val prefs = AppPreferences.getInstance()
            prefs.nightMode = enabled
            prefs.storage.putBoolean("NIGHT_MODE", enabled)
            AppCompatDelegate.setDefaultNightMode(if (!nightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        }

        @JvmStatic
        fun setCounter(tv: TextView, count: Int) {
            if (count > 0) {
                tv.visibility = VISIBLE
            } else {
                tv.visibility = GONE
            }
            tv.text = count.toString()
        }

        @JvmStatic
        fun updateSearchHistoryVisibility(act: MainActivity) {
            if (act.searchHistoryAdapter.count() > 0) {
                ((act.binding.seventeenth as ListScreenBinding).q as RecyclerView).visibility = VISIBLE
                ((act.binding.seventeenth as ListScreenBinding).o as LinearLayout).visibility = INVISIBLE
                return
            }
            ((act.binding.seventeenth as ListScreenBinding).q as RecyclerView).visibility = INVISIBLE
            ((act.binding.seventeenth as ListScreenBinding).o as LinearLayout).visibility = VISIBLE
        }
    }
}

// AppSettings under the names this file uses.
private var AppPreferences.premium: Boolean
    get() = premiumActivated
    set(value) { premiumActivated = value }
private val AppPreferences.purchases get() = boughtProducts
private val AppPreferences.storage get() = prefs
private val AppPreferences.fakePurchases get() = debugPurchases
private val AppPreferences.folderList get() = filterList

// The view slots of ComponentFactory under the names this file uses.
private val ComponentFactory.fourteenth: Any? get() = primary
private val ComponentFactory.fifteenth: Any? get() = secondary
private val ComponentFactory.sixteenth: Any? get() = tertiary
private val ComponentFactory.seventeenth: Any? get() = quaternary
private val ComponentFactory.eighteenth: Any? get() = quinary
private val ComponentFactory.nineteenth: Any? get() = senary

// The ads objects under the names this file uses.
private fun ActivityTask.refresh() = clearViews()
private var AdmobAds.listener
    get() = adsHolder
    set(value) { adsHolder = value }
private var AdmobAds.rewarded
    get() = rewardedAd
    set(value) { rewardedAd = value }

// The background requests under the names this file uses.
private var BookExtractor.listener
    get() = activityTag
    set(value) { activityTag = value }
private var BookExtractor.detail
    get() = bookDetail
    set(value) { bookDetail = value }
private var BookExtractor.key
    get() = title
    set(value) { title = value }
private var BookExtractor.path
    get() = destDir
    set(value) { destDir = value }
private var CoverLoadRequest.listener
    get() = callback
    set(value) { callback = value }

// LibraryScanner under the names this file uses.
private var BookScanner.job
    get() = coroutineJob
    set(value) { coroutineJob = value }
private var BookScanner.progress
    get() = counter
    set(value) { counter = value }
private val BookScanner.pending get() = items
private val BookScanner.results get() = scannedFiles
private fun BookScanner.scan(files: ArrayList<ScanRequest>) = addBooks(files)

// LiveData under the name this file uses.
private fun <T> MutableLiveData<T>.post(value: T) = postValue(value)

// The list adapters under the names this file uses.
private val SectionsAdapter.pages get() = titles
/**
 * observers is the adapter itself, so notifyInserted and notifyRemoved call its own range
 * notifications.
 */
private val RecyclerView.Adapter<*>.observers get() = this
private fun RecyclerView.Adapter<*>.notifyInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
private fun RecyclerView.Adapter<*>.notifyRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
/**
 * Always from position 0, so count is the number of items redrawn from the start.
 */
private fun SectionsAdapter.notifyChanged(count: Int) = notifyItemRangeChanged(0, count)
private fun SectionsAdapter.search(tab: Int, query: String) = setQuery(tab, query)
private val StringListAdapter.folders get() = items
private fun DiffListAdapter.count() = itemCount

// The excluded-folders binding (ListScreenBinding) under the names this file uses.
private val DialogBinding.fourteenth get() = n
private val DialogBinding.fifteenth get() = o
private val DialogBinding.sixteenth get() = p
private val DialogBinding.seventeenth get() = q

// The info panel's binding and the reader's state under the names this file uses.
private val ui.InfoPanelBinding.fifteenth get() = secondary
private val EpubReader.state get() = extras
private val EpubReader.screen get() = panelState

// The background request holder and the billing client under the names this file uses.
private var ProviderTask.filepath
    get() = path
    set(value) { path = value }
private var ProviderTask.listener
    get() = callback
    set(value) { callback = value }
private var BillingManager.client
    get() = billingClient
    set(value) { billingClient = value }
private fun BillingManager.purchase(activity: MainActivity, productId: String) = launchPurchaseFlow(activity, productId)
private fun T0.a_2.isReady() = a()
private fun T0.a_2.logEvent(event: Any) = i(event)

/**
 * Plain string concatenation, used for requiredView's message.
 */
private fun String.concat(other: String) = this + other
private fun <T> MutableList<T>.addFirst(element: T) = add(0, element)
