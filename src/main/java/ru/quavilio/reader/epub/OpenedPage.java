/*
 * Serializable record of a reading position: a book sha1 fixed at construction, plus a source file
 * name that starts empty and an int offset, both set later through setters.
 */
package ru.quavilio.reader.epub;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
final class OpenedPage implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class's fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4006L;
    private String sourceFile = "";
	private final String sha1;

	private int offset;
	public OpenedPage(String sha1) {
		this.sha1 = sha1;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getSha1()
	{
		return this.sha1;
	}
}
