/*
 * Click listener whose onClick does nothing, so a view given it reacts to no tap.
 */
package app.reader.tasks;

import android.view.View;

import ru.quavilio.epubreader.activity.MainActivity;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
