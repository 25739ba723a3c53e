/*
 * Implements an EPUB reading view as a FrameLayout that owns the page pager, the toolbar, the
 * brightness, history and pages panels, a settings menu and a tabbed panel for contents, bookmarks
 * and quotes. The constructor binds every child view and wires listeners and adapters. load resets
 * state and makes sure per-book bookmark and quote containers exist; openBook builds text options
 * and page metrics; reloadContent starts a PageGeneratorThread over the shared EpubPageSplitter;
 * onBookReady sets page limits, restores the saved position and registers the page callback.
 * Positions, bookmarks and quotes live in ReaderPreferences under the book's getSha1 value as a
 * source file plus character offset, and are mapped back to page indices after every split.
 * panelState and uiHidden together decide which panels are shown.
 */
package ru.quavilio.reader.epub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.play_billing.AppHelpers;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Comparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import action.ReaderRunnable;
import binding.ReaderBinding;
import app.reader.tasks.CoverLoadCallback;
import binding.RenameDialogBinding;
import databinding.ViewsBinding;
import enums.EnumIndex;
import holder.ActivityTaskData;
import ru.quavilio.epubreader.R;
import utils.ObjectSerializer;
import pager.PageChangeCallback;
import app.resources.util.ComponentFactory;
import app.resources.util.PackageDocument;
import listener.ProgressListener;
import spans.AnchorSpan;
import app.support.Section;
import app.support.AlignmentMode;
import app.singleton.CommonUtils;
import app.settings.AppSettings;
import app.result.Pair;
import androidx.appcompat.app.AlertDialog;
import alert.AlertParams;
import dialog.DialogBuilder;
import recycler.ReaderHost;
import widget.PrefsWriter;

import ru.quavilio.page_splitter.epub.Book;
import ru.quavilio.page_splitter.epub.EpubPageSplitter;

/**
 * Besides its instance methods, the view offers several static methods that take the reader as
 * their first argument and act only through its fields. All of them touch views, so they must run
 * on the main thread like any Android view code.
 */
public final class EpubReader extends FrameLayout {

  /**
   * Chapter holding the current page. updatePageInfo sets it, close clears it, and
   * showTableOfContents hands it to the contents list. It stays null until a page has been shown
   * for a book with a table of contents.
   */
  public Book.TocItem currentTocItem;

  /**
   * Progress sink that reloadContent gives to each PageGeneratorThread; setReporter also copies it
   * into pageState, so both hold the same listener.
   */
  public ProgressListener reporter;

  /**
   * Receives load errors and close requests. load and notifyReaderClosed cast it to
   * CoverLoadCallback, so any other implementation fails with ClassCastException there.
   */
  public ReaderEventListener listener;

  /**
   * Book being read. close leaves it in place and only release clears it. Most methods return
   * early, or fall back to a default, when it is null.
   */
  public Book book;

  /**
   * Book loading task. close clears its readerRef and drops this field without stopping the task.
   */
  public BookLoadTask bookLoadTask;

  /**
   * Running page generator. reloadContent detaches any earlier one before it starts a new thread,
   * so at most one generator keeps a readerRef to this view.
   */
  public PageGeneratorThread contentTask;

  /**
   * Page size data from ReaderUtils.computePageMetrics, set in openBook. reloadContent reads it,
   * so it must be set before any reload.
   */
  public PageMetrics pageMetrics;

  /**
   * Text options that openBook builds from ReaderPreferences. changeFontSize and reloadTypeface
   * change its fields in place and then re-split the book.
   */
  public TextOptions renderSettings;

  // 1 - pages, 2 - progress, 3 - image, 4 - contents tabs
  public int panelState = 1;

  /**
   * True while the toolbar, pages panel and brightness panel are hidden. togglePanels clears it
   * and hidePanels sets it. updatePanelVisibility still shows the toolbar in state 4 when it is
   * true.
   */
  public boolean uiHidden = true;

  /**
   * Set by openBook. updatePanelVisibility shows the toolbar's overlay button only when this is
   * true and panelState is 1.
   */
  public boolean showAddBookmark = false;

  /**
   * Set true in openBook and false in release; close does not reset it.
   */
  public boolean bookReady = false;
  /** Whether the reader is used by a premium user (MainActivity keeps it in step). */
  public boolean premium = false;

  /**
   * Holds the parsed file and split results; close resets it and reloadContent passes it to
   * each new PageGeneratorThread.
   */
  public final EpubPageSplitter pageState = new EpubPageSplitter();

  public final Bundle extras = new Bundle();

  /**
   * Handler on the main looper. close removes any pending refreshRunnable from it.
   */
  public final Handler mainHandler;
  public final ReaderRunnable refreshRunnable;

  /**
   * Pager adapter. Its item count is the page count used throughout this class (see getMaxPages).
   */
  public final PageAdapter pageAdapter;

  /**
   * Registered on the page pager only in onBookReady and unregistered in close, so it is
   * registered again on each load cycle.
   */
  public final PageChangeCallback pageChangeCallback;

  /**
   * View bindings assembled in the constructor. Every use casts its fields to the concrete binding
   * or panel type, such as ViewsBinding, ActivityTaskData, PrefsWriter or a panel class.
   */
  public final ReaderBinding viewBindings;

  /**
   * Colour set used by applyTheme. The constructor picks it by the stored colorProfile index.
   */
  public ColorTheme theme;

  /**
   * Adapter for the tabs pager. close and the refresh methods reach its tocAdapter,
   * bookmarksAdapter and entriesAdapter directly.
   */
  public final TabsAdapter tabsPagerAdapter;

