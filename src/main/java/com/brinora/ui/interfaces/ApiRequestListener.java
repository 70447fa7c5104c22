package com.brinora.ui.interfaces;

import retrofit2.Response;

/**
 * Receives the reply of a request queued with RetrofitConnect.AddToEnqueue, under the code it was
 * queued with.
 */
public interface ApiRequestListener {
    void onReceiveResult(int requestCode, Response response);

    void onReceiveError(int requestCode, String error);
}
