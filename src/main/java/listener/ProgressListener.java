package listener;

/**
 * Receives progress messages and issues (a code such as "ISSUE-PARSE-HTML" and a message) while a
 * book is opened, split into pages or scanned.
 */
public interface ProgressListener {
    void onProgress(String message);

    void onIssue(String code, String message);
}
