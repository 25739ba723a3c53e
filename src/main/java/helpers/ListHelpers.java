/*
 * listOf wraps one element in an immutable singleton list. newList and newListBuilder delegate to
 * createList, so each call gives a new FileList, and build returns that list's own build result.
 */
package helpers;

import java.util.Collections;
import java.util.List;

import lists.FileList;

/**
 * List helpers: one-element lists and lists built step by step.
 */
public class ListHelpers {
    protected ListHelpers() {
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static FileList createList() {
        return new FileList();
    }

    public static FileList newList() {
        return createList();
    }

    public static FileList newListBuilder() {
        return createList();
    }

    public static FileList build(FileList list) {
        return list.build();
    }
}
