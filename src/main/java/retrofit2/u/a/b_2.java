package retrofit2.u.a;

import c.b0;
import c.v;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import retrofit2.Converter;

final class b_2<T> implements Converter<T, b0> {
  /**
   * Media type and writer charset are both UTF-8, so the declared charset matches the bytes.
   */
  private static final v c_4 = v.c("application/json; charset=UTF-8");
  private static final Charset d = Charset.forName("UTF-8");

  private final Gson a;
  private final TypeAdapter<T> b;

  b_2(Gson gson, TypeAdapter<T> adapter) {
    this.a = gson;
    this.b = adapter;
  }

  @Override
  public b0 convert(T value) throws IOException {
    d.c_2 buffer = new d.c_2();
    OutputStreamWriter writer = new OutputStreamWriter(buffer.X(), d);
    JsonWriter jsonWriter = a.newJsonWriter(writer);
    b.write(jsonWriter, value);
    // Closing flushes the buffered OutputStreamWriter; reading the buffer earlier could miss the
    // tail of the JSON.
    jsonWriter.close();
    return b0.d(c_4, buffer.c0());
  }
}
