/*
 * Custom settings panel for the reader. It inflates its layout, binds the required child views,
 * routes each control's clicks through SettingsMenuClickListener with a numeric code, and fills
 * the labels from ReaderPreferences and FontManager. showOnly and showMenu switch between the full
 * menu and a single panel, tracked by menuHidden. Text alignment changes are written to
 * preferences and pushed to the reader obtained from listener, so the listener must be set before
 * setTextAlign reaches the reader.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;

import app.support.AlignmentMode;
import menus.SettingsMenuBinding;
import recycler.ReaderHost;

import java.util.Locale;
import ru.quavilio.epubreader.R;

public final class SettingsMenu extends FrameLayout {

	public static final int INDEX_NONE = 0;
	public final SettingsMenuBinding binding;
	public SettingsListener listener;
    /**
     * True while only one panel is shown; showOnly does nothing until showMenu clears it.
     */
    public boolean menuHidden = false;

	public SettingsMenu(Context context, AttributeSet attrs) {
		super(context, attrs, -1);

		Context ctx = getContext();
		// The layout is inflated with attachToRoot false and then added explicitly, so view is the
		// layout's own root rather than this FrameLayout; the binding casts that root to
		// FrameLayout.
		View view = LayoutInflater.from(ctx).inflate(R.layout.view_settings_menu, this, false);
		addView(view);
		// i always holds the id currently being looked up. When a lookup returns null, the nested
		// ifs fall through to the throw below, which reports that id; for example, a layout
		// without reader_font_button fails with that resource name in the message.
		int i = R.id.reader_color_profile_button;
		LinearLayout l3 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_color_profile_button);
		if (l3 != null) {
			i = R.id.reader_font_button;
			LinearLayout l2 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_font_button);
			if (l2 != null) {
				i = R.id.reader_text_settings_button;
				LinearLayout linearLayout2 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_text_settings_button);
				if (linearLayout2 != null) {
					i = R.id.reader_margins_toggle;
					LinearLayout linearLayout = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_margins_toggle);
					if (linearLayout != null) {
						i = R.id.reader_font_size_minus;
						ImageView imageView1 = (ImageView) AppHelpers.findChildViewById(view, R.id.reader_font_size_minus);
						if (imageView1 != null) {
							i = R.id.reader_font_size_plus;
							ImageView imageView2 = (ImageView) AppHelpers.findChildViewById(view, R.id.reader_font_size_plus);
							if (imageView2 != null) {
								i = R.id.reader_color_panel;
								LinearLayout linearLayout3 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_color_panel);
								if (linearLayout3 != null) {
									i = R.id.reader_font_panel;
									LinearLayout linearLayout4 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_font_panel);
									if (linearLayout4 != null) {
										i = R.id.reader_font_size_panel;
										LinearLayout linearLayout5 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_font_size_panel);
										if (linearLayout5 != null) {
											i = R.id.reader_settings_overlay;
											View view2 = AppHelpers.findChildViewById(view, R.id.reader_settings_overlay);
											if (view2 != null) {
												i = R.id.reader_settings_scroll;
												ScrollView scrollView = (ScrollView) AppHelpers.findChildViewById(view, R.id.reader_settings_scroll);
												if (scrollView != null) {
													i = R.id.reader_settings_restore;
													View view3 = AppHelpers.findChildViewById(view, R.id.reader_settings_restore);
													if (view3 != null) {
														i = R.id.reader_text_align_panel;
														LinearLayout linearLayout6 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_text_align_panel);
														if (linearLayout6 != null) {
															i = R.id.reader_settings_close;
															TextView textView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_settings_close);
															if (textView != null) {
																i = R.id.reader_color_profile_label;
																TextView textView2 = (TextView) AppHelpers.findChildViewById(view, R.id.reader_color_profile_label);
																if (textView2 != null) {
																	i = R.id.reader_font_family_label;
																	TextView textView3 = (TextView) AppHelpers.findChildViewById(view, R.id.reader_font_family_label);
																	if (textView3 != null) {
																		i = R.id.reader_font_size_label;
																		TextView textView4 = (TextView) AppHelpers.findChildViewById(view, R.id.reader_font_size_label);
																		if (textView4 != null) {
																			i = R.id.reader_text_align_label;
																			TextView textView5 = (TextView) AppHelpers.findChildViewById(view, R.id.reader_text_align_label);
																			if (textView5 != null) {
																				// The arguments are positional. Their order must
																				// match the SettingsMenuBinding constructor.
																				binding = new SettingsMenuBinding((FrameLayout) view, l3, l2, linearLayout2, linearLayout, imageView1, imageView2, linearLayout3, linearLayout4, linearLayout5, view2, scrollView, view3, linearLayout6, textView, textView2, textView3, textView4, textView5);
																				// Each click listener gets this menu and a fixed
																				// code from 0 to 7. The code is the only thing that
																				// distinguishes these listeners, so each code must
																				// stay paired with its view.
																				binding.backButton.setOnClickListener(new SettingsMenuClickListener(this, 2));
																				imageView2.setOnClickListener(new SettingsMenuClickListener(this, 1));
																				binding.textSettingsButton.setOnClickListener(new SettingsMenuClickListener(this, 4));
																				binding.fontButton.setOnClickListener(new SettingsMenuClickListener(this, 0));
																				binding.fontFamilyRow.setOnClickListener(new SettingsMenuClickListener(this, 7));
																				binding.marginsToggle.setOnClickListener(new SettingsMenuClickListener(this, 5));
																				binding.lineSpacingRow.setOnClickListener(new SettingsMenuClickListener(this, 6));
                                                                                binding.colorProfileButton.setOnClickListener(new SettingsMenuClickListener(this, 3));
                                                                                // In the layout editor preview, preferences and
                                                                                // fonts are not loaded, so the labels keep their
                                                                                // layout defaults.
                                                                                if (!isInEditMode()) {
                                                                                    setColorProfile(ReaderPreferences.getInstance(ctx).colorProfile);
                                                                                    setFontSize(ReaderPreferences.getInstance(ctx).fontSize);
                                                                                    updateTextAlignLabel();
                                                                                    FontManager fontManager = FontManager.getInstance(ctx);
                                                                                    setFontFamily(fontManager.currentFont);
                                                                                    boolean value = ReaderPreferences.getInstance(getContext()).pageMargins;
                                                                                    binding.marginsToggle.setSelected(value);
                                                                                }
                                                                                // Returning here is the only way out of the
                                                                                // constructor that avoids the exception below.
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

		// Reached only when one of the lookups above returned null.
		String missingId = view.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

    public final void showMenu() {
        menuHidden = false;
        Context ctx = getContext();
        // Restores the overlay, the panel background and every panel that showOnly hid.
        binding.overlay.setVisibility(VISIBLE);
        // The background is reloaded from its drawable resource each time because showOnly sets it
        // to null.
        binding.scrollView.setBackground(ctx.getDrawable(R.drawable.bg_reader_settings));
        binding.fontSizePanel.setVisibility(VISIBLE);
        binding.colorPanel.setVisibility(VISIBLE);
        binding.fontPanel.setVisibility(VISIBLE);
        binding.textAlignPanel.setVisibility(VISIBLE);
        binding.marginsToggle.setVisibility(VISIBLE);
    }

    /**
     * Hides the overlay, the background and all panels with INVISIBLE, which keeps their layout
     * space, then shows only view. A second call before showMenu is ignored, even for a different
     * view.
     */
    public final void showOnly(View view) {
        if (!menuHidden) {
            menuHidden = true;
            binding.overlay.setVisibility(INVISIBLE);
            binding.scrollView.setBackground(null);
            binding.fontSizePanel.setVisibility(INVISIBLE);
            binding.colorPanel.setVisibility(INVISIBLE);
            binding.fontPanel.setVisibility(INVISIBLE);
            binding.textAlignPanel.setVisibility(INVISIBLE);
            binding.marginsToggle.setVisibility(INVISIBLE);
            view.setVisibility(VISIBLE);
        }
    }

    public void setColorProfile(int profile) {
        // profile is a ColorTheme ordinal; a value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        ColorTheme colorTheme = ColorTheme.values()[profile];
        int labelRes = ReaderUtils.getColorProfileLabelRes(colorTheme);
        binding.colorProfileLabel.setText(labelRes);
    }

    public void setFontSize(int sizeSp) {
        binding.fontSizeLabel.setText(String.valueOf(sizeSp));
    }

    public void setFontFamily(BookFont font) {
        Context ctx = getContext();
        String name = font.name();
        Typeface typeface = font.getTypeface();
        boolean embeddedBookFont = ReaderPreferences.getInstance(ctx).embeddedBookFont;

        // With embedded book fonts on, the label combines the book-fonts string and the font name
        // and uses the default typeface. Otherwise it shows only the name, rendered in that font.
        if (embeddedBookFont) {
            Locale.getDefault();
            String label = StringHelpers.concat(ctx.getString(R.string.reader_book_fonts), " + ", name);
            binding.fontFamilyLabel.setText(label);
            binding.fontFamilyLabel.setTypeface(Typeface.DEFAULT);
        } else {
            binding.fontFamilyLabel.setText(name);
            binding.fontFamilyLabel.setTypeface(typeface);
        }
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters here. The preference and renderSettings are both updated before
     * reloadContent, so the new layout uses the new alignment.
     */
    public final void setTextAlign(AlignmentMode alignMode) {
        // Only the alignment panel stays visible while the change is applied.
        showOnly(binding.textAlignPanel);

        SettingsListener listener = this.listener;
        if (listener != null) {
            // The listener must be a ReaderHost whose owner is the EpubReader; any other type
            // fails here with ClassCastException.
            var reader = (EpubReader) ((ReaderHost) listener).owner;
            ReaderPreferences prefs = ReaderPreferences.getInstance(reader.getContext());
            // The ordinal is kept both in the in-memory preference field and in SharedPreferences.
            // apply writes asynchronously, and updateTextAlignLabel reads the in-memory field, not
            // SharedPreferences.
            int alignIndex = prefs.textAlign = alignMode.ordinal();
            prefs.preferences.edit().putInt("KEY_TEXT_ALIGN", alignIndex).apply();
            reader.renderSettings.align = alignMode;
            reader.reloadContent();
        }

        // This runs even without a listener; in that case the label shows the stored alignment
        // rather than alignMode.
        updateTextAlignLabel();
    }

    public final void updateTextAlignLabel() {
        Context context = getContext();
        int alignIndex = ReaderPreferences.getInstance(context).textAlign;
        // A stored ordinal outside the enum range throws here, before the switch. The default
        // branch is reached only if the enum has constants beyond these five.
        AlignmentMode alignMode = AlignmentMode.values()[alignIndex];
        int labelRes;

        switch (alignMode.ordinal()) {
            case 0 -> labelRes = R.string.reader_align_justify;
            case 1 -> labelRes = R.string.reader_align_left;
            case 2 -> labelRes = R.string.reader_align_right;
            case 3 -> labelRes = R.string.reader_align_center;
            case 4 -> labelRes = R.string.reader_align_original;
            default -> throw new IllegalArgumentException("Invalid TextAlign");
        }

        boolean hyphenation = ReaderPreferences.getInstance(context).hyphenation;

        // With hyphenation enabled, the label is extended; for example, ordinal 1 gives the left
        // label, then " + ", then the hyphenation label.
        if (hyphenation) {
            Locale.getDefault();
            String label = StringHelpers.concat(context.getString(labelRes), " + ", context.getString(R.string.reader_hyphenation));
            binding.textAlignLabel.setText(label);
        } else {
            binding.textAlignLabel.setText(labelRes);
        }
    }
}
