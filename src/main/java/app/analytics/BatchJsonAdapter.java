/*
 * Gson adapter that writes a Batch as an object holding a records array. Each record is written as
 * an object with only a value field.
 */
package app.analytics;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class BatchJsonAdapter extends TypeAdapter<Batch> {
    public BatchJsonAdapter() {
    }

    @Override
    public Batch read(JsonReader reader) {
        throw new UnsupportedOperationException("TODO");
    }

    //{"records":[{"value":"a"},{"value":"b"}]}
    public void writeBatch(JsonWriter writer, Batch batch) throws IOException {
        writer.beginObject();
        writer.name("records");
        writer.beginArray();
        // Unchecked cast: records is a raw List, filled with BatchEvent objects by addRecord.
        List<BatchEvent> items = batch.getRecords();
        // Only value is written per record; id is left out.
        for (BatchEvent event : items) {
            writer.beginObject();
            writer.name("value");
            writer.value(event.getValue());
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public void write(JsonWriter writer, Batch batch) throws IOException {
        // Gson calls write, which delegates to writeBatch, so the batch id is never written.
        writeBatch(writer, batch);
    }

}
