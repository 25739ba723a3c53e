package jobs

import app.download.DownloadDirsJob
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// kotlinx.coroutines under the names MainActivity uses.

/** Cancels a job with a message, like the cancellation a plain Job.cancel() makes. */
class CancellationError(message: String?, cause: Throwable?, val job: Job) : CancellationException(message) {
    init {
        if (cause != null) initCause(cause)
    }
}

object JobLauncher {
    fun launch(scope: CoroutineScope, context: CoroutineContext, block: DownloadDirsJob): Job = scope.launch(context) { block.run() }
}

fun Job.isActive(): Boolean = isActive

fun Job.cancellationMessage(): String = "Job was cancelled"
