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

import com.google.android.gms.internal.ads.mE;
import com.google.android.gms.internal.play_billing.z_2;

import app.support.AlignmentMode;
import menus.ReaderTitleBinding;
import recycler.ReaderHost;

import java.util.Locale;

/**
 * Reader settings panel. Every row is bound once in the constructor, and its labels are filled
 * from the stored preferences.
 */
public final class SettingsMenu extends FrameLayout {

	public static final int INDEX_NONE = 0;
	public final ReaderTitleBinding binding;
	public SettingsListener listener;
    public boolean menuHidden = false;

	public SettingsMenu(Context context, AttributeSet attrs) {
		super(context, attrs, -1);

		Context ctx = getContext();
		// Inflated without attaching, then added explicitly as the only child of this frame.
		View view = LayoutInflater.from(ctx).inflate(2131493047, this, false);
		addView(view);
		// i always holds the id being looked up, so the exception below names the first view that
		// is missing.
		int i = 2131296409;
		LinearLayout l3 = (LinearLayout) z_2.A(view, 2131296409);
		if (l3 != null) {
			i = 2131296456;
			LinearLayout l2 = (LinearLayout) z_2.A(view, 2131296456);
			if (l2 != null) {
				i = 2131296457;
				LinearLayout linearLayout2 = (LinearLayout) z_2.A(view, 2131296457);
				if (linearLayout2 != null) {
					i = 2131296458;
					LinearLayout linearLayout = (LinearLayout) z_2.A(view, 2131296458);
					if (linearLayout != null) {
						i = 2131296676;
						ImageView imageView1 = (ImageView) z_2.A(view, 2131296676);
						if (imageView1 != null) {
							i = 2131296677;
							ImageView imageView2 = (ImageView) z_2.A(view, 2131296677);
							if (imageView2 != null) {
								i = 2131296934;
								LinearLayout linearLayout3 = (LinearLayout) z_2.A(view, 2131296934);
								if (linearLayout3 != null) {
									i = 2131296935;
									LinearLayout linearLayout4 = (LinearLayout) z_2.A(view, 2131296935);
									if (linearLayout4 != null) {
										i = 2131296936;
										LinearLayout linearLayout5 = (LinearLayout) z_2.A(view, 2131296936);
										if (linearLayout5 != null) {
											i = 2131296938;
											View view2 = z_2.A(view, 2131296938);
											if (view2 != null) {
												i = 2131296939;
												ScrollView scrollView = (ScrollView) z_2.A(view, 2131296939);
												if (scrollView != null) {
													i = 2131296940;
													View view3 = z_2.A(view, 2131296940);
													if (view3 != null) {
														i = 2131296941;
														LinearLayout linearLayout6 = (LinearLayout) z_2.A(view, 2131296941);
														if (linearLayout6 != null) {
															i = 2131297135;
															TextView textView = (TextView) z_2.A(view, 2131297135);
															if (textView != null) {
																i = 2131297136;
																TextView textView2 = (TextView) z_2.A(view, 2131297136);
																if (textView2 != null) {
																	i = 2131297137;
																	TextView textView3 = (TextView) z_2.A(view, 2131297137);
																	if (textView3 != null) {
																		i = 2131297138;
																		TextView textView4 = (TextView) z_2.A(view, 2131297138);
																		if (textView4 != null) {
																			i = 2131297139;
																			TextView textView5 = (TextView) z_2.A(view, 2131297139);
																			if (textView5 != null) {
																				// The arguments are positional. Their order must
																				// match the ReaderTitleBinding constructor.
																				binding = new ReaderTitleBinding((FrameLayout) view, l3, l2, linearLayout2, linearLayout, imageView1, imageView2, linearLayout3, linearLayout4, linearLayout5, view2, scrollView, view3, linearLayout6, textView, textView2, textView3, textView4, textView5);
																				// The rows differ only by the integer code passed,
																				// and each code from 0 to 7 is used exactly once
																				// here.
																				binding.backButton.setOnClickListener(new SettingsMenuClickListener(this, 2));
																				imageView2.setOnClickListener(new SettingsMenuClickListener(this, 1));
																				binding.textSettingsButton.setOnClickListener(new SettingsMenuClickListener(this, 4));
																				binding.fontButton.setOnClickListener(new SettingsMenuClickListener(this, 0));
																				binding.fontFamilyRow.setOnClickListener(new SettingsMenuClickListener(this, 7));
																				binding.marginsToggle.setOnClickListener(new SettingsMenuClickListener(this, 5));
																				binding.lineSpacingRow.setOnClickListener(new SettingsMenuClickListener(this, 6));
                                                                                binding.colorProfileButton.setOnClickListener(new SettingsMenuClickListener(this, 3));
                                                                                // Skipped in the layout editor preview, so
                                                                                // preferences and fonts are not read there and the
                                                                                // labels keep their layout defaults.
                                                                                if (!isInEditMode()) {
                                                                                    setColorProfile(ReaderPreferences.getInstance(ctx).colorProfile);
                                                                                    setFontSize(ReaderPreferences.getInstance(ctx).fontSize);
                                                                                    updateTextAlignLabel();
                                                                                    FontManager fontManager = FontManager.getInstance(ctx);
                                                                                    setFontFamily(fontManager.currentFont);
                                                                                    boolean value = ReaderPreferences.getInstance(getContext()).pageMargins;
                                                                                    binding.marginsToggle.setSelected(value);
                                                                                }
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

		// Reached only when a lookup above returned null.
		String missingId = view.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

    /**
     * Restores the overlay, the background and every panel that showOnly hid.
     */
    public final void showMenu() {
        menuHidden = false;
        Context ctx = getContext();
        binding.overlay.setVisibility(VISIBLE);
        binding.scrollView.setBackground(ctx.getDrawable(2131231140));
        binding.fontSizePanel.setVisibility(VISIBLE);
        binding.colorPanel.setVisibility(VISIBLE);
        binding.fontPanel.setVisibility(VISIBLE);
        binding.textAlignPanel.setVisibility(VISIBLE);
        binding.marginsToggle.setVisibility(VISIBLE);
    }

    /**
     * Hides the overlay and all panels, then shows only the given view. While menuHidden is set,
     * further calls do nothing, so switching to another view requires showMenu first.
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
        // profile is used as an ordinal index. A value outside ColorTheme's range throws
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

        // With the embedded book font on, the label reads "<string> + <name>" in the default
        // typeface. Otherwise it shows the name in the font's own typeface.
        if (embeddedBookFont) {
            Locale.getDefault();
            String label = mE.i(ctx.getString(2131886216), " + ", name);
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
        showOnly(binding.textAlignPanel);

        SettingsListener listener = this.listener;
        if (listener != null) {
            var reader = (EpubReader) ((ReaderHost) listener).owner;
            ReaderPreferences prefs = ReaderPreferences.getInstance(reader.getContext());
            // The enum ordinal is what gets stored, so reordering AlignmentMode changes the
            // meaning of saved values. apply() writes asynchronously.
            int alignIndex = prefs.textAlign = alignMode.ordinal();
            prefs.preferences.edit().putInt("KEY_TEXT_ALIGN", alignIndex).apply();
            reader.renderSettings.align = alignMode;
            reader.reloadContent();
        }

        updateTextAlignLabel();
    }

    public final void updateTextAlignLabel() {
        Context context = getContext();
        int alignIndex = ReaderPreferences.getInstance(context).textAlign;
        // The stored index is mapped back to the enum. A stale or out-of-range value throws.
        AlignmentMode alignMode = AlignmentMode.values()[alignIndex];
        int labelRes;

        // Maps each of the five modes to a label. A sixth constant would reach the default branch
        // and throw.
        switch (alignMode.ordinal()) {
            case 0 -> labelRes = 2131886218;
            case 1 -> labelRes = 2131886219;
            case 2 -> labelRes = 2131886221;
            case 3 -> labelRes = 2131886217;
            case 4 -> labelRes = 2131886220;
            default -> throw new IllegalArgumentException("Invalid TextAlign");
        }

        boolean hyphenation = ReaderPreferences.getInstance(context).hyphenation;

        // With hyphenation on, the hyphenation label is appended as "<align> + <hyphenation>".
        if (hyphenation) {
            Locale.getDefault();
            String label = mE.i(context.getString(labelRes), " + ", context.getString(2131886255));
            binding.textAlignLabel.setText(label);
        } else {
            binding.textAlignLabel.setText(labelRes);
        }
    }
}
