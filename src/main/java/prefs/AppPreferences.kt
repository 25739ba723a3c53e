/*
 * Exposes AppSettings under a second name in this package; no new type.
 */
package prefs

typealias AppPreferences = app.settings.AppSettings
