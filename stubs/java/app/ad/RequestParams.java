// Stand-in for app.ad.RequestParams (okhttp3.FormBody renamed into app.ad; not served):
// hands on to the real okhttp3.FormBody and its Builder.
package app.ad;

import okhttp3.FormBody;

public class RequestParams {
    final FormBody body;

    RequestParams(FormBody body) {
        this.body = body;
    }

    public static class RequestParamsBuilder {
        private final FormBody.Builder builder = new FormBody.Builder();

        public RequestParamsBuilder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(builder.build());
        }
    }
}
