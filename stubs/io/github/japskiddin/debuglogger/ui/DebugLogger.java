// Stand-in for the japskiddin DebugLogger library's panel view (the library is not served): lists
// the app's log lines (logs.LogRepository) under a copy and a clear button, whose clicks are the
// app's LogClickListener.
package io.github.japskiddin.debuglogger.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.debug.clipboard.LogClickListener;
import logs.LogRepository;

public class DebugLogger extends FrameLayout {
    public final LogAdapter adapter = new LogAdapter();
    private final Runnable refresh = () -> post(this::showLogs);

    public DebugLogger(Context context) {
        this(context, null);
    }

    public DebugLogger(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xF0202020);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "Copy", new LogClickListener(this, 1)));
        buttons.addView(button(context, "Clear", new LogClickListener(this, LogClickListener.TYPE_CLEAR)));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static Button button(Context context, String text, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void showLogs() {
        adapter.submitList(LogRepository.getInstance().snapshot());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogRepository.getInstance().addListener(refresh);
        showLogs();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogRepository.getInstance().removeListener(refresh);
        super.onDetachedFromWindow();
    }

    public static final class LogAdapter extends ListAdapter<String, LogAdapter.Holder> {
        LogAdapter() {
            super(new DiffUtil.ItemCallback<String>() {
                @Override
                public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                    return oldItem.equals(newItem);
                }
            });
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setTypeface(Typeface.MONOSPACE);
            text.setTextSize(11f);
            text.setTextColor(0xFFE0E0E0);
            text.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new Holder(text);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.text.setText(getItem(position));
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            final TextView text;

            Holder(TextView text) {
                super(text);
                this.text = text;
            }
        }
    }
}
