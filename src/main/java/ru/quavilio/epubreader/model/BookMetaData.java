package ru.quavilio.epubreader.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One OPF metadata entry of a book file (key such as "title", "author", "language").
 */
@Keep
public class BookMetaData implements Serializable {
    private static final long serialVersionUID = 1003L;
    private final String key;
    private final String value;

    public BookMetaData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
