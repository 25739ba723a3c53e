package ru.quavilio.reader.epub;

/**
 * Colour profiles of the reader. The stored KEY_COLOR_PROFILE is an ordinal of this enum and
 * ReaderUtils.getColorProfileLabelRes labels each one by ordinal, so the order is fixed. texture is
 * 0 for a plain background colour, otherwise 1..3 for the background drawables EpubReader.applyTheme
 * picks.
 */
public enum ColorTheme {
    GRAY(0xFFE0E0E0, 0xFF212121, 0xFF1565C0, 0),
    BLUE(0xFF1A2333, 0xFFCFD8E6, 0xFF82B1FF, 0),
    DAY(0xFFFFFFFF, 0xFF000000, 0xFF1565C0, 0),
    GREEN(0xFFCCE8CF, 0xFF1B3A1E, 0xFF0D47A1, 0),
    NIGHT(0xFF121212, 0xFFB0B0B0, 0xFF64B5F6, 0),
    PARCHMENT(0xFFF3E5C0, 0xFF3E2F1C, 0xFF6D4C41, 1),
    SEPIA(0xFFF4ECD8, 0xFF5B4636, 0xFF8D5B2A, 0),
    SOLARIZED(0xFF002B36, 0xFF93A1A1, 0xFF268BD2, 0),
    BLACK(0xFF000000, 0xFFFFFFFF, 0xFF64B5F6, 0),
    WOOD(0xFFD7B98E, 0xFF1E120C, 0xFF4E342E, 3),
    PAPER(0xFFF8F4EC, 0xFF222222, 0xFF1565C0, 2);

    public final int backgroundColor;
    public final int textColor;
    public final int linkColor;
    public final int texture;

    ColorTheme(int backgroundColor, int textColor, int linkColor, int texture) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.linkColor = linkColor;
        this.texture = texture;
    }
}
