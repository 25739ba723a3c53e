package ru.quavilio.epubreader.adapter;

/**
 * Page payload sent when the search opens: the page's list runs without item animations.
 */
public final class DisableAnimationPayload {
}
