/*
 * Builds one shared Gson on first use and hands out that same instance afterwards. Both adapters
 * convert dates to and from text through joda DateTime. nullSafe wraps each adapter, so a JSON
 * null reads as a null field and a null field is written as JSON null.
 */
package com.pelnonix.schoolinfocore.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;

import java.io.IOException;
import java.util.Date;

/**
 * The one Gson used for server content: like a plain Gson, but joda DateTime and Date are read
 * from and written as ISO-8601 text, e.g. "2024-05-01T08:00:00" (no zone means the device's zone).
 */
public class GsonProvider {

    private static Gson gson;

    /**
     * synchronized stops two first callers from each building their own Gson; after that, the lock
     * only guards a null check.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(DateTime.class, new DateTimeAdapter().nullSafe())
                    .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
                    .create();
        }
        return gson;
    }

    private static class DateTimeAdapter extends TypeAdapter<DateTime> {
        @Override
        public void write(JsonWriter out, DateTime value) throws IOException {
            out.value(value.toString());
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            // A string that carries an offset keeps that offset. Text that is not ISO-8601 makes
            // the joda parse throw, which fails the whole read.
            return new DateTime(in.nextString());
        }
    }

    private static class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // The text is written with the device zone's offset, so reading it back gives the same
            // instant.
            out.value(new DateTime(value).toString());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            return new DateTime(in.nextString()).toDate();
        }
    }
}
