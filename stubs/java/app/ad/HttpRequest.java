// Stand-in for app.ad.HttpRequest (okhttp3.Request renamed into app.ad; not served):
// hands on to the real okhttp3.Request and its Builder.
package app.ad;

import okhttp3.Request;

public class HttpRequest {
    final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public static class HttpRequestBuilder {
        private final Request.Builder builder = new Request.Builder();

        public HttpRequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public HttpRequestBuilder get() {
            builder.get();
            return this;
        }

        public HttpRequestBuilder post(RequestParams params) {
            builder.post(params.body);
            return this;
        }

        public HttpRequestBuilder header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
