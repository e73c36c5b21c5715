// Stand-in for okhttp-utils' ResultCallback (com.zhy.http.okhttp.callback): the type argument of
// the subclass decides how the body is handed over (String: the raw body; else parsed by Gson).
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {
    // Private: a field visible in the app's anonymous subclasses would hide their outer fields.
    private final Type mType;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /** The type the body is handed over as: String for the raw body, else parsed by Gson. */
    public Type getResultType() {
        return mType;
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
