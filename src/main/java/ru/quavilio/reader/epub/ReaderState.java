package ru.quavilio.reader.epub;

/**
 * Wraps a TocAdapter; enabled starts false until set.
 */
public final class ReaderState {
	public final TocAdapter state;
	public boolean enabled;
	public ReaderState(final TocAdapter state) {
		super();
		enabled = false;
		this.state = state;
	}
}
