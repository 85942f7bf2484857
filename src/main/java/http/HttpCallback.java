package http;

import java.io.IOException;

/** The end of an asynchronous request: the answer, or why none came. */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
