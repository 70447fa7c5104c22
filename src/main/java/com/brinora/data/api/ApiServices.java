/*
 * Every method only builds a Retrofit Call; nothing is sent until the Call is passed to
 * RetrofitConnect.AddToEnqueue, which delivers the reply on the main thread under a request code.
 * RetrofitConnect.retrofit builds the implementation with the scalars converter ahead of Gson, so
 * the two methods returning Call<String> get the raw body, while the rest are parsed by Gson into
 * their model by matching JSON keys to field names. The @Url argument is resolved against the base
 * URL the service was made with, and an absolute URL replaces it.
 */
package com.brinora.data.api;

import com.brinora.data.model.ChatEIResponseModel;
import com.brinora.data.model.CommonParser;
import com.brinora.data.model.CommunicationHistoryModel;
import com.brinora.data.model.CommunicationModel;
import com.brinora.data.model.EI_PM_OperationModel;
import com.brinora.data.model.EditEmailModel;
import com.brinora.data.model.GalleryModel;
import com.brinora.data.model.HoroscopeGenerationModel;
import com.brinora.data.model.HoroscopeModel;
import com.brinora.data.model.LoginModel;
import com.brinora.data.model.PaymentDoorstepModel;
import com.brinora.data.model.PhoneDetailModel;
import com.brinora.data.model.PrivacySettingsPreModel;
import com.brinora.data.model.ProfileActionModel;
import com.brinora.data.model.ProfileInfoModel;
import com.brinora.data.model.SearchResultsModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The app's API requests: each posts the form fields of WebServiceUrlParameters to the URL of
 * UrlGenerator.getRetrofitRequestUrlForPost; uploadImageFile posts a multipart form instead.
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

    /**
     * For the who-shortlisted-me and who-viewed-me lists the members arrive in SEARCHRES, so the
     * caller must call setMatchesResult before reading PROFILEDETAILS.
     */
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

    /**
     * This is the only method whose reply is EditEmailModel, so both the current-e-mail reply and
     * the change result come through it.
     */
    @FormUrlEncoded
    @POST
    Call<EditEmailModel> doEmailChange(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<CommunicationHistoryModel> getCommunicationHistory(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<GalleryModel> getAllPhotos(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * The reply's PHNUMBERSLEFT and PHNUMBERSVIEWED already count this view.
     */
    @FormUrlEncoded
    @POST
    Call<PhoneDetailModel> getPhoneno(@Url String url, @FieldMap Map<String, String> fields);

    /** A reply the screen reads as JSON text. */
    @FormUrlEncoded
    @POST
    Call<String> getStringData(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<HoroscopeGenerationModel> getHoroPrefill(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<HoroscopeModel> doGenerateHoroscope(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * The parts come from RetrofitConnect.Map and RetrofitConnect.body, so addImageFile must run
     * before the addField calls, because addImageFile replaces Map and drops fields added before
     * it.
     */
    @Multipart
    @POST
    Call<String> uploadImageFile(@Url String url, @PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST
    Call<PrivacySettingsPreModel> getPreFillPrivacy(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Call<PaymentDoorstepModel> doDoorStepPayment(@Url String url, @FieldMap Map<String, String> fields);
}
