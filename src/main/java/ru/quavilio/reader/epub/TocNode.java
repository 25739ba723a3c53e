package ru.quavilio.reader.epub;

/**
 * A contents-tree row: its child rows' adapter (null for a leaf); expanded starts false until set.
 */
public final class TocNode {
	public final TocAdapter children;
	public boolean expanded;
	public TocNode(final TocAdapter children) {
		super();
		expanded = false;
		this.children = children;
	}
}
