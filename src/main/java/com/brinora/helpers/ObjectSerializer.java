/*
 * Turns a Serializable object into a one-line Base64 string of its Java serialization bytes, and
 * turns such a string back into the object, so an object can be kept as text. Both directions use
 * NO_WRAP, and the empty string stands for null on both sides.
 */
package com.brinora.helpers;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Java serialization to and from a Base64 string that the preferences can hold. */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Closing the stream at the end of the try block flushes its buffered bytes before
            // toByteArray reads them.
            out.writeObject(obj);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)))) {
            return in.readObject();
        }
    }
}
