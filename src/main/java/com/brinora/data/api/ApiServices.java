package com.brinora.data.api;

import com.brinora.data.model.ChatEIResponseModel;
import com.brinora.data.model.CommonParser;
import com.brinora.data.model.CommunicationModel;
import com.brinora.data.model.EI_PM_OperationModel;
import com.brinora.data.model.LoginModel;
import com.brinora.data.model.ProfileActionModel;
import com.brinora.data.model.ProfileInfoModel;
import com.brinora.data.model.SearchResultsModel;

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

    @FormUrlEncoded
    @POST
    Call<ProfileInfoModel> getProfileInfo(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<CommunicationModel> getCommunicationProfiles(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<SearchResultsModel> getMatches(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<ProfileActionModel> doShortlist(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<EI_PM_OperationModel> doSendInterest(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<ChatEIResponseModel> getChatInterestStatus(@Url String url, @FieldMap Map<String, String> fields);

    /** A reply the screen parses itself, as JSON text. */
    @FormUrlEncoded
    @POST
    Call<String> getStringData(@Url String url, @FieldMap Map<String, String> fields);
}
