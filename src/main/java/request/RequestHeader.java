package request;

import java.util.Map;

/** The headers of a request to the app's servers, by name. */
public interface RequestHeader {
    Map<String, String> getMap();
}
