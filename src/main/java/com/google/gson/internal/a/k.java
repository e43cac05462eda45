/*
 * Converts java.sql.Time values to and from JSON strings in a 12-hour "hh:mm:ss a" pattern, with
 * JSON null mapping to a null Time both ways. The factory in a hands out a new adapter only when
 * the raw type is exactly Time. read and write only cast and forward to the two overloads named a.
 * Those overloads are synchronized because they share the single SimpleDateFormat in b, and
 * SimpleDateFormat keeps mutable state while parsing and formatting.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class k extends TypeAdapter {
    public static final TypeAdapterFactory a = new TypeAdapterFactory() {
        @Override // com.google.gson.TypeAdapterFactory
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // An exact class match, so a subclass of Time gets null here and Gson moves on to
            // other factories.
            return typeToken.getRawType() == Time.class ? new k() : null;
        }
    };
    private final DateFormat b = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        a(out, (Time) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return a(in);
    }

    public synchronized Time a(JsonReader in) throws IOException {
        Time time;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            time = null;
        } else {
            try {
                // The pattern has only time fields, so the parsed Date falls on 1 January 1970 in
                // the default time zone, and the AM/PM text follows the default locale; a
                // ParseException becomes a JsonSyntaxException.
                Date date = this.b.parse(in.nextString());
                time = new Time(date.getTime());
            } catch (ParseException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return time;
    }

    public synchronized void a(JsonWriter out, Time value) throws IOException {
        // A null Time is written as JSON null instead of being formatted.
        out.value(value == null ? null : this.b.format(value));
    }
}
