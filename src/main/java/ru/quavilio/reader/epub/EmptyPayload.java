package ru.quavilio.reader.epub;

// Ничего не содержит.
public final class EmptyPayload
{
}
