// Stand-in for app.ad.OkHttpClient (OkHttp 3 renamed into app.ad by the maker's build; not served):
// hands on to the real okhttp3.OkHttpClient.
package app.ad;

import java.io.IOException;

public class OkHttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(HttpRequest request) {
        return new Call(client.newCall(request.request));
    }

    public static class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        public HttpResponse execute() throws IOException {
            return new HttpResponse(call.execute());
        }
    }
}
