/*
 * Immutable change payload carrying a quote's new note text. PanelAdapter uses it to replace only
 * the note and to show or hide the note container.
 */
package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;

public final class TextPayload extends model.ResponseReader {
	public final String text;
	public TextPayload(String text) {
		super(0);
		this.text = text;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof TextPayload) {
			// Objects.equals makes two null texts equal without a NullPointerException.
			return Objects.equals(this.text, ((TextPayload) o).text);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// For a null text, Objects.hashCode returns 0, consistent with equals.
		return Objects.hashCode(this.text);
	}

	@Override
	public final String toString() {
		final Object[] values = {text};
		// The one name "m" yields a single pair with no separator, so the text "hi" gives output
		// ending in "m=hi]".
		final String[] names = "m".length() == 0 ? new String[0] : "m".split(";");
		final StringBuilder sb = new StringBuilder();
		StringHelpers.appendClassName(TextPayload.class, sb, "[");
		for (int i = 0; i < names.length; i++) {
			sb.append(names[i]).append("=").append(values[i]);
			if (i != names.length - 1) {
				sb.append(", ");
			}
		}
		return sb.append("]").toString();
	}
}
