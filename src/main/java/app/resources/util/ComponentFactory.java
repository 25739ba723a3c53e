/*
 * Bundles several unrelated roles into one holder of six untyped slots, and the constructor used
 * and kind decide what each slot contains. One role reads an EPUB archive: the two-string
 * constructor seeds parsing state, and readCoverImageBytes finds the cover in the package manifest
 * and pulls its bytes from the zip. Another keeps drawable id groups that resolveColorStateList
 * consults, next to static helpers that build button tints, star progress layers and color
 * filters. Other roles build dependencies: get() and buildAppComponent pull values from lazy
 * providers in the slots, and buildEventRecord checks slots before making an EventRecord. Each
 * method casts the slots to its own role's types, so call it only on an instance built for that
 * role.
 */
package app.resources.util;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.material.button.MaterialButton;

import io.github.japskiddin.androidfilepicker.widget.EmptyRecyclerView;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import bindings.ItemTextBinding;
import ru.quavilio.epubreader.R;
import services.AppComponents;
import dialogs.DialogBinding;
import errors.EpubParseException;
import hosts.ReaderHost;
import inject.ReaderInterface;
import options.ClientOptions;
import model.ResponseReader;
import app.singleton.CommonUtils;
import tint.ColorResources;
import tint.DrawableResolver;
import tint.PorterDuffColors;
import transport.EncodedPayload;
import transport.EventRecord;

import services.AnalyticsTracker;
import services.BookItemBinding;
import services.ClientConfig;
import services.ClientInfo;
import services.FormCache;
import services.FormLoader;
import services.LazyProvider;
import services.MainThreadExecutors;
import services.Preconditions;
import services.StateStore;
import services.StorageHelper;
import services.Supplier;

public final class ComponentFactory implements Supplier {
    /**
     * Fixed at construction; get() reads it to build a FormLoader when it is 11 and to fall back
     * to buildAppComponent for any other value.
     */
    public final int kind;

    /**
     * What each slot holds depends on the constructor; for example, the EPUB constructor puts the
     * archive path here, while get() for kind 11 expects a ReaderInterface here.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;
    public Object quinary;
    public Object senary;

    /**
     * Stores the six values as given, without type checks, so the caller picks the role; get(),
     * buildAppComponent and buildEventRecord then cast the slots to the shapes they expect.
     */
    public ComponentFactory(Object primary, Object secondary, Object tertiary, Object quaternary, Object quinary, Object senary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;
        this.senary = senary;
    }

    /**
     * The map is changed only when CommonUtils.hasText accepts the value, so a rejected value
     * never overwrites an existing entry for key.
     */
    public static void putIfValid(HashMap map, String key, String value) {
        if (CommonUtils.hasText(value)) {
            map.put(key, value);
        }
    }

