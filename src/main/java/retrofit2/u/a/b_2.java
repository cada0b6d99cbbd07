/*
 * Serializes a value into a JSON request body. The type's adapter writes through a JsonWriter made
 * by the Gson instance, so that instance's writer settings apply, into an in-memory okio Buffer.
 * The buffer's UTF-8 bytes become the body, sent with a JSON content type.
 */
package retrofit2.u.a;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

import retrofit2.Converter;

final class b_2<T> implements Converter<T, RequestBody> {
  private static final MediaType c_4 = MediaType.get("application/json; charset=UTF-8");
  private static final Charset d = Charset.forName("UTF-8");

  private final Gson a;
  private final TypeAdapter<T> b;

  b_2(Gson gson, TypeAdapter<T> adapter) {
    this.a = gson;
    this.b = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), d);
    JsonWriter jsonWriter = a.newJsonWriter(writer);
    b.write(jsonWriter, value);
    // Closing flushes the UTF-8 writer into the buffer; reading the buffer before this could miss
    // characters still held by the writer.
    jsonWriter.close();
    return RequestBody.create(c_4, buffer.readByteString());
  }
}
