package binding;

/**
 * The reader view's bindings, one per part of its layout: the brightness panel, the image panel, the
 * contents/bookmarks/quotes tabs, the loading panel, the page panels, the settings menu and the
 * toolbar. EpubReader fills every field in its constructor.
 */
public final class ReaderBinding {
    public Object brightnessPanel;
    public Object imagePanel;
    public Object tabsPanel;
    public Object loadingPanel;
    public Object readerPanel;
    public Object settingsMenu;
    public Object toolbar;
}