    /**
     * A linear scan that stops at the first match and returns false for an empty array; for ids
     * {3, 7} and id 7 it returns true on the second element.
     */
    public static boolean containsId(int[] ids, int id) {
        for (int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires senary to already hold a HashMap, which the error message calls autoMetadata, the
     * same name buildEventRecord reports; a second put with the same key replaces the earlier
     * value.
     */
    public void putMetadata(String key, String value) {
        HashMap metadata = (HashMap) this.senary;
        if (metadata != null) {
            metadata.put(key, value);
        } else {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
    }

    /**
     * Collects the name of every missing required slot into one message instead of failing on the
     * first; secondary, the Integer, is not checked and may be passed through as null.
     */
    public EventRecord buildEventRecord() {
        // Starts empty when the transport name is set, so each later name, with its leading space,
        // can simply be appended.
        String missing;
        if (((String) this.primary) != null) {
            missing = "";
        } else {
            missing = " transportName";
        }
        if (((EncodedPayload) this.tertiary) == null) {
            missing = missing.concat(" encodedPayload");
        }
        if (((Long) this.quaternary) == null) {
            missing = StringHelpers.concat(missing, " eventMillis");
        }
        if (((Long) this.quinary) == null) {
            missing = StringHelpers.concat(missing, " uptimeMillis");
        }
        if (((HashMap) this.senary) == null) {
            missing = StringHelpers.concat(missing, " autoMetadata");
        }
        // For example, a missing payload and a missing uptime leave missing as " encodedPayload
        // uptimeMillis", giving "Missing required properties: encodedPayload uptimeMillis".
        if (missing.isEmpty()) {
            return new EventRecord(((String) this.primary), ((Integer) this.secondary), ((EncodedPayload) this.tertiary), ((Long) this.quaternary), ((Long) this.quinary), ((HashMap) this.senary));
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * Uses the EPUB role: quaternary is the PackageDocument, primary the archive path and senary
     * the archive's entry names. Returns the bytes of the first entry whose name contains the
     * cover's href, or null when no href is found or no entry matches; with the empty entry array
     * set by the two-string constructor, nothing matches and the result is null.
     */
    public byte[] readCoverImageBytes()
            throws EpubParseException {
        PackageDocument document = (PackageDocument) this.quaternary;
        String coverId = (String) document.metadata.value;
        ArrayList manifestItems = (ArrayList) document.manifest.items;
        String coverHref = null;
        if (CommonUtils.hasText(coverId)) {
            // The declared cover id names the manifest item directly.
            for (XmlElement item : (ArrayList<XmlElement>) manifestItems) {
                HashMap attributes = item.attributes;
                if (((String) attributes.get("id")).equals(coverId)) {
                    coverHref = (String) attributes.get("href");
                    break;
                }
            }
        } else {
            // Without a declared cover, take the first image item whose id mentions "cover".
            for (XmlElement item : (ArrayList<XmlElement>) manifestItems) {
                HashMap attributes = item.attributes;
                String id = (String) attributes.get("id");
                String mediaType = (String) attributes.get("media-type");
                // Both tests are substring checks, so an item with id "cover-image" and media-type
                // "image/jpeg" is taken.
                if (id.contains("cover") && mediaType.contains("image/")) {
                    coverHref = (String) attributes.get("href");
                    break;
                }
            }
        }
        // The archive is opened only when CommonUtils.hasText accepts the href; if no manifest
        // item matched, coverHref is still null here.
        if (CommonUtils.hasText(coverHref)) {
            try (ZipFile zipFile = new ZipFile((String) this.primary)) {
                // Matching uses contains rather than equality, so the href "images/cover.jpg"
                // matches the entry "OEBPS/images/cover.jpg"; the first match in array order wins.
                for (String entryName : (String[]) this.senary) {
                    if (entryName.contains(coverHref)) {
                        ZipEntry entry = zipFile.getEntry(entryName);
                        try (InputStream inputStream = zipFile.getInputStream(entry)) {
                            // Copies the entry in 8 KB chunks until read returns -1; the
                            // try-with-resources blocks close the entry stream and the ZipFile on
                            // return and on error.
                            byte[] buffer = new byte[8192];
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            while (true) {
                                int read = inputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                output.write(buffer, 0, read);
                            }
                            return output.toByteArray();
                        } catch (IOException e) {
                            throw new EpubParseException("IOException while converting inputStream to byte array: " + e.getMessage());
                        }
                    }
                }
                // Reached when no entry name contains the href.
                return null;
            } catch (IOException e) {
                throw new EpubParseException(ResponseReader.concat("Error initializing ZipFile: ", e.getMessage()));
            }
        }
        return null;
    }

    /**
     * The EPUB role starts with empty handlers, an empty PackageDocument and no entry names;
     * readCoverImageBytes reads these, so it can find a cover only after they are filled in.
     */
    public ComponentFactory(String name, String filePath)
    {
        this.kind = 0;
        this.secondary = name;
        this.primary = filePath;
        this.tertiary = new ContainerHandler();
        this.quaternary = new PackageDocument();
        this.quinary = new NcxHandler();
        this.senary = new String[0];
    }

    public ComponentFactory(Set set, String primary, String secondary)
    {
        // Scopes role: tertiary holds the requested scopes, using an empty set for null, and
        // quaternary holds a separate unmodifiable copy of all scopes.
        this.kind = 5;
        ClientOptions options = ClientOptions.DEFAULT;
        Set scopes;
        if (set == null) {
            scopes = Collections.EMPTY_SET;
        } else {
            // unmodifiableSet wraps the set rather than copying it, so later changes to the
            // caller's set show through tertiary but not through quaternary, which wraps a new
            // HashSet.
            scopes = Collections.unmodifiableSet(set);
        }
        this.tertiary = scopes;
        Map extraScopes = Collections.EMPTY_MAP;
        this.primary = primary;
        this.secondary = secondary;
        this.quinary = options;
        HashSet allScopes = new HashSet<>(scopes);
        // extraScopes is the empty map assigned above, so hasNext is false and construction
        // continues without throwing.
        Iterator iterator = extraScopes.values().iterator();
        if (iterator.hasNext()) {
            throw ResponseReader.toException(iterator);
        }
        this.quaternary = Collections.unmodifiableSet(allScopes);
    }

    public ComponentFactory(LinearLayout root, MaterialButton button, LinearLayout firstContainer, LinearLayout secondContainer,
            EmptyRecyclerView recyclerView, AppCompatImageView imageView, ItemTextBinding binding)
    {
        // Keeps the button, the two containers, the list, the image view and the item binding in
        // the slots, in parameter order.
        this.kind = 7;
        this.primary = button;
        this.secondary = firstContainer;
        this.tertiary = secondContainer;
        this.quaternary = recyclerView;
        this.quinary = imageView;
        this.senary = binding;
    }

    /**
     * Uses the kind 6 role, whose int arrays in secondary, quinary and senary group drawable ids.
     * Fixed drawable ids are tested first, then those arrays in that order, and null is returned
     * when no rule applies.
     */
    public ColorStateList resolveColorStateList(Context context, int resId)
    {
        ColorStateList tint;
        if (resId != R.drawable.abc_edit_text_material) {
            if (resId != R.drawable.abc_switch_track_mtrl_alpha) {
                if (resId != R.drawable.abc_switch_thumb_material) {
                    if (resId != R.drawable.abc_btn_default_mtrl_shape) {
                        if (resId != R.drawable.abc_btn_borderless_material) {
                            if (resId != R.drawable.abc_btn_colored_material) {
                                // Both spinner drawables share one tint list.
                                if ((resId == R.drawable.abc_spinner_mtrl_am_alpha) || (resId == R.drawable.abc_spinner_textfield_background_material)) {
                                    tint = AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
                                } else {
                                    // Array membership is checked only after every fixed id above,
                                    // so an id that appears both here and above gets the fixed
                                    // rule.
                                    if (containsId(((int[]) this.secondary), resId)) {
                                        tint = ColorResources.getThemeAttrColorStateList(context, 2130968830);
                                    } else {
                                        if (containsId(((int[]) this.quinary), resId)) {
                                            tint = AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
                                        } else {
                                            if (containsId(((int[]) this.senary), resId)) {
                                                tint = AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
                                            } else {
                                                // The seek-bar thumb is the last id checked; any
                                                // other drawable falls through to null.
                                                tint = null;
                                                if (resId == R.drawable.abc_seekbar_thumb_material) {
                                                    tint = AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The button variants all use createButtonColorList and differ
                                // only in their base color; the borderless variant below passes 0,
                                // a fully transparent color.
                                tint = ComponentFactory.createButtonColorList(context, ColorResources.getThemeAttrColor(context, 2130968824));
                            }
                        } else {
                            tint = ComponentFactory.createButtonColorList(context, 0);
                        }
                    } else {
                        tint = ComponentFactory.createButtonColorList(context, ColorResources.getThemeAttrColor(context, 2130968826));
                    }
                } else {
                    // Switch thumb: ColorStateList picks the first state set that matches, so
                    // listing disabled first makes a disabled, checked thumb use the disabled
                    // color.
                    int[][] states = new int[3][];
                    int[] colors = new int[3];
                    ColorStateList thumbColors = ColorResources.getThemeAttrColorStateList(context, 2130968880);
                    // Without a stateful theme list, the disabled color comes from
                    // getDisabledThemeAttrColor; otherwise the list's own disabled and default
                    // colors are reused, and only the checked color comes from the theme.
                    if ((thumbColors == null) || (!thumbColors.isStateful())) {
                        states[0] = ColorResources.DISABLED_STATE_SET;
                        colors[0] = ColorResources.getDisabledThemeAttrColor(context, 2130968880);
                        states[1] = ColorResources.CHECKED_STATE_SET;
                        colors[1] = ColorResources.getThemeAttrColor(context, 2130968828);
                        states[2] = ColorResources.EMPTY_STATE_SET;
                        colors[2] = ColorResources.getThemeAttrColor(context, 2130968880);
                    } else {
                        states[0] = ColorResources.DISABLED_STATE_SET;
                        colors[0] = thumbColors.getColorForState(ColorResources.DISABLED_STATE_SET, 0);
                        states[1] = ColorResources.CHECKED_STATE_SET;
                        colors[1] = ColorResources.getThemeAttrColor(context, 2130968828);
                        states[2] = ColorResources.EMPTY_STATE_SET;
                        colors[2] = thumbColors.getDefaultColor();
                    }
                    tint = new ColorStateList(states, colors);
                }
            } else {
                tint = AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
            }
        } else {
            tint = AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
        }
        return tint;
    }

    /**
     * Called by get() for every kind except 11. Lazy providers are asked through get() and
     * ReaderInterface slots through instance; the handler and tracker come from
     * MainThreadExecutors statics and are passed to Preconditions.checkNotNull before use.
     */
    public BookItemBinding buildAppComponent()
    {
        Application application = (Application) ((ReaderInterface) this.primary).instance;
        ClientConfig config = (ClientConfig) ((LazyProvider) this.secondary).get();
        Handler handler = MainThreadExecutors.handler;
        Preconditions.checkNotNull(handler);
        AnalyticsTracker tracker = MainThreadExecutors.tracker;
        Preconditions.checkNotNull(tracker);
        StateStore stateStore = (StateStore) ((LazyProvider) this.tertiary).get();
        DialogBinding dialogBinding = ((ItemTextBinding) this.quaternary).getDialogBinding();
        FormLoader formLoader = (FormLoader) ((ReaderHost) this.quinary).get();
        StorageHelper storageHelper = (StorageHelper) ((LazyProvider) this.senary).get();
        return new BookItemBinding(application, config, handler, tracker, stateStore, dialogBinding, formLoader, storageHelper);
    }

    /**
     * Builds the three-layer star drawable that a rating bar draws from: background, secondary
     * progress and progress, tagged with the platform ids that progress bars look up. A star is
     * used as is when it is already a bitmap of exactly size by size pixels; otherwise it is drawn
     * into a new ARGB bitmap of that size.
     */
    public static LayerDrawable createProgressDrawable(DrawableResolver resolver, Context context, int dimenId)
    {
        int size = context.getResources().getDimensionPixelSize(dimenId);
        Drawable baseDrawable = resolver.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable secondaryDrawable = resolver.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable backgroundLayer;
        BitmapDrawable progressLayer;
        if (((baseDrawable instanceof BitmapDrawable)) && ((baseDrawable.getIntrinsicWidth() == size) && (baseDrawable.getIntrinsicHeight() == size))) {
            backgroundLayer = (BitmapDrawable) baseDrawable;
            // The background and progress layers share one bitmap, but separate BitmapDrawable
            // wrappers let the progress layer take its own tile mode.
            progressLayer = new BitmapDrawable(backgroundLayer.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            baseDrawable.setBounds(0, 0, size, size);
            baseDrawable.draw(canvas);
            backgroundLayer = new BitmapDrawable(bitmap);
            progressLayer = new BitmapDrawable(bitmap);
        }
        // Repeating across x tiles one star every size pixels, so bounds five sizes wide show five
        // stars.
        progressLayer.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryLayer;
        if (((secondaryDrawable instanceof BitmapDrawable)) && ((secondaryDrawable.getIntrinsicWidth() == size) && (secondaryDrawable.getIntrinsicHeight() == size))) {
            secondaryLayer = ((BitmapDrawable) secondaryDrawable);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            secondaryDrawable.setBounds(0, 0, size, size);
            secondaryDrawable.draw(canvas);
            secondaryLayer = new BitmapDrawable(bitmap);
        }
        // The array order sets the draw order: the background first and the progress layer on top.
        LayerDrawable layers = new LayerDrawable(new Drawable[] { backgroundLayer, secondaryLayer, progressLayer });
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    /**
     * Pressed and focused draw the theme color over color using compositeColors, disabled uses a
     * theme color, and the last entry uses color itself. With color 0, as in the borderless case,
     * the default state stays transparent and pressed or focused show only the overlay color.
     */
    public static ColorStateList createButtonColorList(Context context, int color)
    {
        int normalColor = ColorResources.getThemeAttrColor(context, 2130968829);
        return new ColorStateList(new int[][] { ColorResources.DISABLED_STATE_SET, ColorResources.PRESSED_STATE_SET, ColorResources.FOCUSED_STATE_SET, ColorResources.EMPTY_STATE_SET },new int[] { ColorResources.getDisabledThemeAttrColor(context, 2130968826), ColorUtils.compositeColors(normalColor, color), ColorUtils.compositeColors(normalColor, color), color });
    }

    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode)
    {
        // mutate() comes first so the color filter does not change other drawables that share the
        // same constant state.
        Drawable mutated = drawable.mutate();
        PorterDuff.Mode tintMode;
        // A null mode falls back to PorterDuffColors.DEFAULT_MODE.
        if (mode != null) {
            tintMode = mode;
        } else {
            tintMode = PorterDuffColors.DEFAULT_MODE;
        }
        mutated.setColorFilter(PorterDuffColors.getPorterDuffColorFilter(color, tintMode));
    }

    public ComponentFactory(int kind)
    {
        this.kind = kind;
        // Only kind 6 fills the slots, with groups of drawable ids; any other kind leaves all six
        // slots null.
        switch (kind) {
            case 6:
                // Drawable ids grouped by the tint they receive.
                this.primary = new int[] { R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha };
                this.secondary = new int[] { R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha };
                this.tertiary = new int[] { R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl };
                this.quaternary = new int[] { R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult };
                this.quinary = new int[] { R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material };
                this.senary = new int[] { R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim };
                return;
            default:
                return;
        }
    }

    @Override
    public Object get()
    {
        // Kind 11 builds a new FormLoader on each call; any other kind goes to buildAppComponent,
        // which expects that role's slot layout.
        switch (this.kind) {
            case 11:
                {
                    // Kind 11 slot layout: a ReaderInterface holding the Application, three lazy
                    // providers, a ReaderInterface holding a FormCache, and AppComponents.
                    Application application = (Application) ((ReaderInterface) this.primary).instance;
                    ClientInfo clientInfo = (ClientInfo) ((LazyProvider) this.secondary).get();
                    ClientConfig config = (ClientConfig) ((LazyProvider) this.tertiary).get();
                    StorageHelper storageHelper = (StorageHelper) ((LazyProvider) this.quaternary).get();
                    FormCache formCache = (FormCache) ((ReaderInterface) this.quinary).instance;
                    return new FormLoader(application, config, storageHelper, formCache, ((AppComponents) this.senary));
                }
            default:
                return buildAppComponent();
        }
    }
}
