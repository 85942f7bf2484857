package http;

/** One request to a server: its method and URL. */
public class HttpCall {
    public final String method;
    public final String url;

    public HttpCall(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
