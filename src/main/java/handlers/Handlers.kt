/*
 * Each alias is another name for one class, not a new type, so alias and target mix freely.
 * Renaming a target class needs only its line here changed.
 */
package handlers

// MainActivity's names for the handler classes of app.reader.tasks.
typealias ActivityRunnable = app.reader.tasks.UiUpdateTask
typealias ActivityTask = app.reader.tasks.ViewResetCallback
typealias ClickAction = app.reader.tasks.MainViewClickListener
typealias ClickCallback = app.reader.tasks.SettingsClickListener
typealias ClickHandler = app.reader.tasks.MainClickHandler
typealias DetailClick = app.reader.tasks.ItemClickListener
typealias ExtractCallback = app.reader.tasks.ActivityTag
typealias NoOpClick = app.reader.tasks.EmptyClickListener
typealias PageCallback = app.reader.tasks.TabChangeListener
typealias PremiumClick = app.reader.tasks.ClickDelegate
typealias ReaderCallback = app.reader.tasks.CoverLoadCallback
typealias ResultHandler = app.reader.tasks.MainCallbacks
typealias VersionClick = app.reader.tasks.DevUnlockListener
