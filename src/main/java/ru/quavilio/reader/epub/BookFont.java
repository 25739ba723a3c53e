/*
 * Immutable, serializable description of a font: its name, file path and FontType. Equality and
 * hashCode use all three fields, and getTypeface loads the typeface from the stored path on each
 * call rather than keeping it.
 */
package ru.quavilio.reader.epub;

import android.graphics.Typeface;

import androidx.annotation.Keep;

import java.util.Objects;

import model.ResponseReader;

import java.io.Serializable;

@Keep
final class BookFont extends ResponseReader implements Serializable
{
    
    private static final long serialVersionUID = 4001;
    private final String name;
    private final String filepath;
    private final FontType type;
    
    public BookFont(String name, String filepath, FontType type)
    {
        super(0);
        this.name = name;
        this.filepath = filepath;
        this.type = type;
    }
    
    public String filepath()
    {
        return filepath;
    }
    
    /**
     * Typeface.createFromFile reads the file at filepath every time, so problems with the file
     * show up here, not when the object is built.
     */
    public Typeface getTypeface()
    {
        return Typeface.createFromFile(filepath);
    }
    
    public String name()
    {
        return name;
    }
    
    public FontType type()
    {
        return type;
    }
    
    @Override
    public final boolean equals(Object obj)
    {
        if (obj instanceof BookFont)
        {
            BookFont that = (BookFont) obj;
            return Objects.equals(this.name, that.name) && Objects.equals(this.filepath, that.filepath)
                    && Objects.equals(this.type, that.type);
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public final int hashCode()
    {
        return (Objects.hashCode(name) * 31 + Objects.hashCode(filepath)) * 31 + Objects.hashCode(type);
    }
    
    @Override
    public final String toString()
    {
        // Produces BookFont[name=..., filepath=..., type=...]; the names are split from one string
        // and must stay in the same order as _fields.
        Object[] _fields = {name,filepath,type};
        String[] _fieldNames = "name;filepath;type".split(";");
        StringBuilder sb = new StringBuilder("BookFont[");
        for (int i = 0; i < _fieldNames.length; i++)
        {
            sb.append(_fieldNames[i]);
            sb.append("=");
            sb.append(_fields[i]);
            if (i != _fieldNames.length - 1)
                sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
}
