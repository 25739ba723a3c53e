/*
 * Immutable change payload carrying one int and compared by value. PanelAdapter reads it to
 * refresh only a quote row's number label, which it shows as count + 1.
 */
package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.StringHelpers;

public final class CountPayload extends model.ResponseReader {
	public final int count;
	public CountPayload(int count) {
		super(0);
		this.count = count;
	}

	@Override
	public final boolean equals(final Object o) {
		return o instanceof CountPayload && this.count == ((CountPayload) o).count;
	}

	@Override
	public final int hashCode() {
		// Returning the count itself keeps hashCode consistent with equals, so two payloads with
		// equal counts also hash alike.
		return this.count;
	}

	@Override
	public final String toString() {
		final Object[] values = {count};
		// The name list is the single entry "m", so split yields one name and the loop writes one
		// pair without a separator; with count 5 the text ends in "m=5]".
		final String[] split = "m".length() == 0 ? new String[0] : "m".split(";");
		final StringBuilder sb = new StringBuilder();
		StringHelpers.appendClassName(CountPayload.class, sb, "[");
		for (int i = 0; i < split.length; ++i) {
			sb.append(split[i]).append("=").append(values[i]);
			if (i != split.length - 1) {
				sb.append(", ");
			}
		}
		return sb.append("]").toString();
	}
}
