/*
 * Declares the Retrofit endpoints of the event backend and builds the client that calls them.
 * ApiFactory, reached as RemoteApi.Companion, configures OkHttp and Gson and creates the proxy,
 * whose methods each return a Call that the caller executes or enqueues. All endpoints except
 * sendBeaconStatistics and getAttendeeIdentity give absolute URLs, which Retrofit uses as they
 * stand, while those two relative paths resolve against the base URL. DefaultImpls fills in
 * default coordinates for installDevice when they are omitted.
 */
package app.remote;

import app.beacons.BeaconStatistic;
import app.json.DateTypeAdapter;
import app.model.AbstractsData;
import app.model.AppSettings;
import app.model.Exhibitor;
import app.model.Faculty;
import app.model.Intervention;
import app.model.PushMessage;
import app.response.AbstractsListResponse;
import app.response.AttendeeResponse;
import app.response.BeaconsResponse;
import app.response.FilesResponse;
import app.response.IdentityResponse;
import app.response.SessionsResponse;
import app.response.SplashResponse;
import app.response.VisitsResponse;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Interface holding the definitions for communicating with the backend.
 */
public interface RemoteApi {
    /**
     * Lets callers reach the factory as RemoteApi.Companion.createApi().
     */
    ApiFactory Companion = ApiFactory.instance;

    /**
     * Singleton instance of the factory to create instances of the
     * API service class.
     */
    final class ApiFactory {
        /**
         * The single shared factory instance, created when the class is loaded.
         */
        static final ApiFactory instance = new ApiFactory();

        private ApiFactory() { }

