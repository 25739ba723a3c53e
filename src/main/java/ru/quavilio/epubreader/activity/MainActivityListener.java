/*
 * Keeps a reference to MainActivity for the ActivityListener interface. It declares no methods
 * itself.
 */
package ru.quavilio.epubreader.activity;

import listeners.ActivityListener;

public final class MainActivityListener implements ActivityListener {
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
