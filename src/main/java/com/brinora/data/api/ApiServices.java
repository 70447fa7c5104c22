package com.brinora.data.api;

import com.brinora.data.model.CommonParser;
import com.brinora.data.model.LoginModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's API requests: each posts the form fields of WebServiceUrlParameters to the URL of
 * UrlGenerator.getRetrofitRequestUrlForPost.
 */
public interface ApiServices {

    @FormUrlEncoded
    @POST
    Call<LoginModel> getLogin(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<CommonParser> getCommonAPI(@Url String url, @FieldMap Map<String, String> fields);
}
