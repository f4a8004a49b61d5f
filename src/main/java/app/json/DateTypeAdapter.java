/*
 * Gson adapter for Date that writes and reads one fixed pattern with the US locale. Both
 * directions build a new formatter per call.
 */
package app.json;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes dates as the server sends them: ISO-8601 local date-times. JSON null stays null.
 */
public final class DateTypeAdapter extends TypeAdapter<Date> {
    /**
     * A new formatter for each call, so no SimpleDateFormat instance is shared between threads. It
     * formats and parses in the JVM's default time zone.
     */
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(format().format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            // parse need not use the whole text, so characters after the seconds are ignored. Text
            // shorter than the pattern throws ParseException, which is rethrown as
            // JsonParseException.
            return format().parse(text);
        } catch (ParseException e) {
            throw new JsonParseException("Not a date: " + text, e);
        }
    }
}
