package app.support;

/**
 * Defines text alignment mode
 */
public enum AlignmentMode {
    /**
     * Apply text justification
     */
    JUSTIFY,
    /**
     * Align left
     */
    LEFT,
    /**
     * Align right
     */
    RIGHT,
    /**
     * Center text
     */
    CENTER,
    /**
     * Apply alignment from the original HTML code
     */
    ORIGINAL,
}
