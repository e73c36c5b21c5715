// Stand-in for okhttp-utils' OkHttpRequest and its Builder (com.zhy.http.okhttp.request): builds
// an OkHttp 2.7.5 request from url, params, headers and files, and runs it asynchronously (the
// callback runs on the main thread) or synchronously (the body parsed by Gson into the class).
package com.zhy.http.okhttp.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

public class OkHttpRequest {
    private static final int GET = 0, POST = 1, UPLOAD = 2;

    private final Builder mBuilder;
    private final Request mRequest;

    private OkHttpRequest(Builder builder, int method) {
        mBuilder = builder;
        Request.Builder rb = new Request.Builder();
        if (builder.headers != null) {
            Headers.Builder hb = new Headers.Builder();
            for (Map.Entry<String, String> e : builder.headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    hb.add(e.getKey(), e.getValue());
                }
            }
            rb.headers(hb.build());
        }
        if (method == GET) {
            HttpUrl url = HttpUrl.parse(builder.url);
            if (url == null) {
                throw new IllegalArgumentException("unexpected url: " + builder.url);
            }
            if (builder.params != null) {
                HttpUrl.Builder ub = url.newBuilder();
                // values go into the query as they are (a caller may have encoded one); OkHttp encodes only what must be,
                // and a % that starts no %XX escape is encoded here, as java.net.URI rejects it
                for (Map.Entry<String, String> e : builder.params.entrySet()) {
                    String v = e.getValue();
                    ub.addEncodedQueryParameter(e.getKey(), v == null ? null : v.replaceAll("%(?![0-9A-Fa-f]{2})", "%25"));
                }
                url = ub.build();
            }
            rb.url(url).get();
        } else if (method == POST) {
            FormEncodingBuilder fb = new FormEncodingBuilder();
            boolean any = false;
            if (builder.params != null) {
                for (Map.Entry<String, String> e : builder.params.entrySet()) {
                    fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    any = true;
                }
            }
            RequestBody body = any ? fb.build()
                    : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
            rb.url(builder.url).post(body);
        } else {
            MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (builder.params != null) {
                for (Map.Entry<String, String> e : builder.params.entrySet()) {
                    mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            if (builder.files != null) {
                for (Pair<String, File> p : builder.files) {
                    String mime = URLConnection.getFileNameMap().getContentTypeFor(p.second.getName());
                    if (mime == null) {
                        mime = "application/octet-stream";
                    }
                    mb.addFormDataPart(p.first, p.second.getName(), RequestBody.create(MediaType.parse(mime), p.second));
                }
            }
            rb.url(builder.url).post(mb.build());
        }
        mRequest = rb.build();
    }

    private static OkHttpClientManager manager() {
        return OkHttpClientManager.getInstance();
    }

    private OkHttpRequest enqueue(final ResultCallback callback) {
        if (callback != null) {
            callback.onBefore(mRequest);
        }
        manager().getOkHttpClient().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, new RuntimeException(body));
                        return;
                    }
                    final Object result = (callback == null || callback.getResultType() == String.class)
                            ? body : manager().getGson().fromJson(body, callback.getResultType());
                    manager().getDelivery().post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(result);
                                callback.onAfter();
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, e);
                }
            }
        });
        return this;
    }

    private void deliverError(final ResultCallback callback, final Exception e) {
        manager().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(mRequest, e);
                    callback.onAfter();
                }
            }
        });
    }

    private <T> T execute(Class<T> clazz) throws IOException {
        Response response = manager().getOkHttpClient().newCall(mRequest).execute();
        return manager().getGson().fromJson(response.body().string(), clazz);
    }

    private void loadImage(final ResultCallback callback) {
        final ImageView view = mBuilder.imageView;
        if (callback != null) {
            callback.onBefore(mRequest);
        }
        manager().getOkHttpClient().newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showBitmap(null, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                byte[] data = response.body().bytes();
                Bitmap bitmap = null;
                if (response.isSuccessful()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    int w = view == null ? 0 : view.getWidth(), h = view == null ? 0 : view.getHeight();
                    int sample = 1;
                    while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
                        sample *= 2;
                    }
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = sample;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                }
                showBitmap(bitmap, bitmap == null ? new IOException("no image: " + response.code()) : null);
            }

            private void showBitmap(final Bitmap bitmap, final Exception e) {
                manager().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            if (bitmap != null) {
                                view.setImageBitmap(bitmap);
                            } else if (mBuilder.errResId > 0) {
                                view.setImageResource(mBuilder.errResId);
                            }
                        }
                        if (callback != null) {
                            if (e != null) {
                                callback.onError(mRequest, e);
                            }
                            callback.onAfter();
                        }
                    }
                });
            }
        });
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;
        private Map<String, String> headers;
        private Pair<String, File>[] files;
        private ImageView imageView;
        private int errResId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder errResId(int errResId) {
            this.errResId = errResId;
            return this;
        }

        public OkHttpRequest get(ResultCallback callback) {
            return new OkHttpRequest(this, GET).enqueue(callback);
        }

        public OkHttpRequest post(ResultCallback callback) {
            return new OkHttpRequest(this, POST).enqueue(callback);
        }

        public OkHttpRequest upload(ResultCallback callback) {
            return new OkHttpRequest(this, UPLOAD).enqueue(callback);
        }

        public <T> T get(Class<T> clazz) throws IOException {
            return new OkHttpRequest(this, GET).execute(clazz);
        }

        public <T> T post(Class<T> clazz) throws IOException {
            return new OkHttpRequest(this, POST).execute(clazz);
        }

        public <T> T upload(Class<T> clazz) throws IOException {
            return new OkHttpRequest(this, UPLOAD).execute(clazz);
        }

        public void displayImage(ResultCallback callback) {
            new OkHttpRequest(this, GET).loadImage(callback);
        }
    }
}
