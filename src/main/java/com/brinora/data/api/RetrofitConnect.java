package com.brinora.data.api;

import android.os.Handler;
import android.os.Looper;

import com.brinora.ui.interfaces.ApiRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit client per base URL, the queue that hands replies to an ApiRequestListener on the
 * main thread, the conversion of a reply body to a model, and the parts of a multipart upload.
 */
public class RetrofitConnect {

    private static RetrofitConnect instance;
    private final Map<String, ApiServices> services = new HashMap<>();
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /** The text fields of the upload being built, by name. */
    public Map<String, RequestBody> Map = new HashMap<>();
    /** The file part of the upload being built. */
    public MultipartBody.Part body;

    public static synchronized RetrofitConnect getInstance() {
        if (instance == null) {
            instance = new RetrofitConnect();
        }
        return instance;
    }

    public synchronized ApiServices retrofit(String baseUrl) {
        ApiServices service = services.get(baseUrl);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiServices.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    /**
     * Sends the call; its reply or failure reaches the listener on the main thread with requestCode.
     * A call that its screen cancelled reaches no listener.
     */
    @SuppressWarnings("unchecked")
    public void AddToEnqueue(Call call, final ApiRequestListener listener, final int requestCode) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    listener.onReceiveResult(requestCode, response);
                } else {
                    listener.onReceiveError(requestCode, "HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) return;
                listener.onReceiveError(requestCode, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The reply body as the given model: a String body is parsed as JSON, a model body is converted.
     *
     * @throws IOException when the body is not a reply of that shape
     */
    public <T> T dataConvertor(Response response, Class<T> cls) throws IOException {
        if (response == null || response.body() == null) {
            return null;
        }
        Object body = response.body();
        if (cls.isInstance(body)) {
            return cls.cast(body);
        }
        String json = body instanceof String ? (String) body : gson.toJson(body);
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new IOException("unreadable reply", e);
        }
    }

    /** Starts a new upload with this file as its part of the given name. */
    public void addImageFile(String partName, File file) {
        Map = new HashMap<>();
        body = MultipartBody.Part.createFormData(partName, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    /** Adds a text field to the upload that addImageFile started. */
    public void addField(String name, String value) {
        Map.put(name, RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value));
    }
}
