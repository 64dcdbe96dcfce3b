// Stand-in for app.ad.HttpResponse (okhttp3.Response renamed into app.ad; not served):
// hands on to the real okhttp3.Response; body() is the real okhttp3.ResponseBody.
package app.ad;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {
    private final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String header(String name, String defaultValue) {
        return response.header(name, defaultValue);
    }

    public ResponseBody body() {
        return response.body();
    }
}
