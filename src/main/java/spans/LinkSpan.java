package spans;

import android.view.View;
import android.text.style.ClickableSpan;

/**
 * A link of the book text. The reader replaces it by its own clickable span when a page is shown.
 */
public class LinkSpan extends ClickableSpan {
    public final String href;

    public LinkSpan(String href) {
        this.href = href;
    }

    @Override
    public void onClick(View widget) {
    }
}
