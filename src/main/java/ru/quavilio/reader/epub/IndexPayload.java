/*
 * Immutable change payload holding a 0-based index. Equality and hash depend only on that index,
 * and PanelAdapter uses it to redraw just a bookmark row's page number as index + 1.
 */
package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.StringHelpers;

public final class IndexPayload extends model.ResponseReader {
	public final int index;
	public IndexPayload(int index) {
		super(0);
		this.index = index;
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof IndexPayload) {
			return this.index == ((IndexPayload) object).index;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return this.index;
	}

	@Override
	public final String toString() {
		final Object[] values = {index};
		// The single name "m" gives exactly one "m=value" pair with no ", " separator; with index
		// 3 the result ends in "m=3]".
		final String[] names = "m".length() == 0 ? new String[0] : "m".split(";");
		final StringBuilder sb = new StringBuilder();
		StringHelpers.appendClassName(IndexPayload.class, sb, "[");
		for (int i = 0; i < names.length; i++) {
			sb.append(names[i]).append("=").append(values[i]);
			if (i != names.length - 1) {
				sb.append(", ");
			}
		}
		return sb.append("]").toString();
	}
}
