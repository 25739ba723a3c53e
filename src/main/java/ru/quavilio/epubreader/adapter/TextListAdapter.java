package ru.quavilio.epubreader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.z_2;

import m0.E_2;
import m0.i0_2;

import app.reader.tasks.MainCallbacks;

import viewbinding.ItemViewBinding;

/**
 * Lists plain strings, one per row, and reports row clicks through listener.
 */
public final class TextListAdapter extends E_2 {
    /**
     * A single diff callback instance is shared by every TextListAdapter.
     */
    public static final DiffCallback diffCallback = new DiffCallback(1);
    public final MainCallbacks listener;

    public TextListAdapter(MainCallbacks listener) {
        super(diffCallback);
        this.listener = listener;
    }

    @Override
    public final int a() {
        return d.f.size();
    }

    @Override
    public final i0_2 h(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492951, parent, false);
        // Tracks the id of the first required child that is missing
        int missingId = 2131296670;
        // This image child must exist, but it is not kept in the binding.
        if ((ImageView) z_2.A(view, 2131296670) != null) {
            missingId = 2131297134;
            TextView text = (TextView) z_2.A(view, 2131297134);
            if (text != null) {
                ItemViewBinding binding = new ItemViewBinding((LinearLayout) view, text);
                return new TextItemHolder2(binding);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void f(i0_2 holder, int position) {
        TextItemHolder2 h = (TextItemHolder2) holder;
        String item = (String) k(position);

        ItemViewBinding binding = h.binding;
        binding.text.setText(item);

        // A new click handler carrying this row's string is made on every bind, so a reused row
        // never reports its previous item.
        binding.root.setOnClickListener(new ClickDispatcher(1, this.listener, item));
    }
}