  /**
   * Inflates the layout and looks up every required child, throwing NullPointerException with the
   * name of the first missing one. On success it builds viewBindings, applies the stored theme,
   * attaches the adapters and click, touch and tab listeners, and sets the brightness controls
   * from the stored preferences.
   */
  public EpubReader(Context context, AttributeSet attrs) {
    super(context, attrs, -1);

    mainHandler = new Handler(Looper.getMainLooper());
    refreshRunnable = new ReaderRunnable(21, this);

    Context ctx = getContext();
    // The page adapter gets a ReaderHolder wrapping this view; the brightness panel later gets its
    // own ReaderHolder as its listener.
    pageAdapter = new PageAdapter(ctx, new ReaderHolder(this));
    pageChangeCallback = new PageChangeCallback(this);

    // The layout is inflated with attachToRoot false and then added explicitly, so its root
    // becomes this FrameLayout's only child and serves as the root for the lookups below.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_epub_reader, this, false);
    addView(view);

    // Each failed lookup reports the id of the missing view
    int i = R.id.reader_brightness_panel;
    // Each nested lookup must succeed before the next one runs. The id variable is set just before
    // its lookup, so the throw at the matching nesting level names that id. If reader_tabs is
    // absent, for example, tabsId holds reader_tabs, and the throw after the tabs block names it
    // through tabsRoot's resources.
    BrightnessPanel brightnessPanel = (BrightnessPanel) AppHelpers.findChildViewById(view, R.id.reader_brightness_panel);
    if (brightnessPanel != null) {
      i = R.id.reader_image_panel;
      View imageRoot = AppHelpers.findChildViewById(view, R.id.reader_image_panel);
      if (imageRoot != null) {
        int imageId = R.id.reader_image;
        ImageView imageView = (ImageView) AppHelpers.findChildViewById(imageRoot, R.id.reader_image);
        if (imageView != null) {
          imageId = R.id.reader_image_close;
          ImageView imageView2 = (ImageView) AppHelpers.findChildViewById(imageRoot, R.id.reader_image_close);
          if (imageView2 != null) {
            // The image panel root is cast to LinearLayout, so the layout must declare it as one
            // or this throws ClassCastException. The image and its close button are later read as
            // imagePanel.content and imagePanel.control.
            ActivityTaskData activityTaskData =
                new ActivityTaskData((LinearLayout) imageRoot, imageView, imageView2, 5);
            i = R.id.reader_tabs_panel;
            View tabsRoot = AppHelpers.findChildViewById(view, R.id.reader_tabs_panel);
            if (tabsRoot != null) {
              int tabsId = R.id.reader_tabs_pager;
              ViewPager2 viewPager2 = (ViewPager2) AppHelpers.findChildViewById(tabsRoot, R.id.reader_tabs_pager);
              if (viewPager2 != null) {
                tabsId = R.id.reader_tabs;
                TabLayout tabLayout = (TabLayout) AppHelpers.findChildViewById(tabsRoot, R.id.reader_tabs);
                if (tabLayout != null) {

                  // Groups the tabs panel root, its pager and its TabLayout; later code reads them
                  // as tabsPanel.root, .content and .control.
                  ActivityTaskData activityTaskData2 =
                      new ActivityTaskData((LinearLayout) tabsRoot, viewPager2, tabLayout, 4);

                  i = R.id.reader_loading_panel;
                  View loadingRoot = AppHelpers.findChildViewById(view, R.id.reader_loading_panel);
                  if (loadingRoot != null) {
                    int loadingId = R.id.reader_loading_progress;
                    // The loading progress bar is only checked for presence; no binding keeps it.
                    if (((ProgressBar) AppHelpers.findChildViewById(loadingRoot, R.id.reader_loading_progress)) != null) {
                      loadingId = R.id.reader_loading_text;
                      TextView textView = (TextView) AppHelpers.findChildViewById(loadingRoot, R.id.reader_loading_text);
                      if (textView != null) {

                        // Loading panel binding. updatePanelVisibility later reads its root as a
                        // ConstraintLayout.
                        PrefsWriter prefsWriter =
                            new PrefsWriter(3, (ConstraintLayout) loadingRoot, textView);

                        i = R.id.toolbar_title_block;
                        View panelsRoot = AppHelpers.findChildViewById(view, R.id.toolbar_title_block);
                        // Inside this block lookups run on panelsRoot and failures report
                        // panelsId. The one exception is reader_footer_progress: it is looked up
                        // under progressRoot and throws on the spot.
                        if (panelsRoot != null) {

                          int panelsId = R.id.reader_brightness_indicator;
                          LinearLayout linearLayout =
                              (LinearLayout) AppHelpers.findChildViewById(panelsRoot, R.id.reader_brightness_indicator);
                          if (linearLayout != null) {
                            panelsId = R.id.reader_brightness_swipe;
                            View markerView = AppHelpers.findChildViewById(panelsRoot, R.id.reader_brightness_swipe);
                            if (markerView != null) {
                              panelsId = R.id.reader_bookmark_button;
                              FrameLayout frameLayout =
                                  (FrameLayout) AppHelpers.findChildViewById(panelsRoot, R.id.reader_bookmark_button);
                              if (frameLayout != null) {
                                panelsId = R.id.reader_bookmark_marker;
                                ImageView imageView3 = (ImageView) AppHelpers.findChildViewById(panelsRoot, R.id.reader_bookmark_marker);
                                if (imageView3 != null) {
                                  panelsId = R.id.reader_history_panel;
                                  PageHistoryPanel pageHistoryPanel =
                                      (PageHistoryPanel) AppHelpers.findChildViewById(panelsRoot, R.id.reader_history_panel);
                                  if (pageHistoryPanel != null) {
                                    panelsId = R.id.reader_pager;
                                    ViewPager2 viewPager22 =
                                        (ViewPager2) AppHelpers.findChildViewById(panelsRoot, R.id.reader_pager);
                                    if (viewPager22 != null) {
                                      panelsId = R.id.reader_pages_panel;
                                      PagesPanel pagesPanel =
                                          (PagesPanel) AppHelpers.findChildViewById(panelsRoot, R.id.reader_pages_panel);
                                      if (pagesPanel != null) {
                                        panelsId = R.id.reader_footer_barrier;
                                        // The barrier only has to exist; no binding keeps it.
                                        if (((Barrier) AppHelpers.findChildViewById(panelsRoot, R.id.reader_footer_barrier)) != null) {
                                          panelsId = R.id.reader_footer;
                                          View progressRoot = AppHelpers.findChildViewById(panelsRoot, R.id.reader_footer);
                                          if (progressRoot != null) {
                                            ProgressBar progressBar =
                                                (ProgressBar) AppHelpers.findChildViewById(progressRoot, R.id.reader_footer_progress);
                                            if (progressBar == null) {
                                              throw new NullPointerException(
                                                  "Missing required view with ID: "
                                                      .concat(
                                                          progressRoot.getResources()
                                                              .getResourceName(R.id.reader_footer_progress)));
                                            }

                                            // Footer binding. Its child is the ProgressBar that
                                            // updatePageInfo moves and close resets, and
                                            // applyTheme colours its root.
                                            PrefsWriter prefsWriter2 =
                                                new PrefsWriter(
                                                    4, (FrameLayout) progressRoot, progressBar);
                                            panelsId = R.id.reader_brightness_value;
                                            TextView textView2 =
                                                (TextView) AppHelpers.findChildViewById(panelsRoot, R.id.reader_brightness_value);
                                            if (textView2 != null) {
                                              // Later code reads this binding's main as the page
                                              // ViewPager2, leading as the PageHistoryPanel,
                                              // trailing as the PagesPanel, frame as the bookmark
                                              // FrameLayout and footer as the PrefsWriter above.
                                              ViewsBinding panelsBinding =
                                                  new ViewsBinding(
                                                      (ConstraintLayout) panelsRoot,
                                                      linearLayout,
                                                      markerView,
                                                      frameLayout,
                                                      imageView3,
                                                      pageHistoryPanel,
                                                      viewPager22,
                                                      pagesPanel,
                                                      prefsWriter2,
                                                      textView2);

                                              i = R.id.reader_settings_menu;
                                              SettingsMenu settingsMenu =
                                                  (SettingsMenu)
                                                      AppHelpers.findChildViewById(view, R.id.reader_settings_menu);
                                              if (settingsMenu != null) {
                                                i = R.id.toolbar;
                                                View toolbarRoot = AppHelpers.findChildViewById(view, R.id.toolbar);
                                                if (toolbarRoot != null) {
                                                  int toolbarId = R.id.reader_toolbar_row;
                                                  LinearLayout linearLayout2 =
                                                      (LinearLayout) AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_row);
                                                  if (linearLayout2 != null) {
                                                    toolbarId = R.id.reader_toolbar_contents;
                                                    ImageView imageView4 =
                                                        (ImageView)
                                                            AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_contents);
                                                    if (imageView4 != null) {
                                                      toolbarId = R.id.reader_toolbar_menu;
                                                      ImageView imageView5 =
                                                          (ImageView)
                                                              AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_menu);
                                                      if (imageView5 != null) {
                                                        toolbarId = R.id.reader_toolbar_back;
                                                        ImageView imageView6 =
                                                            (ImageView)
                                                                AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_back);
                                                        if (imageView6 != null) {
                                                          toolbarId = R.id.reader_toolbar_settings;
                                                          ImageView imageView7 =
                                                              (ImageView)
                                                                  AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_settings);
                                                          if (imageView7 != null) {
                                                            toolbarId = R.id.reader_toolbar_title;
                                                            TextView textView3 =
                                                                (TextView)
                                                                    AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_title);
                                                            if (textView3 != null) {
                                                              toolbarId = R.id.reader_toolbar_tabs_title;
                                                              TextView textView4 =
                                                                  (TextView)
                                                                      AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_tabs_title);
                                                              if (textView4 != null) {
                                                                toolbarId = R.id.reader_toolbar_chapter;
                                                                TextView textView5 =
                                                                    (TextView)
                                                                        AppHelpers.findChildViewById(
                                                                            toolbarRoot, R.id.reader_toolbar_chapter);
                                                                if (textView5 != null) {
                                                                  toolbarId = R.id.reader_toolbar_author;
                                                                  TextView textView6 =
                                                                      (TextView)
                                                                          AppHelpers.findChildViewById(toolbarRoot, R.id.reader_toolbar_author);
                                                                  if (textView6 != null) {

                                                                    // Later code reads main and trailing as title
                                                                    // TextViews and subtitle for the author. It reads
                                                                    // footer for the chapter line, leading, overlay and
                                                                    // frame as ImageViews, and body as a LinearLayout.
                                                                    ViewsBinding menuBinding =
                                                                        new ViewsBinding(
                                                                            linearLayout2,
                                                                            (LinearLayout) toolbarRoot,
                                                                            imageView4,
                                                                            imageView5,
                                                                            imageView6,
                                                                            imageView7,
                                                                            textView3,
                                                                            textView4,
                                                                            textView5,
                                                                            textView6);

                                                                    viewBindings =
                                                                        new ReaderBinding();
                                                                    viewBindings.brightnessPanel = brightnessPanel;
                                                                    viewBindings.imagePanel =
                                                                        activityTaskData;
                                                                    viewBindings.tabsPanel =
                                                                        activityTaskData2;
                                                                    viewBindings.loadingPanel =
                                                                        prefsWriter;
                                                                    viewBindings.readerPanel =
                                                                        panelsBinding;
                                                                    viewBindings.settingsMenu =
                                                                        settingsMenu;
                                                                    viewBindings.toolbar =
                                                                        menuBinding;

                                                                    int themeId =
                                                                        ReaderPreferences
                                                                            .getInstance(
                                                                                getContext())
                                                                            .colorProfile;

                                                                    // colorProfile is used as a ColorTheme ordinal. A
                                                                    // stored value outside 0 to values().length - 1
                                                                    // throws ArrayIndexOutOfBoundsException here.
                                                                    theme =
                                                                        ColorTheme.values()[
                                                                            themeId];
                                                                    // Must come after viewBindings is assigned, because
                                                                    // applyTheme colours the history panel and footer
                                                                    // through it.
                                                                    applyTheme();

                                                                    ((ViewsBinding)
                                                                            viewBindings
                                                                                .toolbar)
                                                                        .actionButton.setOnClickListener(
                                                                            new ToolbarClickListener(
                                                                                this, 1));
                                                                    ((ImageView)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .toolbar)
                                                                                .leading)
                                                                        .setOnClickListener(
                                                                            new ToolbarClickListener(
                                                                                this, 2));
                                                                    ((ImageView)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .toolbar)
                                                                                .overlay)
                                                                        .setOnClickListener(
                                                                            new ToolbarClickListener(
                                                                                this, 3));
                                                                    ((ImageView)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .toolbar)
                                                                                .frame)
                                                                        .setOnClickListener(
                                                                            new ToolbarClickListener(
                                                                                this, 4));
                                                                    ((ViewPager2)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .readerPanel)
                                                                                .main)
                                                                        .setOffscreenPageLimit(
                                                                            1);

                                                                    ((ViewPager2)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .readerPanel)
                                                                                .main)
                                                                        .setAdapter(
                                                                            pageAdapter);
                                                                    ((FrameLayout)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .readerPanel)
                                                                                .frame)
                                                                        .setOnClickListener(
                                                                            new ToolbarClickListener(
                                                                                this, 5));
                                                                    ((PagesPanel)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .readerPanel)
                                                                                .trailing)
                                                                        .setListener(
                                                                            new TabHeaderBinder(
                                                                                this));
                                                                    ((PageHistoryPanel)
                                                                            ((ViewsBinding)
                                                                                    viewBindings
                                                                                        .readerPanel)
                                                                                .leading)
                                                                        .setListener(
                                                                            new TabHeaderBinder(
                                                                                this));
                                                                    ((SettingsMenu)
                                                                            viewBindings
                                                                                .settingsMenu)
                                                                        .setListener(
                                                                            new ReaderHost(
                                                                                6, this));
                                                                    ((ViewsBinding)
                                                                            viewBindings
                                                                                .readerPanel)
                                                                        .overlay.setOnTouchListener(
                                                                            new BrightnessTouchListener(
                                                                                this,
                                                                                ctx));
                                                                    ((ImageView)
                                                                            ((ActivityTaskData)
                                                                                    viewBindings
                                                                                        .imagePanel)
                                                                                .control)
                                                                        .setOnClickListener(
                                                                            new ToolbarClickListener(
                                                                                this, 0));

                                                                    // The tabs adapter is built from a ReaderRef that
                                                                    // wraps this view, not from the view itself.
                                                                    ReaderRef
                                                                        readerRef =
                                                                            new ReaderRef(this);

                                                                    tabsPagerAdapter =
                                                                        new TabsAdapter(
                                                                            readerRef);

                                                                    ((ViewPager2)
                                                                            ((ActivityTaskData)
                                                                                    viewBindings
                                                                                        .tabsPanel)
                                                                                .content)
                                                                        .setAdapter(
                                                                            tabsPagerAdapter);
                                                                    ((TabLayout)
                                                                            ((ActivityTaskData)
                                                                                    viewBindings
                                                                                        .tabsPanel)
                                                                                .control)
                                                                        .addOnTabSelectedListener(
                                                                            new f2.ReaderTabListener(this, 1));

                                                                    ActivityTaskData
                                                                        tabData =
                                                                            (ActivityTaskData)
                                                                                viewBindings
                                                                                    .tabsPanel;

                                                                    TabLayout tabLayout2 =
                                                                        (TabLayout) tabData.control;

                                                                    TabHeaderBinder tabBinder =
                                                                        new TabHeaderBinder(this);

                                                                    ViewPager2 tabPager =
                                                                        (ViewPager2) tabData.content;

                                                                    // attach links the TabLayout to the tabs pager and
                                                                    // lets TabHeaderBinder set each tab header. It has
                                                                    // to follow setAdapter, since TabLayoutMediator
                                                                    // throws IllegalStateException when the pager has no
                                                                    // adapter at attach time.
                                                                    new TabLayoutMediator(
                                                                            tabLayout2,
                                                                            tabPager,
                                                                            tabBinder)
                                                                        .attach();

                                                                    ((BrightnessPanel)
                                                                            viewBindings
                                                                                .brightnessPanel)
                                                                        .setListener(
                                                                            new ReaderHolder(
                                                                                this));

                                                                    BrightnessPanel
                                                                        panel =
                                                                            (BrightnessPanel)
                                                                                viewBindings
                                                                                    .brightnessPanel;

                                                                    Context
                                                                        panelCtx =
                                                                            panel.getContext();

                                                                    ((ImageView) panel.binding.actionButton).setSelected(
                                                                        ReaderPreferences
                                                                            .getInstance(
                                                                                panelCtx)
                                                                            .brightnessBySwipe);

                                                                    // The stored brightness is used as a fraction scaled
                                                                    // onto the 0 to 255 seek bar. The cast truncates, so
                                                                    // 0.5 becomes 127.
                                                                    int progress =
                                                                        (int)
                                                                            (ReaderPreferences
                                                                                    .getInstance(
                                                                                        panelCtx)
                                                                                    .brightness
                                                                                * 255.0f);

                                                                    ((SeekBar) panel.binding
                                                                        .seekBar)
                                                                        .setProgress(progress);

                                                                    // Runs last, so the brightness panel and swipe
                                                                    // overlay start out matching panelState 1 with
                                                                    // uiHidden true: the panel is gone and the overlay
                                                                    // depends on the stored settings.
                                                                    updateBrightnessVisibility();
                                                                    return;
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                  // Reached when any toolbar child lookup fails;
                                                  // toolbarId holds the id of the last lookup tried.
                                                  throw new NullPointerException(
                                                      "Missing required view with ID: "
                                                          .concat(
                                                              toolbarRoot.getResources()
                                                                  .getResourceName(toolbarId)));
                                                }
                                              }
                                              throw new NullPointerException(
                                                  "Missing required view with ID: "
                                                      .concat(
                                                          view.getResources()
                                                              .getResourceName(i)));
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                          // Reached when any child of the title block is missing; panelsId names
                          // it.
                          throw new NullPointerException(
                              "Missing required view with ID: "
                                  .concat(
                                      panelsRoot.getResources().getResourceName(panelsId)));
                        }
                        throw new NullPointerException(
                            "Missing required view with ID: "
                                .concat(view.getResources().getResourceName(i)));
                      }
                    }
                    throw new NullPointerException(
                        "Missing required view with ID: "
                            .concat(
                                loadingRoot.getResources().getResourceName(loadingId)));
                  }
                  throw new NullPointerException(
                      "Missing required view with ID: "
                          .concat(view.getResources().getResourceName(i)));
                }
              }
              throw new NullPointerException(
                  "Missing required view with ID: "
                      .concat(tabsRoot.getResources().getResourceName(tabsId)));
            }
            throw new NullPointerException(
                "Missing required view with ID: "
                    .concat(view.getResources().getResourceName(i)));
          }
        }
        throw new NullPointerException(
            "Missing required view with ID: "
                .concat(imageRoot.getResources().getResourceName(imageId)));
      }
    }

    // Top-level failure: i holds whichever direct child of the inflated root was looked up last.
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  /**
   * Finishes a split. It returns at once if the activity is finishing; otherwise it sets both page
   * bars' maximum, restores the saved position and only then registers pageChangeCallback.
   */
  public static void onBookReady(EpubReader reader) {
    if (reader.isHostFinishing()) {
      return;
    }

    // Page count from the adapter. With 0 pages both bars get a maximum of -1.
    int maxPage = reader.getMaxPages();

    // Both bars take 0-based page indices, so their maximum is the last page.
    ((PagesPanel) ((ViewsBinding) reader.viewBindings.readerPanel).trailing).setMaxPages(maxPage - 1);
    ((ProgressBar) ((PrefsWriter) ((ViewsBinding) reader.viewBindings.readerPanel).footer).child)
        .setMax(maxPage - 1);

    // Restoring needs a book and a stored OpenedPage for its hash; without them the pager stays
    // where it is.
    if (reader.book != null) {
      ReaderPreferences prefs = ReaderPreferences.getInstance(reader.getContext());

      String bookHash = reader.book.getSha1();

      OpenedPage opened = (OpenedPage) prefs.openedPages.get(bookHash);

      if (opened != null) {

        String sourcePath = opened.getSourceFile();

        // findPageIndex returns -1 when the saved offset lies on no page of this split, and the
        // clamp turns that into page 0. The upper bound is getMaxPages, so with 40 pages a target
        // of 25 passes unchanged.
        int targetPage = reader.findPageIndex(opened.getOffset(), sourcePath);
        int safeTarget = Math.max(0, Math.min(reader.getMaxPages(), targetPage));

        // saveLocation is false, so the restore does not write the same position back.
        // updatePageInfo is called directly to fill the labels for the restored page, even when
        // goToPage does nothing because the pager is already there.
        reader.goToPage(safeTarget, false, false);
        reader.updatePageInfo(safeTarget);
      }
    }

    ((ViewPager2) ((ViewsBinding) reader.viewBindings.readerPanel).main)
        .registerOnPageChangeCallback(reader.pageChangeCallback);
  }

  /**
   * Adds a bookmark for the current page at its source file and start offset. If the page already
   * has one, the rename dialog opens instead and no second bookmark is added.
   */
  public static void addBookmark(EpubReader reader) {
    int pageIndex = reader.getCurrentPage();
    Bookmark.Detail bookmarkDetail = reader.findBookmarkForPage(pageIndex);

    if (bookmarkDetail != null) {
      reader.showBookmarkDialog(bookmarkDetail);
      return;
    }

    if (reader.book == null) {
      return;
    }

    Context context = reader.getContext();

    Book.Page pageInfo = reader.book.getPage(pageIndex);

    ReaderPreferences prefs = ReaderPreferences.getInstance(context);

    String hash = reader.book.getSha1();

    String pagePath = pageInfo.sourceFile();
    int offset = pageInfo.startOffset();

    Bookmark bookmark = (Bookmark) prefs.bookmarks.get(hash);

    // The bookmark container exists only after load; without it nothing is stored, but
    // the rest of the method still runs.
    if (bookmark != null) {
      // The default name is formatted with the current count plus one; with two saved bookmarks
      // the argument is 3.
      String bookmarkName =
          context.getString(
              R.string.reader_bookmark_default_name, Integer.valueOf(bookmark.getDetailsCount() + 1));
      bookmark.addDetail(bookmarkName, pagePath, offset);

      prefs.saveBookmarks();
    }

    ((ViewsBinding) reader.viewBindings.readerPanel).actionButton.setVisibility(View.VISIBLE);

    // Rebuilds the bookmarks tab so the new entry is listed at its page.
    reader.refreshBookmarks();
  }

  /**
   * Records the jump in the history panel, passing both the target and the page being left. It
   * then scrolls smoothly and saves the new position.
   */
  public static void navigateToHistoryPage(EpubReader reader, int pageIndex) {
    ((PageHistoryPanel) ((ViewsBinding) reader.viewBindings.readerPanel).leading)
        .addHistory(pageIndex, reader.getCurrentPage());
    reader.goToPage(pageIndex, true, true);
  }

  /**
   * start and end are offsets within the current page's text. Adding the page's start offset turns
   * them into source-file offsets: a page starting at 1500 with start 20 and end 45 stores 1520 to
   * 1545.
   */
  public static void addQuote(EpubReader reader, int start, int end, String text) {
    Context context = reader.getContext();
    int pageIndex = reader.getCurrentPage();
    Book book = reader.book;
    if (book == null) {
      return;
    }

    Book.Page page = book.getPage(pageIndex);
    int startOffset = page.startOffset() + start;
    int endOffset = page.startOffset() + end;

    ReaderPreferences prefs = ReaderPreferences.getInstance(context);
    String hash = reader.book.getSha1();
    String pagePath = page.sourceFile();

    Quote quote = (Quote) prefs.quotes.get(hash);
    if (quote != null) {
      quote.addDetail(text, pagePath, startOffset, endOffset);
      prefs.saveQuotes();
    }

    // Every page item is notified with a RefreshPayload, the same step removeQuote takes, before
    // the quotes tab is rebuilt.
    PageAdapter adapter = reader.pageAdapter;
    int count = adapter.getItemCount();
    RefreshPayload payload = new RefreshPayload();
    adapter.notifyItemRangeChanged(0, count, payload);

    reader.refreshQuotes();
  }

  /**
   * Does nothing when no book is set. Otherwise it marks the book ready, sets the title and author
   * from the package metadata, builds renderSettings from ReaderPreferences, computes pageMetrics
   * from pageSize, stores the file in pageState and starts a split.
   */
  public static void openBook(EpubReader reader, ComponentFactory epubFile, Pair pageSize) {
    Book book = reader.book;
    if (book == null) {
      return;
    }

    reader.bookReady = true;
    reader.showAddBookmark = true;

    PackageDocument document = (PackageDocument) epubFile.quaternary;
    String title = (String) document.metadata.title;
    if (!CommonUtils.hasText(title)) {
      // Fall back to the file name
      title = (String) epubFile.primary;
      // Only the part after the last slash is kept, extension included: "/books/a/novel.epub"
      // becomes "novel.epub". A name without a slash is used whole.
      int lastSlash = title.lastIndexOf("/");
      if (lastSlash != -1) {
        title = title.substring(lastSlash + 1);
      }
    }

    // init gets the resolved title; the toolbar is then filled from the book's getters, not from
    // the local variables.
    book.init(title, (String) document.metadata.author);

    ((TextView) ((ViewsBinding) reader.viewBindings.toolbar).main).setText(reader.book.getTitle());
    ((TextView) ((ViewsBinding) reader.viewBindings.toolbar).trailing).setText(reader.book.getTitle());
    ((ViewsBinding) reader.viewBindings.toolbar).subtitle.setText(reader.book.getAuthor());

    Context context = reader.getContext();

    int fontSize = ReaderPreferences.getInstance(context).fontSize;
    float lineSpacing = ReaderPreferences.getInstance(context).lineSpacingExtra;
    float paragraphSpacing = ReaderPreferences.getInstance(context).lineSpacingMultiplier;
    int alignmentIndex = ReaderPreferences.getInstance(context).textAlign;
    // textAlign is used as an AlignmentMode ordinal, so a stored value outside the enum's range
    // throws ArrayIndexOutOfBoundsException.
    AlignmentMode alignment = AlignmentMode.values()[alignmentIndex];
    boolean paragraphIndent = ReaderPreferences.getInstance(context).useParagraph;
    boolean hyphenation = ReaderPreferences.getInstance(context).hyphenation;

    Typeface typeface = reader.getTypefaceForBook();

    // A fresh TextOptions replaces any earlier one and takes each value from ReaderPreferences and
    // the chosen typeface.
    TextOptions textOptions = new TextOptions();
    textOptions.typeface = typeface;
    textOptions.fontSize = fontSize;
    textOptions.lineSpacingExtra = lineSpacing;
    textOptions.lineSpacingMultiplier = paragraphSpacing;
    textOptions.useParagraph = paragraphIndent;
    textOptions.hyphenation = hyphenation;
    textOptions.align = alignment;
    reader.renderSettings = textOptions;

    // pageSize carries the width in first and the height in second.
    Integer width = (Integer) pageSize.first;
    Integer height = (Integer) pageSize.second;
    reader.pageMetrics = ReaderUtils.computePageMetrics(width, height);

    // epubFile must be in pageState before reloadContent runs, because the new PageGeneratorThread
    // gets pageState as its splitter.
    reader.pageState.epubFile = epubFile;
    reader.reloadContent();
  }

  /**
   * Only the fragment after the first '#' is used: the file part is ignored and pages are scanned
   * in order for an AnchorSpan with that id. For "ch2.xhtml#note3", the first page holding anchor
   * "note3" wins. Unknown anchors and hrefs without a fragment change nothing.
   */
  public static void openLink(EpubReader reader, String href) {
    PageAdapter adapter = reader.pageAdapter;
    String[] parts = href.split("#");

    int pageIndex;
    // Breaking out of the labeled block keeps pageIndex at the matching page. Running off the end
    // of the loops, or having no fragment, sets it to -1.
    found: {
      // String.split drops trailing empty strings, so "ch2.xhtml#" yields one part and counts as
      // having no fragment.
      if (parts.length >= 2) {
        List pages = adapter.getCurrentList();
        String anchor = parts[1];
        for (pageIndex = 0; pageIndex < pages.size(); pageIndex++) {
          Spannable spannable = ((Book.Page) pages.get(pageIndex)).content();
          AnchorSpan[] spans = spannable.getSpans(0, spannable.length(), AnchorSpan.class);
          for (AnchorSpan span : spans) {
            if (span.anchorId.equals(anchor)) {
              break found;
            }
          }
        }
      }
      pageIndex = -1;
    }

    if (pageIndex != -1) {
      ((PageHistoryPanel) ((ViewsBinding) reader.viewBindings.readerPanel).leading)
          .addHistory(pageIndex, reader.getCurrentPage());
      // Jumps without smooth scrolling but saves the new position.
      reader.goToPage(pageIndex, false, true);
    }
  }

  /**
   * Clamps the size to 4 to 100, so 120 becomes 100 and 2 becomes 4. An unchanged value returns
   * before any work. Otherwise the value is kept in memory, written to SharedPreferences under
   * KEY_FONT_SIZE with an asynchronous apply, shown in the settings menu, copied into
   * renderSettings, and the book is re-split.
   */
  public static void changeFontSize(EpubReader reader, int size) {
    int fontSize = Math.max(4, Math.min(100, size));
    if (fontSize == ReaderPreferences.getInstance(reader.getContext()).fontSize) {
      return;
    }

    ReaderPreferences prefs = ReaderPreferences.getInstance(reader.getContext());
    prefs.fontSize = fontSize;
    prefs.preferences.edit().putInt("KEY_FONT_SIZE", fontSize).apply();

    ((SettingsMenu) reader.viewBindings.settingsMenu).setFontSize(fontSize);
    // renderSettings must already exist, so this call only works after openBook.
    reader.renderSettings.fontSize = fontSize;
    reader.reloadContent();
  }

  /**
   * Current pager position, 0-based.
   */
  private int getCurrentPage() {
    return ((ViewPager2) ((ViewsBinding) viewBindings.readerPanel).main).getCurrentItem();
  }

  /**
   * Page count as reported by the pager adapter; it is 0 before splitting and after close.
   */
  private int getMaxPages() {
    return pageAdapter.getItemCount();
  }

  /**
   * With embeddedBookFont on, uses the first file in the fonts directory whose lower-cased name
   * contains "regular". listFiles has no fixed order, so with several such files any one may be
   * chosen. With no match, or with the option off, the FontManager's current font is used.
   */
  private Typeface getTypefaceForBook() {
    Context context = getContext();

    if (ReaderPreferences.getInstance(context).embeddedBookFont) {

      Context appCtx = getContext();
      File fontsDir = ReaderUtils.getFontsDir(appCtx);

      Typeface result = null;

      if (fontsDir.exists() && fontsDir.isDirectory()) {

        File[] files = fontsDir.listFiles();

        if (files != null) {

          File regular = null;

          for (File f : files) {
            if (f.getName().toLowerCase().contains("regular")) {
              regular = f;
              break;
            }
          }

          if (regular != null) {
            // Typeface.Builder exists from API 26; older versions use Typeface.createFromFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              result = new Typeface.Builder(regular).build();
            } else {
              result = Typeface.createFromFile(regular);
            }
          }
        }
      }

      if (result == null) {
        return FontManager.getTypeface(FontManager.getInstance(appCtx).currentFont);
      }

      return result;

    } else {

      return FontManager.getTypeface(FontManager.getInstance(context).currentFont);
    }
  }

  /**
   * Shows the panels when they are hidden and hides them otherwise. Showing in panelState 1 first
   * recomputes the brightness panel's visibility and collapses its slider. The history panel then
   * switches to its non-reversed layout, with its page-number text invisible and its primary frame
   * and secondary text shown.
   */
  public static void togglePanels(EpubReader reader) {
    if (reader.uiHidden) {
      reader.uiHidden = false;
      if (reader.panelState == 1) {
        reader.updateBrightnessVisibility();
        ((BrightnessPanel) reader.viewBindings.brightnessPanel).hideSlider();
      }
      ((PagesPanel) ((ViewsBinding) reader.viewBindings.readerPanel).trailing)
          .setVisibility(View.VISIBLE);
      ((ViewsBinding) reader.viewBindings.toolbar).container.setVisibility(View.VISIBLE);

      PageHistoryPanel historyPanel =
          (PageHistoryPanel) ((ViewsBinding) reader.viewBindings.readerPanel).leading;
      historyPanel.reversed = false;
      ((FrameLayout) historyPanel.binding.primary).setVisibility(View.VISIBLE);
      ((TextView) historyPanel.binding.senary).setVisibility(View.INVISIBLE);
      ((TextView) historyPanel.binding.secondary).setVisibility(View.VISIBLE);
      historyPanel.updateButtons();
      return;
    }
    reader.hidePanels();
  }

  /**
   * Returns to the pages state and recomputes every panel's visibility.
   */
  public final void showReadingMode() {
    panelState = 1;
    updatePanelVisibility();
  }

  /**
   * With the viewerScreenBrightness setting off, both the brightness panel and the swipe overlay
   * are gone. With it on, the panel follows uiHidden, and the overlay shows only in panelState 1
   * with brightnessBySwipe set.
   */
  public final void updateBrightnessVisibility() {
    Context context = getContext();
    if (AppSettings.getInstance().viewerScreenBrightness) {
      ((BrightnessPanel) viewBindings.brightnessPanel)
          .setVisibility(uiHidden ? View.GONE : View.VISIBLE);

      ((ViewsBinding) viewBindings.readerPanel)
              .overlay.setVisibility(
                  panelState == 1
                          && ReaderPreferences.getInstance(context).brightnessBySwipe
                      ? View.VISIBLE
                      : View.GONE);
      return;
    }
    ((BrightnessPanel) viewBindings.brightnessPanel).setVisibility(View.GONE);
    ((ViewsBinding) viewBindings.readerPanel).overlay.setVisibility(View.GONE);
  }

  /**
   * A texture value of 0 means a plain background color. Other values pass through
   * EnumIndex.ordinal and must map to 0..2, or this throws IllegalArgumentException.
   */
  public final void applyTheme() {
    ColorTheme colors = theme;
    int texture = colors.texture;
    if (texture != 0) {
      int backgroundResId;
      switch (EnumIndex.ordinal(texture)) {
        case 0:
          backgroundResId = R.drawable.bg_texture_parchment;
          break;
        case 1:
          backgroundResId = R.drawable.bg_texture_paper;
          break;
        case 2:
          backgroundResId = R.drawable.bg_texture_wood;
          break;
        default:
          throw new IllegalArgumentException("Invalid texture");
      }

      // The texture drawable replaces the background colour; the history panel and footer below
      // still get theme.backgroundColor.
      setBackgroundResource(backgroundResId);
    } else {

      setBackgroundColor(colors.backgroundColor);
    }

    ((PageHistoryPanel) ((ViewsBinding) viewBindings.readerPanel).leading)
        .setTextColor(theme.textColor);
    ((PageHistoryPanel) ((ViewsBinding) viewBindings.readerPanel).leading)
        .setBackgroundColor(theme.backgroundColor);
    ((FrameLayout) ((PrefsWriter) ((ViewsBinding) viewBindings.readerPanel).footer).root)
        .setBackgroundColor(theme.backgroundColor);
  }

  /**
   * Rebuilds the bookmarks tab. Each stored bookmark is resolved to a page index in the current
   * split, unresolved ones (-1) are dropped, and the rest are sorted and submitted with a
   * LoadRunnable as the commit callback. Nothing happens without a book or a Bookmark container
   * for its hash.
   */
  public final void refreshBookmarks() {
    if (this.book == null) return;

    ReaderPreferences prefs = ReaderPreferences.getInstance(getContext());

    String bookHash = this.book.getSha1();
    Bookmark bookmark = (Bookmark) prefs.bookmarks.get(bookHash);

    if (bookmark == null) return;

    ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();

    for (Bookmark.Detail detail : bookmark.getDetails()) {
      String pagePath = detail.getSourceFile();

      int pageIndex = findPageIndex(detail.getOffset(), pagePath);

      if (pageIndex != -1) {
        items.add(new BookmarkItem(pageIndex, detail.getId(), detail.getTitle()));
      }
    }

    // Comparator.comparingInt needs API 24 and older versions use SortComparator, so any change to
    // the ordering has to be made in both branches.
    if (Build.VERSION.SDK_INT >= 24) {
      Collections.sort(items, Comparator.comparingInt(new IntFieldExtractor(0)));
    } else {
      Collections.sort(items, new SortComparator(1));
    }

    TabsAdapter adapter = this.tabsPagerAdapter;

    // A new list instance is submitted; ListAdapter ignores a submit of the same instance it
    // already holds.
    ArrayList<BookmarkItem> bookmarks = new ArrayList<BookmarkItem>(items);
    LoadRunnable onChange = new LoadRunnable(adapter, 2);

    adapter.bookmarksAdapter.submitList(bookmarks, onChange);
  }

  /**
   * Works like refreshBookmarks, but a quote maps to the first page, in book order, from its
   * source file whose range overlaps the quote's. Both ends are tested inclusively, so a quote
   * that spans two pages is listed under the earlier one.
   */
  public final void refreshQuotes() {
    if (this.book == null) return;

    ReaderPreferences prefs = ReaderPreferences.getInstance(getContext());

    String bookHash = this.book.getSha1();
    Quote quote = (Quote) prefs.quotes.get(bookHash);

    if (quote == null) return;

    ArrayList<QuoteItem> notes = new ArrayList<QuoteItem>();

    for (Quote.Detail detail : quote.getDetails()) {
      int pageIndex = -1;

      if (book != null) {
        String pagePath = detail.getSourceFile();
        int selStart = detail.getStartOffset();
        int selEnd = detail.getEndOffset();

        for (Book.Page p : book.getPages()) {
          if (!p.sourceFile().equals(pagePath)) continue;

          int pStart = p.startOffset();
          int pEnd = p.endOffset();

          // Overlap test: a page from 1400 to 1530 and a quote from 1520 to 1545 overlap, since
          // 1400 <= 1545 and 1530 >= 1520.
          if (pStart <= selEnd && pEnd >= selStart) {
            pageIndex = p.index();
            break;
          }
        }
      }

      if (pageIndex != -1) {
        notes.add(
            new QuoteItem(
                pageIndex,
                detail.getId(),
                detail.getText(),
                detail.getNote()));
      }
    }

    if (Build.VERSION.SDK_INT >= 24) {
      Collections.sort(notes, Comparator.comparingInt(new IntFieldExtractor(1)));
    } else {
      Collections.sort(notes, new SortComparator(2));
    }

    TabsAdapter adapter = this.tabsPagerAdapter;

    ArrayList<QuoteItem> annotations = new ArrayList<QuoteItem>(notes);
    LoadRunnable onChange = new LoadRunnable(adapter, 3);

    adapter.entriesAdapter.submitList(annotations, onChange);
  }

  /**
   * Applies panelState. 1 shows the page body and the pages-mode toolbar buttons, 2 the loading
   * panel, 3 the image panel, and 4 the tabs panel with its title and frame button. Hidden items
   * use GONE, except the page body and the tabs title, which become INVISIBLE and keep their
   * space.
   */
  public final void updatePanelVisibility() {
    ((ConstraintLayout) ((ViewsBinding) viewBindings.readerPanel).body).setVisibility(
            panelState == 1 ? View.VISIBLE : View.INVISIBLE);

    ((LinearLayout) ((ActivityTaskData) viewBindings.imagePanel).root).setVisibility(
            panelState == 3 ? View.VISIBLE : View.GONE);

    ((ConstraintLayout) ((PrefsWriter) viewBindings.loadingPanel).root).setVisibility(
            panelState == 2 ? View.VISIBLE : View.GONE);

    ((LinearLayout) ((ActivityTaskData) viewBindings.tabsPanel).root).setVisibility(
            panelState == 4 ? View.VISIBLE : View.GONE);

    ((ViewsBinding) viewBindings.toolbar).container.setVisibility(
            uiHidden && panelState != 4 ? View.GONE : View.VISIBLE);

    ((TextView) ((ViewsBinding) viewBindings.toolbar).trailing).setVisibility(
            panelState == 4 ? View.VISIBLE : View.INVISIBLE);

    ((ImageView) ((ViewsBinding) viewBindings.toolbar).leading).setVisibility(
            panelState == 1 ? View.VISIBLE : View.GONE);

    ((ImageView) ((ViewsBinding) viewBindings.toolbar).overlay).setVisibility(
            panelState == 1 && showAddBookmark ? View.VISIBLE : View.GONE);

    ((ImageView) ((ViewsBinding) viewBindings.toolbar).frame).setVisibility(
            panelState == 4 ? View.VISIBLE : View.GONE);

    ((LinearLayout) ((ViewsBinding) viewBindings.toolbar).body).setVisibility(
            panelState != 1 ? View.GONE : View.VISIBLE);

    // In state 1 the brightness panel follows updateBrightnessVisibility; in any other state it is
    // hidden.
    if (panelState == 1) {
      updateBrightnessVisibility();
      return;
    }
    ((BrightnessPanel) viewBindings.brightnessPanel).setVisibility(View.GONE);
  }

  /**
   * Passes -1.0 when the viewerScreenBrightness setting is off or brightnessAuto is set, and the
   * stored brightness otherwise. getContext must return an Activity, or the casts throw
   * ClassCastException.
   */
  public final void applyScreenBrightness() {
    Context context = getContext();
    if (AppSettings.getInstance().viewerScreenBrightness) {
      if (ReaderPreferences.getInstance(context).brightnessAuto) {
        AppHelpers.setScreenBrightness((Activity) getContext(), -1.0F);
        return;
      }
      AppHelpers.setScreenBrightness(
          (Activity) getContext(),
          ReaderPreferences.getInstance(context).brightness);
      return;
    }
    AppHelpers.setScreenBrightness((Activity) getContext(), -1.0F);
  }

  /**
   * Needs renderSettings from openBook; it re-reads the typeface choice and re-splits the book.
   */
  public final void reloadTypeface() {
    Typeface typeface = getTypefaceForBook();
    renderSettings.typeface = typeface;
    reloadContent();
  }

  /**
   * Empty string when no book is set.
   */
  public String getFilepath() {
    if (book == null) return "";
    return book.getFilepath();
  }

  /**
   * Resets the reader to an empty state but keeps book set; load relies on this when it calls
   * close before reading the book hash.
   */
  public final void close() {
    // The split state is emptied first: file, readiness flag, sections and annotations.
    EpubPageSplitter splitter = pageState;
    splitter.epubFile = null;
    splitter.contentReady = false;
    splitter.parsedSections = new Section[0];
    splitter.annotations = new Book.Annotation[0];

    PageAdapter adapter = pageAdapter;

    ArrayList result = new ArrayList<>();
    // The page list is replaced by an empty list with no commit callback.
    adapter.submitList(result, null);

    TabsAdapter tabsAdapter = tabsPagerAdapter;

    TocAdapter tocAdapter = tabsAdapter.tocAdapter;

    ArrayList items = tocAdapter.items;

    // The size is read before the lists are cleared, and the removal is reported over that range;
    // nodes and items are then both emptied.
    int size = items.size();

    tocAdapter.notifyItemRangeRemoved(0, size);

    tocAdapter.nodes.clear();
    items.clear();

    ArrayList bookmarks = new ArrayList<>();
    LoadRunnable bookmarksRemover = new LoadRunnable(tabsAdapter, 1);
    // Both tab lists get new empty lists, each with its own LoadRunnable callback, and every tab
    // page is then notified as changed.
    tabsAdapter.bookmarksAdapter.submitList(bookmarks, bookmarksRemover);

    ArrayList annotations = new ArrayList<>();
    LoadRunnable annotationsRemover = new LoadRunnable(tabsAdapter, 0);
    tabsAdapter.entriesAdapter.submitList(annotations, annotationsRemover);

    tabsAdapter.notifyItemRangeChanged(0, tabsAdapter.tabs.length);

    currentTocItem = null;

    ((PagesPanel) ((ViewsBinding) viewBindings.readerPanel).trailing).setMaxPages(0);
    ((ProgressBar) ((PrefsWriter) ((ViewsBinding) viewBindings.readerPanel).footer).child)
        .setMax(0);

    // hidePanels sets uiHidden to true, so the next session starts with panels hidden.
    hidePanels();

    // Running tasks are not stopped here; clearing readerRef and the field detaches them from this
    // view.
    BookLoadTask task = bookLoadTask;
    if (task != null) {
      task.readerRef = null;
      bookLoadTask = null;
    }

    PageGeneratorThread generator = contentTask;
    if (generator != null) {
      generator.readerRef = null;
      contentTask = null;
    }

    ((ViewsBinding) viewBindings.readerPanel).container.setVisibility(View.GONE);
    ((TextView) ((ViewsBinding) viewBindings.toolbar).trailing).setText("");
    ((TextView) ((ViewsBinding) viewBindings.toolbar).main).setText("");
    ((TextView) ((ViewsBinding) viewBindings.toolbar).footer).setText("");
    ((ViewsBinding) viewBindings.toolbar).subtitle.setText("");

    // Cancels pending refreshRunnable posts and unregisters the page callback, pairing with the
    // registration in onBookReady.
    mainHandler.removeCallbacks(refreshRunnable);
    ((ViewPager2) ((ViewsBinding) viewBindings.readerPanel).main)
        .unregisterOnPageChangeCallback(pageChangeCallback);
    ((PageHistoryPanel) ((ViewsBinding) viewBindings.readerPanel).leading).reset();

    PagesPanel pagesPanel = (PagesPanel) ((ViewsBinding) viewBindings.readerPanel).trailing;
    ((SeekBar) pagesPanel.binding.seekBar).setMax(0);
    ((SeekBar) pagesPanel.binding.seekBar).setProgress(0);

    ((ProgressBar) ((PrefsWriter) ((ViewsBinding) viewBindings.readerPanel).footer).child)
        .setProgress(0);

    // Ends in panelState 1 with all visibilities recomputed.
    showReadingMode();
  }

  /**
   * For a 0-based position, updates the pages bar, the footer progress and the "page n of m"
   * label, picks the current chapter from the flattened table of contents, and shows the bookmark
   * marker when this page has a bookmark. Position 4 of 50 pages displays 5 of 50.
   */
  public final void updatePageInfo(int position) {
    ReaderBinding bindings = viewBindings;
    ((PagesPanel) ((ViewsBinding) bindings.readerPanel).trailing).setPage(position);
    ((ProgressBar) ((PrefsWriter) ((ViewsBinding) bindings.readerPanel).footer).child)
        .setProgress(position);

    PageHistoryPanel historyPanel =
        (PageHistoryPanel) ((ViewsBinding) bindings.readerPanel).leading;
    int maxPages = getMaxPages();
    String pageText =
        historyPanel
            .getContext()
            .getString(R.string.page_n_of_m, Integer.valueOf(position + 1), Integer.valueOf(maxPages));
    ((TextView) historyPanel.binding.senary).setText(pageText);

    if (book != null) {
      List<Book.TocItem> flat = book.getTocFlatten();

      // An empty table of contents clears the chapter text but leaves currentTocItem as it was.
      if (flat.isEmpty()) {

        ((TextView) ((ViewsBinding) bindings.toolbar).footer).setText("");

      } else {

        Book.TocItem first = (Book.TocItem) AppHelpers.first(flat);

        // Before the first entry's page, the first entry is still used, shown with its plain
        // label.
        if (position < first.pageIndex()) {

          currentTocItem = first;

          ((TextView) ((ViewsBinding) bindings.toolbar).footer).setText(first.label());

        } else {

          // Each entry spans from its page to the next entry's page, and the last one to the page
          // count, both ends inclusive. With entries at 0, 12 and 30 and 50 pages, position 15
          // matches the second entry: 15 - 12 + 1 = 4 of 18. The loop does not stop at a match, so
          // at a shared boundary such as 12 the later entry, written last, is kept (1 of 18).
          for (int i = 0; i < flat.size(); i++) {

            Book.TocItem item = flat.get(i);

            int start = item.pageIndex();

            int end =
                (i + 1 < flat.size())
                    ? flat.get(i + 1).pageIndex()
                    : getMaxPages();

            int total = end - start;

            if (position >= start && position <= end) {

              currentTocItem = item;

              ((TextView) ((ViewsBinding) bindings.toolbar).footer)
                  .setText(
                      getContext()
                          .getString(
                              R.string.reader_chapter_progress,
                              item.label(),
                              Integer.valueOf(position - start + 1),
                              Integer.valueOf(total)));
            }
          }
        }
      }
    }

    // The marker is visible exactly when findBookmarkForPage finds a bookmark for this page.
    boolean hasBookmark = findBookmarkForPage(position) != null;

    ((ViewsBinding) bindings.readerPanel)
        .actionButton.setVisibility(hasBookmark ? View.VISIBLE : View.GONE);
  }

  /**
   * Returns the bookmark that Bookmark.findDetailByPage matches for the page's source file and
   * offset range. Returns null when there is no book or no container for its hash.
   */
  public final Bookmark.Detail findBookmarkForPage(int pageIndex) {
    if (book != null) {
      Context ctx = getContext();

      Book.Page page = book.getPage(pageIndex);

      ReaderPreferences prefs = ReaderPreferences.getInstance(ctx);

      String hash = book.getSha1();

      String pagePath = page.sourceFile();

      int pageStart = page.startOffset();
      int pageEnd = page.endOffset();

      Bookmark bookmark = (Bookmark) prefs.bookmarks.get(hash);

      if (bookmark != null) {
        return bookmark.findDetailByPage(pagePath, pageStart, pageEnd);
      }
    }

    return null;
  }

  /**
   * Maps a source file and offset to the index of the first page, in book order, from that file
   * whose start and end offsets enclose it, both inclusive. Returns -1 without a book or a match.
   * Page indices change with each re-split, so stored positions are kept as offsets and resolved
   * here.
   */
  public final int findPageIndex(int offsetInSource, String sourcePath) {
    Book book = this.book;
    if (book == null) return -1;

    for (Book.Page page : book.getPages()) {
      if (!page.sourceFile().equals(sourcePath)
          || offsetInSource < page.startOffset()
          || offsetInSource > page.endOffset()) continue;

      return page.index();
    }

    return -1;
  }

  /**
   * Starts a fresh split with the current settings after detaching any generator already running.
   * pageMetrics and renderSettings must already be set by openBook.
   */
  public final void reloadContent() {
    PageGeneratorThread generator = this.contentTask;
    if (generator != null) {
      generator.readerRef = null;
      this.contentTask = null;
    }

    Pair pageSize;

    // With pageMargins on, the metrics' inner size is used directly. Otherwise, for 1080 by 1920,
    // 1080 * 0.02 = 21.6 truncates to 21 and 1920 * 0.02 = 38.4 to 38, leaving 1038 by 1844.
    if (ReaderPreferences.getInstance(getContext()).pageMargins) {
      pageSize = new Pair(this.pageMetrics.innerWidth, this.pageMetrics.innerHeight);
    } else {
      // The page views pad each side by 2% of the full size (ShowResultTask), so the text gets
      // the rest.
      pageSize = new Pair(this.pageMetrics.width - 2 * (int) (this.pageMetrics.width * 0.02F),
          this.pageMetrics.height - 2 * (int) (this.pageMetrics.height * 0.02F));
    }

    Resources resources = getResources();

    TextOptions textOptions = this.renderSettings;

    ProgressListener reporter = this.reporter;

    // The generator gets the resources, the shared pageState, the text options, the page size, the
    // progress listener and a ReaderOwner wrapping this view. It is stored in contentTask before
    // it starts.
    ReaderOwner reader = new ReaderOwner(this);

    EpubPageSplitter splitter = this.pageState;

    (this.contentTask =
        new PageGeneratorThread(resources, splitter, textOptions, pageSize, reporter, reader))
        .start();
  }

  /**
   * getContext must return an Activity, or the cast throws.
   */
  public final boolean isHostFinishing() {
    return ((Activity) getContext()).isFinishing();
  }

  /**
   * Does nothing when the pager is already on pageIndex, so no position is saved then. With
   * saveLocation set, the position is written right after setCurrentItem, which updates the item
   * that getCurrentPage reads.
   */
  public final void goToPage(int pageIndex, boolean smoothScroll, boolean saveLocation) {
    if (pageIndex != getCurrentPage()) {

      ((ViewPager2) ((ViewsBinding) viewBindings.readerPanel).main)
          .setCurrentItem(pageIndex, smoothScroll);

      if (saveLocation) {
        savePosition();
      }
    }
  }

  /**
   * Handles back in a fixed order. A menu marked menuHidden is shown again, a visible menu is
   * hidden, and only then does the panel state decide. The switch uses
   * EnumIndex.ordinal(panelState), not panelState itself.
   */
  public final void handleBackPress(boolean doBackPress) {
    ReaderBinding bind = viewBindings;

    SettingsMenu menu = (SettingsMenu) bind.settingsMenu;
    if (menu.menuHidden) {
      menu.showMenu();
      return;
    }

    if (menu.getVisibility() == View.VISIBLE) {
      ((SettingsMenu) bind.settingsMenu).setVisibility(View.GONE);
      return;
    }

    switch (EnumIndex.ordinal(panelState)) {
      case 0:
        // In this branch a back press with the panels showing only hides them. Otherwise, or when
        // doBackPress is false, the reader is closed.
        if (doBackPress && !uiHidden) {
          hidePanels();
          return;
        }
        notifyReaderClosed(doBackPress);
        return;
      case 1:
        notifyReaderClosed(doBackPress);
        return;
      case 2:
        // Leaving this state also drops the shown bitmap and clears focus in the image panel.
        showReadingMode();
        ((ImageView) ((ActivityTaskData) bind.imagePanel).content).setImageBitmap(null);
        ((LinearLayout) ((ActivityTaskData) bind.imagePanel).root).clearFocus();
        return;
      case 3:
        showReadingMode();
        return;
      default:
        return;
    }
  }

  /**
   * Forwards to the activity held by the CoverLoadCallback; nothing happens when no listener is
   * set.
   */
  private void notifyReaderClosed(boolean doBackPress) {
    ReaderEventListener callback = listener;
    if (callback != null) {
      CoverLoadCallback loadCallback = (CoverLoadCallback) callback;
      loadCallback.activity.closeReader(doBackPress);
    }
  }

  /**
   * Without a book, reports a load error through the listener and stops. Otherwise it resets the
   * view, applies screen brightness, and makes sure Bookmark and Quote containers exist and are
   * saved for the book's hash; addBookmark and addQuote store nothing without them. Finally it
   * sets the adapter's bookPath and posts a ReaderTask to the page pager, so the task runs later
   * from its message queue.
   */
  public final void load() {
    if (book == null) {
      ReaderEventListener callback = listener;
      if (callback != null) {
        ((CoverLoadCallback) callback).showLoadError();
      }
      return;
    }

    Context context = getContext();

    // close must run before this session's state is built; it leaves book in place, so the
    // hash below is still available.
    close();
    applyScreenBrightness();

    String bookHash = book.getSha1();

    ReaderPreferences prefs = ReaderPreferences.getInstance(context);
    HashMap bookmarks = prefs.bookmarks;

    // Only the first load of a book creates and saves its Bookmark container; later loads reuse
    // the stored one.
    if ((Bookmark) bookmarks.get(bookHash) == null) {
      bookmarks.put(bookHash, new Bookmark(bookHash));
      prefs.saveBookmarks();
    }

    ReaderPreferences prefs2 = ReaderPreferences.getInstance(context);
    HashMap quotes = prefs2.quotes;

    if ((Quote) quotes.get(bookHash) == null) {
      quotes.put(bookHash, new Quote(bookHash));
      prefs2.saveQuotes();
    }

    pageAdapter.bookPath = bookHash;

    ((ViewPager2) ((ViewsBinding) viewBindings.readerPanel).main).post(new ReaderTask(this, 1));
  }

  /**
   * Removes the bookmark by id and saves. The marker is first hidden and then set again from the
   * current page, since another bookmark may still cover it. The toast shows even when no
   * container exists.
   */
  public final void removeBookmark(String bookmarkId) {
    if (book == null) return;

    Context context = getContext();

    ReaderPreferences prefs = ReaderPreferences.getInstance(context);

    String hash = book.getSha1();

    Bookmark bookmark = (Bookmark) prefs.bookmarks.get(hash);

    if (bookmark != null) {
      bookmark.removeDetail(bookmarkId);
      prefs.saveBookmarks();
    }

    ((ViewsBinding) viewBindings.readerPanel).actionButton.setVisibility(View.GONE);

    Toast.makeText(context.getApplicationContext(), R.string.reader_bookmark_removed, Toast.LENGTH_SHORT)
        .show();

    boolean hasBookmark = findBookmarkForPage(getCurrentPage()) != null;

    ((ViewsBinding) viewBindings.readerPanel)
        .actionButton.setVisibility(hasBookmark ? View.VISIBLE : View.GONE);

    refreshBookmarks();
  }

  /**
   * Removes the quote by id and saves, then notifies every page item with a RefreshPayload and
   * rebuilds the quotes tab.
   */
  public final void removeQuote(String quoteId) {
    if (book == null) return;

    Context context = getContext();

    ReaderPreferences prefs = ReaderPreferences.getInstance(context);

    String hash = book.getSha1();

    Quote quote = (Quote) prefs.quotes.get(hash);

    if (quote != null) {
      quote.removeDetail(quoteId);
      prefs.saveQuotes();
    }

    Toast.makeText(context.getApplicationContext(), R.string.reader_quote_removed, Toast.LENGTH_SHORT)
        .show();

    PageAdapter adapter = this.pageAdapter;

    int count = adapter.getItemCount();

    RefreshPayload payload = new RefreshPayload();

    adapter.notifyItemRangeChanged(0, count, payload);

    this.refreshQuotes();
  }

  public void setListener(ReaderEventListener listener) {
    this.listener = listener;
  }

  /**
   * Keeps this.reporter and pageState.progressListener set to the same object.
   */
  public void setReporter(ProgressListener reporter) {
    this.reporter = reporter;
    this.pageState.progressListener = reporter;
  }

  /**
   * Deletes the extracted font files and forgets the book; a new book must be set before load.
   */
  public final void release() {
    // Deletes every file directly in the fonts directory. listFiles returns null when the path is
    // not a directory, and the null check covers that case.
    File[] files = ReaderUtils.getFontsDir(getContext()).listFiles();

    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }

    this.book = null;
    this.bookReady = false;
  }

  /**
   * Saves the position as source file plus page start offset rather than page index, because
   * indices change when text settings re-split the book. The full opened-pages map is serialized
   * and written back each time.
   */
  public final void savePosition() {
    int pageIndex = getCurrentPage();

    // Nothing is saved without a book or when the pager position lies outside the page count, for
    // example position 0 while the adapter is empty.
    if (book != null && pageIndex >= 0 && pageIndex < getMaxPages()) {
      Book.Page page = book.getPage(pageIndex);

      ReaderPreferences prefs = ReaderPreferences.getInstance(getContext());

      String bookHash = book.getSha1();
      String pagePath = page.sourceFile();
      int offset = page.startOffset();

      HashMap openedPages = prefs.openedPages;
      OpenedPage openedPage = (OpenedPage) openedPages.get(bookHash);

      // The first save for a book creates its OpenedPage entry in the shared map.
      if (openedPage == null) {
        openedPage = new OpenedPage(bookHash);
        openedPages.put(bookHash, openedPage);
      }

      openedPage.setSourceFile(pagePath);
      openedPage.setOffset(offset);

      prefs.saveString("KEY_BOOK_OPENED_PAGES", ObjectSerializer.toJson(openedPages));
    }
  }

  /**
   * Clamps the target to 0 through count - 1 and returns false when that leaves the page
   * unchanged. On the last of 10 pages, 10 clamps to 9. With no pages, -1 clamps to 0, which
   * equals the current item, so it returns false.
   */
  public final boolean nextPage() {
    int nextPageIndex = getCurrentPage() + 1;
    int target = Math.max(0, Math.min(pageAdapter.getItemCount() - 1, nextPageIndex));
    if (target == getCurrentPage()) {
      return false;
    }
    goToPage(target, true, true);
    return true;
  }

  /**
   * Uses the same clamping as nextPage; on page 0 the target -1 clamps to 0 and it returns false.
   */
  public final boolean previousPage() {
    int previousPageIndex = getCurrentPage() - 1;
    int target = Math.max(0, Math.min(pageAdapter.getItemCount() - 1, previousPageIndex));
    if (target == getCurrentPage()) {
      return false;
    }
    goToPage(target, true, true);
    return true;
  }

  /**
   * Builds a rename dialog for a bookmark, prefilled with its title. The view found by
   * reader_dialog_delete, held in save, gets a MenuClickListener. The one found by
   * reader_dialog_save gets a DialogClickListener with the binding, context, dialog and bookmark.
   * A missing view throws NullPointerException naming it, as in the constructor.
   */
  public final void showBookmarkDialog(Bookmark.Detail bookmark) {
    Context ctx = getContext();
    View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_bookmark_rename, null, false);

    int i = R.id.reader_dialog_delete;
    TextView save = (TextView) AppHelpers.findChildViewById(view, R.id.reader_dialog_delete);
    if (save != null) {
      i = R.id.reader_dialog_save;
      TextView textView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_dialog_save);
      if (textView != null) {
        i = R.id.reader_bookmark_name_input;
        EditText editText = (EditText) AppHelpers.findChildViewById(view, R.id.reader_bookmark_name_input);
        if (editText != null) {

          LinearLayout layout;
          RenameDialogBinding binding =
              new RenameDialogBinding(layout = (LinearLayout) view, save, textView, editText);

          DialogBuilder builder = new DialogBuilder(ctx);

          ((AlertParams) builder.params).view = layout;

          editText.setText(bookmark.getTitle());

          // The listeners are attached after showCenteredDialog returns, since both take the
          // dialog it returns.
          AlertDialog dialog = ReaderUtils.showCenteredDialog(ctx, builder);

          textView.setOnClickListener(
              new DialogClickListener(this, binding, ctx, dialog, bookmark));

          save.setOnClickListener(
              new MenuClickListener(this, dialog, bookmark, 0));

          return;
        }
      }
    }

    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  /**
   * Hides the brightness panel, the pages panel and the toolbar, and switches the history panel to
   * its reversed layout. The page-number text shows, the secondary text is invisible, and the
   * primary frame shows only while the panel is not expanded.
   */
  public final void hidePanels() {
    uiHidden = true;
    ((BrightnessPanel) viewBindings.brightnessPanel).setVisibility(View.GONE);
    ((PagesPanel) ((ViewsBinding) viewBindings.readerPanel).trailing).setVisibility(View.GONE);
    ((ViewsBinding) viewBindings.toolbar).container.setVisibility(View.GONE);

    PageHistoryPanel historyPanel =
        (PageHistoryPanel) ((ViewsBinding) viewBindings.readerPanel).leading;
    historyPanel.reversed = true;
    if (historyPanel.expanded) {
      ((FrameLayout) historyPanel.binding.primary).setVisibility(View.GONE);
    } else {
      ((FrameLayout) historyPanel.binding.primary).setVisibility(View.VISIBLE);
    }
    ((TextView) historyPanel.binding.senary).setVisibility(View.VISIBLE);
    ((TextView) historyPanel.binding.secondary).setVisibility(View.INVISIBLE);
    historyPanel.updateButtons();
  }

  /**
   * Opens the contents tab with every tree node collapsed, then selects the chapter set by
   * updatePageInfo; that may be null right after close.
   */
  public final void showTableOfContents() {
    panelState = 4;
    updatePanelVisibility();
    TabsAdapter pagerAdapter = tabsPagerAdapter;
    Book.TocItem currentItem = currentTocItem;
    TocAdapter tocAdapter = pagerAdapter.tocAdapter;
    for (TocNode treeNode : (ArrayList<TocNode>) tocAdapter.nodes) {
      treeNode.expanded = false;
      // Nodes without children have a null child adapter; the others fold their own nodes through
      // collapseAll.
      TocAdapter children = treeNode.children;
      if (children != null) {
        children.collapseAll();
      }
    }
    // Any earlier selection is cleared before the current chapter is selected.
    tocAdapter.clearSelection();
    tocAdapter.selectItem(currentItem);
  }

}
