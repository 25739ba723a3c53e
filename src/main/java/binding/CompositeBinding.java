/*
 * Holds the twenty views and sub-bindings of one inflated layout in fixed slots, filled by a
 * private constructor that both public constructors delegate to. The activity-layout constructor
 * also wraps several slots in helper binding objects and exposes them, with some raw slots,
 * through role-named fields. The premium-screen constructor sets only the slots and leaves every
 * role-named field null. Each role field takes a fixed slot, so the order in which a layout's
 * views are passed decides what each helper wraps.
 */
package binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.internal.ads.ListScreenBinding;
import com.google.android.material.button.MaterialButton;

import app.binding.home.HomePanelBinding;
import app.binding.main.PremiumImagesBinding;
import app.binding.main.SearchFieldBinding;
import app.binding.reader.AboutImageBinding;
import app.binding.reader.BookDetailViews;
import app.resources.util.ComponentFactory;
import bindings.ScanStatusBinding;
import databinding.ScanSettingsBinding;
import layouts.BookDetailBinding;
import layouts.AboutBinding;
import views.MainContentBinding;

/**
 * View binding with twenty slots, built by MainActivity for the activity layout and for the
 * premium screen. The two layouts place their root in the second slot.
 */
public final class CompositeBinding {
    /**
     * In the activity layout this is the banner view, in the premium screen the one-time option
     * view; neither is the root.
     */
    public final View first;
    /**
     * The root view in both layouts, typed as Object.
     */
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;
    public final Object eleventh;
    public final Object twelfth;
    public final Object thirteenth;
    public final Object fourteenth;
    public final Object fifteenth;
    public final Object sixteenth;
    public final Object seventeenth;
    public final Object eighteenth;
    public final Object nineteenth;
    public final Object twentieth;
    /**
     * The activity layout's parts under the names the handler classes use: the banner container,
     * the screens' bindings and views by role.
     */
    public ViewGroup container;
    /**
     * container and contentContainer both point at the banner, the same view as first.
     */
    public ViewGroup contentContainer;
    public Object epubReader;
    public Object readerTitle;
    public Object readerTitleBinding;
    public Object readerBodyBinding;
    public Object scanSettings;
    public Object scanStatus;
    public Object components;
    public Object libraryTabs;
    public Object listBinding;
    public Object tabs;
    public Object onboarding;
    public Object tabBarBinding;
    public Object layoutBinding;
    public Object settingsPanel;
    public Object viewerSettings;
    public Object searchField;
    public Object search;
    public Object searchBinding;

    /** The twenty slots in order; the public constructors map each layout's views onto them. */
    private CompositeBinding(View first, Object second, Object third, Object fourth, Object fifth, Object sixth,
            Object seventh, Object eighth, Object ninth, Object tenth, Object eleventh, Object twelfth,
            Object thirteenth, Object fourteenth, Object fifteenth, Object sixteenth, Object seventeenth,
            Object eighteenth, Object nineteenth, Object twentieth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.eleventh = eleventh;
        this.twelfth = twelfth;
        this.thirteenth = thirteenth;
        this.fourteenth = fourteenth;
        this.fifteenth = fifteenth;
        this.sixteenth = sixteenth;
        this.seventeenth = seventeenth;
        this.eighteenth = eighteenth;
        this.nineteenth = nineteenth;
        this.twentieth = twentieth;
    }

    /** The activity layout: root, banner container, then the views and screen bindings in order. */
    public CompositeBinding(ConstraintLayout root, View banner, Object third, Object fourth, Object fifth,
            Object sixth, Object seventh, Object eighth, Object ninth, Object tenth, Object eleventh,
            Object twelfth, Object thirteenth, Object fourteenth, Object fifteenth, Object sixteenth,
            Object seventeenth, Object eighteenth, Object nineteenth, Object twentieth) {
        // Swaps the first two arguments: the banner goes to first and the root to second.
        this(banner, root, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth,
                thirteenth, fourteenth, fifteenth, sixteenth, seventeenth, eighteenth, nineteenth, twentieth);
        this.container = (ViewGroup) banner;
        this.contentContainer = (ViewGroup) banner;
        this.epubReader = fourth;
        // Each wrap casts its slot to a concrete binding type, so a slot passed out of order fails
        // with a ClassCastException while the binding is built.
        this.readerTitle = new BookDetailViews((BookDetailBinding) seventh);
        // Several role fields are aliases of one object: readerTitle and readerTitleBinding,
        // components and listBinding, searchField with search and searchBinding, while eleventh
        // backs libraryTabs and tabs and eighteenth backs settingsPanel and viewerSettings.
        this.readerTitleBinding = readerTitle;
        this.readerBodyBinding = new AboutImageBinding((AboutBinding) sixth);
        this.scanSettings = new ScanSettingsBinding((PanelBinding) eighth);
        this.scanStatus = new ScanStatusBinding((ListScreenBinding) ninth);
        this.components = new MainContentBinding((ComponentFactory) eleventh);
        this.libraryTabs = eleventh;
        // components was assigned two lines above, so listBinding gets the MainContentBinding, not
        // a slot.
        this.listBinding = components;
        this.tabs = eleventh;
        this.onboarding = twelfth;
        ComponentFactory onboardingViews = (ComponentFactory) twelfth;
        // The tab bar binding is built from three views of the twelfth slot's ComponentFactory,
        // which also stays as onboarding.
        this.tabBarBinding = new HomePanelBinding(onboardingViews.secondary, onboardingViews.tertiary, onboardingViews.quaternary);
        // The fifteenth slot must itself be a CompositeBinding, which PremiumImagesBinding wraps.
        this.layoutBinding = new PremiumImagesBinding((CompositeBinding) fifteenth);
        this.settingsPanel = eighteenth;
        this.viewerSettings = eighteenth;
        this.searchField = new SearchFieldBinding((ToolbarBinding) twentieth);
        this.search = searchField;
        this.searchBinding = searchField;
    }

    /** The premium screen: root, buy button, the one-time option first, then the rest in order. */
    public CompositeBinding(NestedScrollView root, MaterialButton button, View oneTime, Object fourth,
            Object fifth, Object sixth, Object seventh, Object eighth, Object ninth, Object tenth,
            Object eleventh, Object twelfth, Object thirteenth, Object fourteenth, Object fifteenth,
            Object sixteenth, Object seventeenth, Object eighteenth, Object nineteenth, Object twentieth) {
        // The one-time option goes to first, the root to second and the buy button to third.
        this(oneTime, root, button, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth,
                thirteenth, fourteenth, fifteenth, sixteenth, seventeenth, eighteenth, nineteenth, twentieth);
    }
}
