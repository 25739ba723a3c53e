package ru.quavilio.epubreader.adapter;

/**
 * Page payload sent when the search closes: the page's list gets its item animator back.
 */
public final class EnableAnimationPayload {
}
