package loaders

// MainActivity's names for the background tasks of app.tasks.
typealias BookExtractor = app.tasks.CopyRequest
typealias CheckTask = app.tasks.ReaderActionTask
typealias CoverTask = app.tasks.ImageLoadTask
typealias DrawableLoader = app.tasks.DrawableLoadRequest
typealias ExtractTask = app.tasks.BookCopyTask
