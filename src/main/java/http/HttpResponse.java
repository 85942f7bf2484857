package http;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;

/** A server's answer: its status code and body (null when it sent none). */
public class HttpResponse implements Closeable {
    public final int code;
    public final Body body;

    public HttpResponse(int code, byte[] body) {
        this.code = code;
        this.body = body == null ? null : new Body(body);
    }

    public static class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public String asString() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "HttpResponse{" + code + "}";
    }
}
