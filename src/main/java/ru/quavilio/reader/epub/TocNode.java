package ru.quavilio.reader.epub;

/**
 * A contents-tree row: its child rows' adapter (null for a leaf); enabled starts false until set.
 */
public final class TocNode {
	public final TocAdapter state;
	public boolean enabled;
	public TocNode(final TocAdapter state) {
		super();
		enabled = false;
		this.state = state;
	}
}
