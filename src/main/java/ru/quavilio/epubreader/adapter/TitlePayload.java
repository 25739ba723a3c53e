package ru.quavilio.epubreader.adapter;

/**
 * Page payload: only the page's state view is refreshed from its stored title.
 */
public final class TitlePayload {
}
