package listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import databinding.RatingCardBinding;

import ru.quavilio.epubreader.customviews.RatingCard;

/**
 * The rating card's answers: kinds 0 (rate) and 2 (feedback) open the app's store page, then
 * every kind turns the card off for good.
 */
public final class RatingCardListener implements View.OnClickListener {
    public final RatingCardBinding binding;
    public final RatingCard card;
    public final int kind;

    public RatingCardListener(RatingCardBinding binding, RatingCard card, int kind) {
        this.binding = binding;
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0 || this.kind == 2) {
            Context context = this.card.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No store or browser: the card is still dismissed.
            }
        }
        this.card.dismiss();
    }
}
