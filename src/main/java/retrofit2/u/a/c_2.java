/*
 * Parses a response body into a value with the type's Gson adapter and checks that nothing follows
 * that value. The body is closed whether reading succeeds or throws.
 */
package retrofit2.u.a;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import retrofit2.Converter;

/**
 * 注释 返回体将其转化成对应的Bean实体
 */
final class c_2<T> implements Converter<ResponseBody, T> {
  private final Gson a;
  private final TypeAdapter<T> b;

  c_2(Gson gson, TypeAdapter<T> adapter) {
    this.a = gson;
    this.b = adapter;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    JsonReader jsonReader = a.newJsonReader(value.charStream());
    try {
      T result = b.read(jsonReader);
      // Rejects trailing content, such as a second JSON value after the first, instead of silently
      // dropping it.
      if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
        throw new JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      value.close();
    }
  }
}
