/*
 * Wraps the adapter for a declared type and, on write, may switch to the adapter for the value's
 * actual class. Reading always goes straight to the delegate b. On write, a(Type, Object) swaps in
 * value.getClass() only when the value is non-null and the declared type is Object, a type
 * variable or a plain Class. Other Type kinds, such as parameterized types, are kept as declared.
 * The Gson held in a looks up the adapter for the runtime type.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class l<T> extends TypeAdapter<T> {
    private final Gson a;
    private final TypeAdapter<T> b;
    private final Type c;

    l(Gson context, TypeAdapter<T> delegate, Type type) {
        this.a = context;
        this.b = delegate;
        this.c = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.b.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.b;
        Type runtimeType = a(this.c, value);
        // This is an identity comparison: a value whose class is exactly the declared class gives
        // back the same Class object, so no lookup is made. A field declared as Object holding a
        // String looks up the String adapter.
        if (runtimeType != this.c) {
            TypeAdapter runtimeTypeAdapter = this.a.getAdapter(TypeToken.get(runtimeType));
            // Prefer the runtime type's adapter unless it is a ReflectiveTypeAdapterFactory.Adapter and the declared one is not
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = runtimeTypeAdapter;
            } else if (!(this.b instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = this.b;
            } else {
                // When both adapters are reflective, the runtime one wins, so fields that exist
                // only on the subclass are written too.
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

    private Type a(Type type, Object value) {
        return (value == null || !(type == Object.class || (type instanceof TypeVariable) || (type instanceof Class))) ? type : value.getClass();
    }
}
