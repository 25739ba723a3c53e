package debug

typealias DebugSettings = logging.LogSettings
