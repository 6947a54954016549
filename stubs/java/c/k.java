package c;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Retrofit's retrofit2.Response, under the shrunk name the code uses:
 * b() isSuccessful, c() body, a() the raw response with a(name) its header,
 * d() the error body with e() its text.
 */
public final class k<T> {

  private final int code;
  private final T body;
  private final Raw raw;
  private final ErrorBody errorBody;

  /** An exchange with the given status, headers, parsed body and, when it failed, the error text. */
  public k(int code, Map<String, String> headers, T body, String errorText) {
    this.code = code;
    this.body = body;
    this.raw = new Raw(headers);
    this.errorBody = errorText == null ? null : new ErrorBody(errorText);
  }

  public boolean b() {
    return code >= 200 && code < 300;
  }

  public T c() {
    return body;
  }

  public Raw a() {
    return raw;
  }

  public ErrorBody d() {
    return errorBody;
  }

  @Override
  public String toString() {
    return "Response{code=" + code + ", body=" + body + "}";
  }

  /** Stand-in for okhttp3.Response: the response's headers, looked up in any case. */
  public static final class Raw {
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Raw(Map<String, String> headers) {
      if (headers != null)
        this.headers.putAll(headers);
    }

    public String a(String name) {
      return headers.get(name);
    }
  }

  /** Stand-in for okhttp3.ResponseBody of a failed exchange. */
  public static final class ErrorBody {
    private final String text;

    ErrorBody(String text) {
      this.text = text;
    }

    public String e() {
      return text;
    }
  }
}
