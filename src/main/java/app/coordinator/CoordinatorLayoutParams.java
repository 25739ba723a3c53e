/*
 * Layout parameters for coordinator-layout children, holding gravity, anchor, keyline and
 * inset-edge settings, a behaviour, and flags read by isBlocking. The XML constructor reads those
 * settings from styled attributes. If a behaviour class name is given, it resolves that name
 * against the app or widget package, builds the behaviour through a per-thread cache of reflective
 * constructors, and then tells it that it is attached. The other constructors copy only the
 * superclass size and margins, so they start with no behaviour and default values.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import model.ResponseReader;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * This is the package of the library CoordinatorLayout, used as the default for class names
     * without a dot.
     */
    static final String WIDGET_PACKAGE_NAME = CoordinatorLayout.class.getPackage().getName();
    /**
     * Holds one map from class name to constructor per thread, so lookups need no locking. Each
     * thread fills its own map on first use.
     */
    static final ThreadLocal CONSTRUCTORS = new ThreadLocal();
    public View anchorView;
    public CoordinatorBehavior behavior;
    public boolean behaviorSet;
    public boolean didAcceptNestedScroll;
    public boolean didBlockInteraction;
    public View dependentView;
    public final Rect insetBounds;
    public int insetOffsetX;
    public int insetOffsetY;
    public int gravity = 0;
    public int anchorGravity = 0;
    /**
     * -1 is the value used when no keyline or anchor is given, matching the defaults read below.
     */
    public int keyline = -1;
    public int anchorId = -1;
    public int insetEdge = 0;
    public int dodgeInsetEdges = 0;

    /**
     * Type 0 reports the interaction-blocked flag and type 1 the nested-scroll-accepted flag. Any
     * other type gives false.
     */
    public final boolean isBlocking(int type) {
        if (type == 0) {
            return this.didBlockInteraction;
        }
        if (type != 1) {
            return false;
        }
        return this.didAcceptNestedScroll;
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.behaviorSet = false;
        this.insetBounds = new Rect();
        // The indices 0 to 6 read below are positions in R.styleable.CoordinatorLayout_Layout, so
        // changing that array's order changes which attribute each field gets.
        TypedArray array = context.obtainStyledAttributes(attrs, androidx.coordinatorlayout.R.styleable.CoordinatorLayout_Layout);
        this.gravity = array.getInteger(0, 0);
        this.anchorId = array.getResourceId(1, -1);
        this.anchorGravity = array.getInteger(2, 0);
        this.keyline = array.getInteger(6, -1);
        this.insetEdge = array.getInt(5, 0);
        this.dodgeInsetEdges = array.getInt(4, 0);
        // A present but empty attribute still sets behaviorSet while behavior stays null.
        boolean hasValue = array.hasValue(3);
        this.behaviorSet = hasValue;
        if (hasValue) {
            String className = array.getString(3);
            String str = WIDGET_PACKAGE_NAME;
            CoordinatorBehavior parsedBehavior;
            if (TextUtils.isEmpty(className)) {
                parsedBehavior = null;
            } else {
                // A leading dot means the class is relative to the app package; a bare name gets the default package.
                if (className.startsWith(".")) {
                    // For example, ".ui.MyBehavior" becomes the app package name followed by
                    // ".ui.MyBehavior". A name that contains a dot elsewhere is used unchanged.
                    className = context.getPackageName() + className;
                } else if (className.indexOf(46) < 0) {
                    String defaultPackage = WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(defaultPackage)) {
                        className = defaultPackage + "." + className;
                    }
                }
                try {
                    ThreadLocal constructorsHolder = CONSTRUCTORS;
                    Map constructors = (Map) constructorsHolder.get();
                    if (constructors == null) {
                        constructors = new HashMap<>();
                        constructorsHolder.set(constructors);
                    }
                    // The cache is keyed by the resolved name. On a miss, the class is loaded
                    // without being initialised, its public (Context, AttributeSet) constructor is
                    // fetched, and that constructor is stored for later params on this thread.
                    Constructor constructor = (Constructor) constructors.get(className);
                    if (constructor == null) {
                        constructor = Class.forName(className, false, context.getClassLoader())
                                .getConstructor(Context.class, AttributeSet.class);
                        constructor.setAccessible(true);
                        constructors.put(className, constructor);
                    }
                    // Each params object gets its own new behaviour, built with the same context
                    // and attributes. A class that is not a CoordinatorBehavior fails the cast
                    // here.
                    parsedBehavior = (CoordinatorBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any failure, such as a missing class, no matching constructor, a throwing
                    // constructor or the wrong type, becomes a RuntimeException with the failure
                    // as its cause, so inflation stops.
                    throw new RuntimeException(ResponseReader.concat("Could not inflate Behavior subclass ", className), e);
                }
            }
            this.behavior = parsedBehavior;
        }
        // The TypedArray is recycled after every read and must not be used afterwards.
        array.recycle();
        CoordinatorBehavior coordinatorBehavior = this.behavior;
        if (coordinatorBehavior != null) {
            // The attach callback runs only after all fields are set, so the behaviour sees the
            // final values.
            coordinatorBehavior.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
        this.behaviorSet = false;
        this.insetBounds = new Rect();
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams source) {
        super(source);
        this.behaviorSet = false;
        this.insetBounds = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        this.behaviorSet = false;
        this.insetBounds = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.behaviorSet = false;
        this.insetBounds = new Rect();
    }
}
