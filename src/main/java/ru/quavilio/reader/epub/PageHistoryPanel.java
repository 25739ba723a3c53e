/*
 * Back and forward page-history bar shown over the reader. addHistory pushes the page being left
 * onto backStack and drops any forward entries. updateLabels shows the top of each stack as a
 * 1-based page, and updateButtons decides which of the tertiary and quaternary buttons are
 * visible, depending on reversed and on whether forward history exists. Clicks on the four buttons
 * go to PanelClickListener with codes 0 to 3. reset empties both stacks, hides the panel and
 * clears expanded. The constructor fails fast if the inflated layout lacks any required child
 * view.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.Stack;

import app.resources.util.ComponentFactory;
import ru.quavilio.epubreader.R;

public final class PageHistoryPanel extends FrameLayout {
	public static final int DEFAULT_MODE;
    public final ComponentFactory binding;
	/**
	 * Raw stacks of Integer page indices, 0-based. updateLabels casts the value from peek back to
	 * Integer and adds 1 for display.
	 */
	public final Stack backStack;
	public final Stack forwardStack;
	public boolean reversed;
	public HistoryPanelListener listener;
    /**
     * Holds the first argument of the latest addHistory call that recorded a jump.
     */
    public int lastPage;
	public boolean expanded;

	public PageHistoryPanel(final Context context, final AttributeSet set) {
		super(context, set, -1);
		this.backStack = new Stack();
		this.forwardStack = new Stack();
		final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.view_page_history, this, false);
		this.addView(inflate);
		// id always names the view being looked up, and the lookups are nested, so the first
		// missing view stops the chain and its ID ends up in the exception.
		int id = R.id.reader_history_clear;
		final TextView view1 = (TextView) AppHelpers.findChildViewById(inflate, R.id.reader_history_clear);
		if (view1 != null) {
			id = R.id.reader_history_hide;
			final TextView view2 = (TextView) AppHelpers.findChildViewById(inflate, R.id.reader_history_hide);
			if (view2 != null) {
				id = R.id.reader_history_forward;
				final TextView view3 = (TextView) AppHelpers.findChildViewById(inflate, R.id.reader_history_forward);
				if (view3 != null) {
					id = R.id.reader_history_back;
					final View view4 = (TextView) AppHelpers.findChildViewById(inflate, R.id.reader_history_back);
					if (view4 != null) {
						id = R.id.reader_page_info;
						final TextView view5 = (TextView) AppHelpers.findChildViewById(inflate, R.id.reader_page_info);
						if (view5 != null) {
							binding = new ComponentFactory((FrameLayout) inflate, view1, view2, view3, view4, view5, 3);
							// The back view gets code 0 directly. Codes 1, 2 and 3 go to the
							// binding's quaternary, secondary and tertiary views.
							view4.setOnClickListener((View.OnClickListener) new PanelClickListener(this, 0));
							((TextView) binding.quaternary).setOnClickListener((View.OnClickListener) new PanelClickListener(this, 1));
							((TextView) binding.secondary).setOnClickListener((View.OnClickListener) new PanelClickListener(this, 2));
							((TextView) binding.tertiary).setOnClickListener((View.OnClickListener) new PanelClickListener(this, 3));
							return;
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null. If reader_history_forward is missing, for
		// example, the message names that ID and binding is never assigned.
		final String resourceName = inflate.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	public final void addHistory(final int lastPage, final int n) {
		// Equal arguments record nothing and leave the panel's visibility and labels unchanged.
		if (lastPage == n) {
			return;
		}
		// The first recorded jump reveals the panel; reset hides it again with GONE.
		if (this.getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
		this.lastPage = lastPage;
		// The page being left goes on backStack. Example: at page 10, addHistory(40, 10) pushes
		// 10, which is labelled "11".
		this.backStack.push(n);
		final Stack forwardStack = this.forwardStack;
		// A new jump discards every forward entry before the labels are refreshed.
		if (!forwardStack.isEmpty()) {
			forwardStack.clear();
		}
		this.updateLabels();
	}

	/**
	 * Only visibility is changed here; label text comes from updateLabels. With reversed false and
	 * a non-empty forward stack, quaternary is shown and tertiary hidden.
	 */
	public final void updateButtons() {
		final boolean reversed = this.reversed;
		final Stack forwardStack = this.forwardStack;
		// In reversed mode, quaternary and tertiary are mutually exclusive: quaternary when forward
		// history exists, otherwise tertiary.
		if (reversed) {
			if (!forwardStack.isEmpty()) {
				((TextView) binding.quaternary).setVisibility(View.VISIBLE);
				((TextView) binding.tertiary).setVisibility(View.INVISIBLE);
			}
			else {
				((TextView) binding.quaternary).setVisibility(View.INVISIBLE);
				((TextView) binding.tertiary).setVisibility(View.VISIBLE);
			}
		}
		else {
			((TextView) binding.tertiary).setVisibility(View.INVISIBLE);
			if (!forwardStack.isEmpty()) {
				((TextView) binding.quaternary).setVisibility(View.VISIBLE);
			}
			else {
				((TextView) binding.quaternary).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Each label shows its stack's top plus 1, so a back top of 10 is shown as page 11. An empty
	 * stack blanks its label so no stale page stays on screen.
	 */
	public final void updateLabels() {
		final ComponentFactory binding = this.binding;
		final Context context = this.getContext();
		final Stack backStack = this.backStack;
		if (!backStack.isEmpty()) {
			final Integer n = (Integer) backStack.peek();
			((TextView) binding.quinary).setText((CharSequence) context.getString(R.string.reader_history_back, new Object[]{n + 1}));
		}
		else {
			((TextView) binding.quinary).setText((CharSequence) "");
		}
		final Stack forwardStack = this.forwardStack;
		if (!forwardStack.isEmpty()) {
			final Integer n2 = (Integer) forwardStack.peek();
			((TextView) binding.quaternary).setText((CharSequence) context.getString(R.string.reader_history_forward, new Object[]{n2 + 1}));
		}
		else {
			((TextView) binding.quaternary).setText((CharSequence) "");
		}
	}

	/**
	 * Returns the panel to its initial hidden, empty state. The binding's primary FrameLayout is
	 * made visible again so it shows the next time the panel appears.
	 */
	public final void reset() {
		this.backStack.clear();
		this.forwardStack.clear();
		this.setVisibility(View.GONE);
		this.expanded = false;
		((FrameLayout)this.binding.primary).setVisibility(View.VISIBLE);
	}

	public final void setListener(final HistoryPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * Applies one color to the five TextViews held in the binding; the FrameLayout in primary is
	 * left unchanged.
	 */
	public final void setTextColor(final int n) {
		final ComponentFactory binding = this.binding;
		((TextView) binding.quaternary).setTextColor(n);
		((TextView) binding.senary).setTextColor(n);
		((TextView) binding.tertiary).setTextColor(n);
		((TextView) binding.quinary).setTextColor(n);
		((TextView) binding.secondary).setTextColor(n);
	}

	static {
		DEFAULT_MODE = 0;
	}
}
