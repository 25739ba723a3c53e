/*
 * Declares an empty final class with no fields or methods.
 */
package ru.quavilio.epubreader.adapter;

public final class PlaceholderOne {}
