/*
 * Handles a click on a debug log control in one of two ways, chosen by the type given at
 * construction: clearing the shared log repository and the shown list, or copying every shown
 * entry to the clipboard. Both ways run with the injected DebugLogger as receiver through sync, so
 * adapter and context resolve on that logger.
 */
package app.debug.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import io.github.japskiddin.debuglogger.ui.DebugLogger
import logs.LogRepository

class LogClickListener(
    private val logger: DebugLogger,
    private val type: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            TYPE_CLEAR -> {
                sync {
                    val repository = LogRepository.getInstance()
                    // Locks the repository's list so the clear does not interleave with other code
                    // synchronizing on the same list.
                    synchronized(repository.logs) {
                        repository.logs.clear()
                    }
                    adapter.submitList(ArrayList())
                }
            }

            else -> {
                sync {
                    copyToClipboard()
                }
            }
        }
    }

    private fun DebugLogger.copyToClipboard() {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val sb = StringBuilder()
        val messageList = adapter
        val messages = messageList.currentList
        var index = 0
        // Joins entries with a newline between them and none at the end, so entries a, b and c
        // become "a\nb\nc".
        for (message in messages) {
            sb.append(message.toString())
            index++
            if (index < messageList.currentList.size) {
                sb.append("\n")
            }
        }
        val text = sb.toString()
        val clip = ClipData.newPlainText("Copied text", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context.applicationContext, "Text copied", Toast.LENGTH_LONG).show()
    }

    private fun sync(action: DebugLogger.() -> Unit) {
        with(logger, action)
    }

    companion object {
        const val TYPE_CLEAR = 0
    }
}
