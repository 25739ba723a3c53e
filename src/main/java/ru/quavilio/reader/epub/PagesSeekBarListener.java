/*
 * Keeps the page label of the pages panel in step with the seek bar while it is dragged, and jumps
 * the reader only when the drag ends. Progress is a zero-based page index. The same value goes to
 * navigation and, plus one, to the label.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.quavilio.epubreader.R;

public final class PagesSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final PagesPanel panel;

    public final Context context;

    public PagesSeekBarListener(PagesPanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress is zero-based and the maximum is the last page, so progress 0 with max 9 shows
        // page 1 of 10.
        PagesPanel pagesPanel = this.panel;
        ((TextView) pagesPanel.binding.pageNumberText).setText(this.context.getString(R.string.page_n_of_m, Integer.valueOf(i + 1), Integer.valueOf(seekBar.getMax() + 1)));
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {

        // Reading progress only on release means intermediate drag positions never trigger
        // navigation.
        int progress = seekBar.getProgress();
        PagesPanelListener listener = this.panel.listener;
        // With no listener attached, the label still updates but the page does not change.
        if (listener != null) {
            EpubReader.navigateToHistoryPage(((TabHeaderBinder) listener).reader, progress);
        }
    }
}
