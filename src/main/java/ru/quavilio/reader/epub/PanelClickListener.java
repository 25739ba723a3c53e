/*
 * Click handler for the page-history and brightness panels, with kind picking the action: 0 goes
 * back, 1 forward, 2 resets the history, 3 expands the history panel, and any other value toggles
 * the brightness slider. Back and forward move pages between the panel's two stacks and lastPage,
 * then send the reader to that page through the panel's TabHeaderBinder listener and refresh
 * labels and buttons. The target must be a PageHistoryPanel for kinds 0 to 3 and a BrightnessPanel
 * otherwise.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import java.util.Stack;
import ru.quavilio.epubreader.R;

public final class PanelClickListener implements View.OnClickListener {
    public final int kind;
    public final FrameLayout target;

    public PanelClickListener(FrameLayout host, int kind) {
        super();
        this.kind = kind;
        this.target = host;
    }

    @Override
    public void onClick(View v) {
        FrameLayout tmp = this.target;

        switch (this.kind) {
            case 0: {
                PageHistoryPanel panel = (PageHistoryPanel) tmp;

                Stack<Integer> stack = panel.backStack;
                // Back with an empty stack does nothing; otherwise the current page goes onto the
                // forward stack and the top of the back stack becomes current, e.g. back [3, 7]
                // with lastPage 10 gives forward [10], lastPage 7, back [3].
                if (stack.isEmpty()) return;

                panel.forwardStack.push(panel.lastPage);

                Integer next = stack.pop();
                panel.lastPage = next;

                TabHeaderBinder listener = (TabHeaderBinder) panel.listener;
                // lastPage is updated before goToPage and the labels and buttons after it, so they
                // show the page just opened.
                listener.reader.goToPage(next, true, true);

                panel.updateLabels();
                panel.updateButtons();
                // Only the back action resets the panel, once neither stack holds a page.
                if (stack.isEmpty() && panel.forwardStack.isEmpty()) panel.reset();
                break;
            }

            case 1:  {
                PageHistoryPanel panel = (PageHistoryPanel) tmp;

                Stack<Integer> stack = panel.forwardStack;
                // Forward mirrors back with the two stacks swapped, but it never resets the panel.
                if (stack.isEmpty()) return;

                panel.backStack.push(panel.lastPage);

                Integer next = stack.pop();
                panel.lastPage = next;

                TabHeaderBinder listener = (TabHeaderBinder) panel.listener;
                listener.reader.goToPage(next, true, true);

                panel.updateLabels();
                panel.updateButtons();
                break;
            }

            case 2:  {
                PageHistoryPanel panel = (PageHistoryPanel) tmp;
                panel.reset();
                break;
            }

            case 3:  {
                PageHistoryPanel panel = (PageHistoryPanel) tmp;

                // Expanding only sets the flag and hides the primary view; this listener has no
                // kind that shows it again.
                panel.expanded = true;

                FrameLayout container = (FrameLayout) panel.binding.primary;
                container.setVisibility(View.GONE);
                break;
            }

            default:  {
                BrightnessPanel panel = (BrightnessPanel) tmp;

                // A visible slider is hidden through hideSlider; a hidden one is shown here
                // directly and the toggle icon switches to the expand-less arrow.
                if (((LinearLayout) panel.binding.sliderLayout).getVisibility() ==  View.VISIBLE) {
                    panel.hideSlider();
                } else {
                    ((LinearLayout) panel.binding.sliderLayout).setVisibility(View.VISIBLE);

                    Context context = panel.getContext();
                    Resources resources = panel.getResources();

                    Resources.Theme t1 = context.getTheme();
                    Drawable img = ResourcesCompat.getDrawable(resources, R.drawable.ic_reader_expand_less, t1);
                    ImageView target = (ImageView) panel.binding.toggleButton;

                    target.setImageDrawable(img);
                }
            }
        }
    }
}
