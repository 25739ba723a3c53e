/*
 * Robolectric tests of the home-screen widget. WidgetProvider builds each widget through
 * Robolectric's ShadowAppWidgetManager, WidgetRemoteViewsService supplies its rows from the recent
 * list AppSettings stores, and a row tap yields an intent that the tests deliver to MainActivity
 * to check it opens that book in the reader. Each test first stores settings as an earlier run
 * would, clearing the AppSettings singleton so the app reads them back, and tapRow acts out what a
 * launcher does with the rows. Storage access decides whether the widget offers refresh or shows
 * the permission toast.
 */
package ru.quavilio.epubreader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import ads.AdmobAds;
import app.settings.AppSettings;
import databinding.ViewsBinding;
import ru.quavilio.epubreader.Host;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.TestBooks;
import ru.quavilio.epubreader.TestInterstitial;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;
import ru.quavilio.reader.epub.EpubReader;

/** The home-screen widget's recent-books list, its row taps and its refresh. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AppWidgetManager, used to create widgets and fetch the views they were
     * inflated into.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private File downloads;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void returningUser() {
        // Starts from a fresh AppSettings so stored() below writes through a new instance, not one
        // left over from another test.
        AppSettings.instance = null;
        downloads = new File(Host.mountStorage(), "Download");
        stored("PREF_SHOW_ONBOARDING", false);
    }

    @After
    public void bookLoadsEnd() throws InterruptedException {
        Host.endBookLoads();
    }

    /** A setting as an earlier run of the app stored it; the app reads its settings again. */
    private static void stored(String key, Object value) {
        // Writes through the current instance, then clears it so the next getInstance loads the
        // value back as the app would on a new start.
        AppSettings.getInstance().prefs.put(key, value);
        AppSettings.instance = null;
    }

    /** Books the user has opened, most recent first, as the app stored its recent list. */
    private List<BookFile> recent(String... names) throws Exception {
        List<BookFile> books = new ArrayList<>();
        for (String name : names) {
            // Each name gets its own chapter text, so the files differ; the BookFile id is built
            // from the name, not hashed from the file.
            File file = TestBooks.sample(new File(downloads, name + ".epub"), "<p>Text of " + name + ".</p>");
            BookFile book = new BookFile("sha1-" + name);
            book.addDetail(file.getPath());
            books.add(book);
        }
        // List 1 is the recent list; rows follow the order passed in, the first name at row 0.
        AppSettings.getInstance().saveBookFiles(1, books);
        return books;
    }

    /** The widget's rows as the launcher gets them from the app's RemoteViewsService. */
    private static RemoteViewsService.RemoteViewsFactory rows() {
        // A new service and factory are made on each call, so they read the recent list as stored
        // at that moment; onCreate then onDataSetChanged prepare the factory before count and
        // views are asked for.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetRemoteViewsService.class)
                .onGetViewFactory(new Intent());
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** The launcher fills the widget's list from the app's rows and the user taps row {@code position}; returns the intent sent. */
    private Intent tapRow(View widget, int position) {
        RemoteViewsService.RemoteViewsFactory rows = rows();
        ListView list = widget.findViewById(R.id.recent_books_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.getCount();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return rows.getItemId(i);
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(i);
                // the launcher's collection adapter marks each row it gets from the factory as a collection item
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        // Measured exactly 480 by 800 and laid out, the ListView creates its child rows so
        // getChildAt(position) is not null; position is passed as both position and id.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        // The row tap starts the activity from the application, so the intent is read from the
        // app's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static EpubReader reader(MainActivity activity) {
        return (EpubReader) activity.binding.fourth;
    }

    @Test
    public void widgetListsTheRecentBooksAndARowTapOpensItsBookInTheReader() throws Exception {
        Host.grantAllFilesAccess();
        List<BookFile> books = recent("first", "second");
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
        // With access granted, the new widget shows its refresh button and no progress bar.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.progress_bar).getVisibility());

        RemoteViewsService.RemoteViewsFactory rows = rows();
        assertEquals(2, rows.getCount());
        // Row 1 is the second stored book; its title reads as the file name without .epub.
        View row = rows.getViewAt(1).apply(app, null);
        assertEquals("second", ((TextView) row.findViewById(R.id.widget_book_title)).getText().toString());

        Intent tap = tapRow(widget, 1);
        assertEquals("ru.quavilio.epubreader.OPEN_WIDGET", tap.getAction());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A fresh activity launched with the tap intent opens READER on that row's path.
        MainActivity activity = launch(tap);
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        assertEquals(books.get(1).getFirstPath(), reader(activity).getFilepath());
    }

    @Test
    public void widgetTapWhileTheAppRunsOpensTheBookWithoutTheInterstitial() throws Exception {
        Host.grantAllFilesAccess();
        List<BookFile> books = recent("only");
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The active network is given a capabilities object, and the running activity's
        // interstitial is swapped for a TestInterstitial whose shows field counts displays.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        TestInterstitial ad = new TestInterstitial();
        ((AdmobAds) controller.get().ads.p).interstitial = ad;

        // newIntent hands the tap to the running activity instead of starting a new one; the book
        // opens and shows stays 0.
        controller.newIntent(tapRow(widget, 0));
        idle();
        assertEquals(0, ad.shows);
        assertEquals(MainActivity.Screen.READER, controller.get().currentScreen);
        assertEquals(books.get(0).getFirstPath(), reader(controller.get()).getFilepath());
    }

    @Test
    public void widgetLaunchesThatEndInTheLibrary() throws Exception {
        Host.grantAllFilesAccess();
        recent("last");
        // PREF_SAVE_LAST_OPEN stays on for the whole test, yet both library launches below must
        // end on MAIN.
        stored("PREF_SAVE_LAST_OPEN", true);
        // a widget intent without a book is ignored
        Intent noBook = new Intent(app, MainActivity.class).setAction("ru.quavilio.epubreader.OPEN_WIDGET");
        assertEquals(MainActivity.Screen.MAIN, launch(noBook).currentScreen);

        // closing a book the widget opened relaunches the library (REFRESH_ACTIVITY), which does not reopen that book
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
        MainActivity activity = launch(tapRow(widget, 0));
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        ((ViewsBinding) reader(activity).viewBindings.toolbar).actionButton.performClick();
        // After the toolbar action closes the book, the next started intent is the
        // REFRESH_ACTIVITY relaunch.
        idle();
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals("ru.quavilio.epubreader.REFRESH_ACTIVITY", refresh.getAction());
        assertEquals(MainActivity.Screen.MAIN, launch(refresh).currentScreen);
    }

    @Test
    public void refreshButtonRebuildsOnlyItsOwnWidget() throws Exception {
        Host.grantAllFilesAccess();
        // Every update then inflates fresh views, so a rebuilt widget's view is a new object while
        // an untouched widget keeps the same object.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget, 2);
        View first = widgets.getViewFor(ids[0]);
        View second = widgets.getViewFor(ids[1]);
        // Only the first widget's refresh is clicked; the second must keep its view.
        first.findViewById(R.id.refresh).performClick();
        idle();
        assertNotSame(first, widgets.getViewFor(ids[0]));
        assertSame(second, widgets.getViewFor(ids[1]));
    }

    @Test
    public void withoutFileAccessTheWidgetSaysSoAndOffersNoRefresh() throws Exception {
        // No grantAllFilesAccess here: the recent list is stored, but the new widget shows the
        // no-permission toast, hides refresh and keeps its progress bar visible.
        recent("one");
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
        idle();
        assertEquals(app.getString(R.string.no_permission_access_files), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, widget.findViewById(R.id.refresh).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.progress_bar).getVisibility());
    }
}