        /**
         * Create the API service.
         */
        public final RemoteApi createApi() {
            // The logging interceptor is set to NONE and so logs nothing. Connect, read and write
            // timeouts are Integer.MAX_VALUE milliseconds, about 24.8 days each.
            OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)).connectTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS).readTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS).writeTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS);
            // The setting remote.api.url (a root such as http://127.0.0.1:8080) sends every request
            // there with its path and query unchanged.
            String root = System.getProperty("remote.api.url");
            // Without the property, requests go to the URLs exactly as they are declared.
            if (root != null) {
                HttpUrl target = HttpUrl.get(root);
                // Added after the logging interceptor, so logging sees each request before its
                // host is rewritten.
                client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()).build()));
            }
            // The base URL ends in a slash, so a relative path such as ext/mobile/APIV6.ashx is
            // appended under signup/. Gson skips static and transient fields and converts Date
            // values through DateTypeAdapter.
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://secure.conference.example/signup/").client(client.build()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT).registerTypeAdapter(Date.class, new DateTypeAdapter()).create())).build();
            return retrofit.create(RemoteApi.class);
        }
    }

    final class DefaultImpls {
        /**
         * Mask bit 2 marks an omitted longitude and bit 4 an omitted latitude, and each omitted
         * value is replaced by "0". For example, mask 6 sends both as "0". deviceId has no default
         * and is always passed as given, and a non-null superCall throws instead.
         */
        public static Call installDevice$default(RemoteApi api, String deviceId, String longitude, String latitude, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: installDevice");
            }
            return api.installDevice(deviceId, (mask & 2) != 0 ? "0" : longitude, (mask & 4) != 0 ? "0" : latitude);
        }
    }

    /**
     * The file parameter is empty in the URL, and Retrofit appends mobilehash to the existing
     * query string.
     */
    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=")
    Call<FilesResponse> getFileList(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=splash")
    Call<SplashResponse> getSplash();

    /**
     * The only request here with no parameters other than the fixed URL, which carries cache=0.
     */
    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=splashList&cache=0")
    Call<List<String>> getSplashList();

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=settings")
    Call<AppSettings> getSettings(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=faculties")
    Call<List<Faculty>> getFaculties(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=sessions")
    Call<SessionsResponse> getSessions(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=abstracts")
    Call<AbstractsData> getAbstracts(@Query("mobilehash") String mobileHash);

    /**
     * sinceDate is sent as given, and its format is not checked here.
     */
    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=abstractslist")
    Call<AbstractsListResponse> getAbstractsSince(@Query("mobilehash") String mobileHash, @Query("since") String sinceDate);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=bravano")
    Call<List<Exhibitor>> getBravano(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=beacons")
    Call<BeaconsResponse> getBeacons(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=interventions")
    Call<List<Intervention>> getInterventions(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=myvisits")
    Call<VisitsResponse> getMyVisits(@Query("mobilehash") String mobileHash);

    @GET("https://secure.conference.example/signup/ext/mobile/APIV5.ashx?e=1466&file=push&device=android")
    Call<List<PushMessage>> getPushMessages(@Query("mobilehash") String mobileHash);

    /**
     * Relative path, resolved against the base URL. The list is serialized by Gson as the JSON
     * request body.
     */
    @POST("ext/mobile/APIV6.ashx?e=1466&file=beacons&cache=0&statistic=1")
    Call<Unit> sendBeaconStatistics(@Body List<BeaconStatistic> beaconStats);

    @GET("https://secure.conference.example/signup/ext/mobile/attendee.ashx?e=1466")
    Call<AttendeeResponse> getAttendee(@Query("signhash") String signHash);

    /**
     * The second relative path. It is the only identity call that uses a GET.
     */
    @GET("ext/mobile/Attendee.ashx?e=1466&op=identity&device=android")
    Call<IdentityResponse> getAttendeeIdentity(@Query("signhash") String signHash, @Query("token") String token);

    /**
     * A POST with no body, where all data travels in the query string.
     */
    @POST("https://secure.conference.example/signup/ext/mobile/attendee.ashx?e=1466")
    Call<IdentityResponse> verifyAttendee(@Query("code") String code, @Query("phone") String devicePhoneNumber);

    @POST("https://secure.conference.example/signup/ext/mobile/attendee.ashx?e=1466&device=android")
    Call<IdentityResponse> loginAttendee(@Query("login") String name, @Query("pwd") String password, @Query("token") String pushNotificationToken);

    /**
     * Entries of the map become extra query parameters next to the named ones, and Retrofit
     * rejects a null key or value in the map.
     */
    @POST("https://secure.conference.example/signup/ext/mobile/callback.aspx?e=1466&device=android")
    Call<Void> sendCallbackData(
        @QueryMap Map<String, String> callbacks,
        @Query("mobilehash") String mobileHash,
        @Query("deviceID") String deviceId);

    /**
     * Same endpoint as sendCallbackData, but it sends only the device and page and accepts any
     * JSON response.
     */
    @POST("https://secure.conference.example/signup/ext/mobile/callback.aspx?e=1466&device=android")
    Call<Object> sendCallback(@Query("deviceID") String deviceId, @Query("page") String page);

    @POST("https://secure.conference.example/signup/ext/mobile/callback.aspx?e=1466&device=android")
    Call<Void> sendNote(@QueryMap Map<String, String> callbacks, @Query("note") String note, @Query("mobilehash") String mobileHash, @Query("deviceID") String deviceId);

    @POST("https://secure.conference.example/signup/ext/mobile/eval.aspx?e=1466&type=question&device=android")
    Call<Void> postQuestion(@Query("intervention") String intervention, @Query("question") String question, @Query("deviceID") String deviceId);

    /**
     * Retrofit leaves out a query parameter whose argument is null, so a null evalScore or comment
     * is simply not sent.
     */
    @POST("https://secure.conference.example/signup/ext/mobile/eval.aspx?e=1466")
    Call<Void> submitEvaluation(@Query("type") String evaluationType, @Query("id") String evalId, @Query("eval") Integer evalScore, @Query("comments") String comment, @Query("mobilehash") String mobileHash, @Query("deviceID") String deviceId);

    /**
     * Calling through DefaultImpls lets longitude and latitude fall back to "0".
     */
    @POST("https://secure.conference.example/signup/ext/mobile?e=1466&action=install&device=android")
    Call<Void> installDevice(@Query("id") String deviceId, @Query("long") String longitude, @Query("lat") String latitude);

    /**
     * Same endpoint and parameters as sendCallbackData, declared as a separate method.
     */
    @POST("https://secure.conference.example/signup/ext/mobile/callback.aspx?e=1466&device=android")
    Call<Void> sendCallbackExtras(@QueryMap Map<String, String> callbacks, @Query("mobilehash") String mobileHash, @Query("deviceID") String deviceId);

    /**
     * Multipart request whose only part is the selfie, with the identifiers sent in the query
     * string rather than as parts.
     */
    @Multipart
    @POST("https://secure.conference.example/signup/ext/mobile/selfie.aspx?e=1466&device=android")
    Call<Void> uploadSelfie(@Part MultipartBody.Part selfie, @Query("mobilehash") String mobileHash, @Query("deviceID") String deviceId);
}
