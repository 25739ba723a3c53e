/*
 * Immutable change payload carrying a bookmark's new label. PanelAdapter uses it to replace only
 * the title text of a bookmark row, without rebinding its click listeners.
 */
package ru.quavilio.reader.epub;

import com.google.android.gms.internal.ads.StringHelpers;

import java.util.Objects;

public final class LabelPayload extends model.ResponseReader {
	public final String label;
	public LabelPayload(String label) {
		super(0);
		this.label = label;
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof LabelPayload) {
			// Objects.equals lets a null label compare equal to another null label instead of
			// throwing.
			return Objects.equals(this.label, ((LabelPayload) object).label);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// For a null label, Objects.hashCode gives 0, matching the null-safe equals.
		return Objects.hashCode(this.label);
	}

	@Override
	public final String toString() {
		final Object[] values = {label};
		// There is one name, "m", so the loop emits one pair; a null label prints as "m=null]".
		final String[] names = "m".length() == 0 ? new String[0] : "m".split(";");
		final StringBuilder sb = new StringBuilder();
		StringHelpers.appendClassName(LabelPayload.class, sb, "[");
		for (int i = 0; i < names.length; i++) {
			sb.append(names[i]).append("=").append(values[i]);
			if (i != names.length - 1) {
				sb.append(", ");
			}
		}
		return sb.append("]").toString();
	}
}
