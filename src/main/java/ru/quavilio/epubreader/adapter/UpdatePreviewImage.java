/*
 * Carries a book's SHA-1. Two instances are equal when their SHA-1s are equal, and toString gives
 * UpdatePreviewImage(sha1=...).
 */
package ru.quavilio.epubreader.adapter;

import checks.Checks;

import model.ResponseReader;

public final class UpdatePreviewImage {
    public final String sha1;

    public UpdatePreviewImage(String sha1) {
        this.sha1 = sha1;
    }

    public final String toString() {
        return ResponseReader.buildString(new StringBuilder("UpdatePreviewImage(sha1="), this.sha1, ")");
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdatePreviewImage)) {
            return false;
        }
        return Checks.areEqual(this.sha1, ((UpdatePreviewImage) obj).sha1);
    }

    public final int hashCode() {
        // sha1 must not be null, because hashCode is called on it directly.
        return this.sha1.hashCode();
    }
}
