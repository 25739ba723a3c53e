/*
 * Page scrubber made of a SeekBar and a label. The constructor inflates the panel layout, binds
 * both views and passes seek events to a PagesSeekBarListener, which receives this panel and its
 * context and can read the public listener field. setMaxPages and setPage drive the bar's range
 * and position from outside.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.AppHelpers;
import ru.quavilio.epubreader.R;

public final class PagesPanel extends FrameLayout {
	public final controls.PagesPanelBinding binding;
	public PagesPanelListener listener;

	public PagesPanel(final Context context, final AttributeSet set) {
		super(context, set, -1);
		final Context context2 = this.getContext();
		final View inflate = LayoutInflater.from(context2).inflate(R.layout.view_pages_panel, this, false);
		this.addView(inflate);
		// id tracks the view being looked up, so the exception names the first view that is
		// missing.
		int id = R.id.reader_pages_seek_bar;
		final SeekBar bar = (SeekBar) AppHelpers.findChildViewById(inflate, R.id.reader_pages_seek_bar);
		if (bar != null) {
			id = R.id.reader_pages_label;
			final TextView label = (TextView) AppHelpers.findChildViewById(inflate, R.id.reader_pages_label);
			if (label != null) {
				// The layout root is cast to LinearLayout, so changing the root type in
				// view_pages_panel would throw ClassCastException here.
				binding = new controls.PagesPanelBinding((LinearLayout) inflate, bar, label);
				bar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) new PagesSeekBarListener(this, context2));
				return;
			}
		}
		final String resourceName = inflate.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * SeekBar progress runs from 0 to max, and setProgress clamps values outside that range; with
	 * max 99, setPage(150) shows 99.
	 */
	public final void setMaxPages(final int max) {
		((SeekBar)this.binding.seekBar).setMax(max);
	}

	public final void setPage(final int progress) {
		((SeekBar)this.binding.seekBar).setProgress(progress);
	}

	public final void setListener(final PagesPanelListener listener) {
		this.listener = listener;
	}
}
