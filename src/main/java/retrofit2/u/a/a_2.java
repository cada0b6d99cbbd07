/*
 * Builds Gson-backed Retrofit converters. f() uses a default Gson and g() a given one. For each
 * declared type, the converter looks up that type's TypeAdapter from the shared Gson and wraps it
 * in b_2 for request bodies or c_2 for response bodies.
 */
package retrofit2.u.a;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 注释 使用Gson完成json的解析
 */
public final class a_2 extends Converter.Factory {
  private final Gson a;

  private a_2(Gson gson) {
    this.a = gson;
  }

  public static a_2 f() {
    return g(new Gson());
  }

  public static a_2 g(Gson gson) {
    // A null Gson is rejected here, so the factory never holds a null instance.
    Objects.requireNonNull(gson, "gson == null");
    return new a_2(gson);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // Annotations are ignored and a converter is returned for every type, so Retrofit never
    // reaches a converter factory added after this one.
    TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
    return new b_2<>(a, adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
    return new c_2<>(a, adapter);
  }
}
