/*
 * Lists strings as removable rows, each showing its text and a close icon. A click on the icon
 * goes to ClickDispatcher with kind 0 and the row's string. The constructor copies the given list
 * into items, and ClickDispatcher edits items and notifies this adapter directly when a row is
 * removed.
 */
package ru.quavilio.epubreader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.ArrayList;

import items.ItemTextBinding;
import app.reader.tasks.MainCallbacks;
import ru.quavilio.epubreader.R;

public final class StringListAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    public final MainCallbacks listener;

    public StringListAdapter(ArrayList list, MainCallbacks listener) {
        // A new ArrayList is filled, so removing a row here leaves the list that was passed in
        // unchanged.
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        arrayList.addAll(list);
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextItemHolder textHolder = (TextItemHolder) holder;
        String item = (String) this.items.get(position);
        ItemTextBinding binding = textHolder.binding;
        ((TextView) binding.tertiary).setText(item);
        ImageView imageView = (ImageView) binding.secondary;
        final MainCallbacks listener = this.listener;
        // The click carries the string, not the position; ClickDispatcher finds it with indexOf,
        // so when strings repeat, the first equal row is removed.
        imageView.setOnClickListener(new ClickDispatcher(0, listener, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // missingId starts at name and becomes img_close only when that lookup fails, so the
        // exception names the view that is actually absent.
        int missingId = R.id.name;
        View view = inflater.inflate(R.layout.item_text, viewGroup, false);
        ImageView imageView = (ImageView) AppHelpers.findChildViewById(view, R.id.img_close);
        if (imageView != null) {
            TextView textView = (TextView) AppHelpers.findChildViewById(view, R.id.name);
            if (textView != null) {
                return new TextItemHolder(new ItemTextBinding((LinearLayout) view, imageView, textView, 2));
            }
        } else {
            missingId = R.id.img_close;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
