/*
 * Wraps a search field with back and clear icons and forwards their events through helper listener
 * classes. The constructor checks the three children, stores them in a binding, and attaches
 * listeners, each given this panel: a focus listener, two click listeners, a text watcher and an
 * editor action listener. The SearchListener passed to setListener sits in a public field those
 * helpers can read. It stays null until setListener is called.
 */
package ru.quavilio.epubreader.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.internal.play_billing.AppHelpers;

import binding.ItemTextBinding;

import kotlin.jvm.internal.Intrinsics;

import focus.SearchFocusListener;

import listeners.SearchClickListener;
import listeners.SearchEditorActionListener;
import listeners.SearchListener;
import listeners.SearchTextWatcher;
import ru.quavilio.epubreader.R;

public final class SearchPanel extends FrameLayout {
    public SearchListener listener;
    public final ItemTextBinding binding;

    public SearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        Intrinsics.checkNotNullParameter(context, "context");
        View view = LayoutInflater.from(context).inflate(R.layout.view_search, this, false);
        addView(view);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.et_search;
        EditText input = (EditText) AppHelpers.findChildViewById(view, R.id.et_search);
        if (input != null) {
            missingId = R.id.img_search_back;
            ImageView firstIcon = (ImageView) AppHelpers.findChildViewById(view, R.id.img_search_back);
            if (firstIcon != null) {
                missingId = R.id.img_search_clear;
                ImageView secondIcon = (ImageView) AppHelpers.findChildViewById(view, R.id.img_search_clear);
                if (secondIcon != null) {
                    // The binding's primary slot holds the EditText, followed by the back and
                    // clear icons. reset, getSearchText and setText all reach the field through
                    // primary.
                    binding = new ItemTextBinding((LinearLayout) view, input, firstIcon, secondIcon);

                    input.setOnFocusChangeListener(new SearchFocusListener(2, this));
                    // Clear and back share one click listener class and are told apart by the
                    // selectors 0 and 1.
                    secondIcon.setOnClickListener(new SearchClickListener(this, 0));
                    firstIcon.setOnClickListener(new SearchClickListener(this, 1));
                    input.addTextChangedListener(new SearchTextWatcher(this));
                    input.setOnEditorActionListener(new SearchEditorActionListener(this));
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Takes focus off the field by clearing it and requesting focus on the root layout instead.
     */
    public final void reset() {
        ((EditText) binding.primary).clearFocus();
        ((LinearLayout) binding.root).requestFocus();
    }

    public final String getSearchText() {
        // Returns the field's current contents as a plain String.
        return ((EditText) binding.primary).getText().toString();
    }

    public final void setListener(SearchListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Setting text on the EditText also notifies the attached SearchTextWatcher of the change.
     */
    public final void setText(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        ((EditText) binding.primary).setText(str);
    }
}
