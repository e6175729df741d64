/*
 * Wraps each backend endpoint in a static method that gets a service from the shared Retrofit
 * instance, builds the call and hands it, with the caller's CallBackBase, to send. send enqueues
 * the call and, through post on the main looper, routes the outcome to one of the three callback
 * methods; an optional Reply can first reshape the body or store tokens. Most endpoints read the
 * current access token from UserInfoData at request time, so they need an earlier sign-in.
 * SmsLoginPhone, RegisterPhone and RefreshToken are the calls that write new tokens there. HTTP
 * errors become text through errorMessage, and transport failures through failMessage.
 */
package com.galronix.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galronix.base.CallBackBase;
import com.galronix.data.ErrorData;
import com.galronix.data.LoginStatus;
import com.galronix.data.RegisterStatus;
import com.galronix.data.SignData;
import com.galronix.data.UserInfoData;
import com.google.gson.Gson;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Every network job of the app, over the Retrofit services of this package. Calls run
 * asynchronously and their callbacks run on the main thread: a body goes to onComputeEnd, an
 * empty success to onNormalCallBack, an error, a network failure or a
 * body that its reply can't read to onErrorlCallBack.
 */
public class ServiceManager {
    /**
     * The one place that names the server: the system property "shoplink.server", else the
     * stand-in backend (stubs/java/stubs/backend/BackendServer) on this machine.
     */
    public static String BASE_URL = System.getProperty("shoplink.server", "http://127.0.0.1:8700/");
    static final String ACCEPT = "application/json";
    static final String APPID = "YOUR_APP_ID";
    static final String APPSECRET = "YOUR_APP_SECRET";
    /**
     * Media type for the raw JSON bodies built by json(), used by Push, ShopSetting, OpenShop,
     * Inbound, Modify and Orders.
     */
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The cached instance is shared by every service lookup; only api() reads or replaces it, and
     * it does so under the class lock.
     */
    private static Retrofit retrofit;
    /**
     * Created on first use by post() and bound to the main looper.
     */
    private static Handler handler;

    private static synchronized <T> T api(Class<T> service) {
        // BASE_URL is public and can be reassigned, so the cached instance is rebuilt whenever its
        // base URL no longer matches the field, and a new server takes effect on the next call.
        // Only the scalars converter is installed, so replies arrive as plain strings and any JSON
        // parsing happens in a Reply or in the caller.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create()).build();
        }
        return retrofit.create(service);
    }

    /** Turns a successful body into what the caller's onComputeEnd expects. */
    private interface Reply {
        /**
         * Any exception thrown here makes send report the fixed "无数据" error instead of calling
         * onComputeEnd.
         */
        String apply(String body) throws Exception;
    }

    /**
     * Read when the request is built, so a call started after a refresh or login uses the new
     * token.
     */
    private static String token() {
        return UserInfoData.getInstance().getToken();
    }

    private static RequestBody json(String json) {
        return RequestBody.create(JSON, json);
    }

    private static void send(Call<String> call, CallBackBase cb) {
        // Without a Reply, the raw body reaches onComputeEnd unchanged.
        send(call, cb, null);
    }

    private static void send(Call<String> call, final CallBackBase cb, final Reply reply) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, final Response<String> response) {
                final String body = response.body();
                // Both values are read in the network callback and captured as finals for the
                // posted runnable. For a failed response body() is null, and the text comes from
                // the error body, which errorMessage reads.
                final String error = response.isSuccessful() ? null : errorMessage(response);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in this order: an HTTP error wins, then a null or empty
                        // body counts as a plain success (a 204 reply gives a null body), and only
                        // a non-empty body goes through the Reply.
                        if (error != null) {
                            if (cb != null) cb.onErrorlCallBack(error);
                        } else if (TextUtils.isEmpty(body)) {
                            if (cb != null) cb.onNormalCallBack();
                        } else {
                            String value;
                            try {
                                value = reply == null ? body : reply.apply(body);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // For example, a login body without a data object makes the Reply
                                // throw a NullPointerException and ends here. The return keeps
                                // onComputeEnd from also running.
                                if (cb != null) cb.onErrorlCallBack("无数据");
                                return;
                            }
                            // Exceptions thrown by the caller's own handler are only printed, so
                            // they do not escape into the main looper's dispatch and never turn
                            // into a second callback.
                            try {
                                if (cb != null) cb.onComputeEnd(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<String> c, final Throwable t) {
                // Transport failures, such as a refused connection, an unknown host or a timeout,
                // arrive here instead of in onResponse.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) cb.onErrorlCallBack(failMessage(t));
                    }
                });
            }
        });
    }

    /**
     * Synchronized so that concurrent first callers create a single handler. Every callback is
     * queued on the main looper in the order it was posted.
     */
    private static synchronized void post(Runnable r) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }

    /** The server's message from the ErrorData body, else the HTTP reason ("Not Found"). */
    private static String errorMessage(Response<String> response) {
        String msg = null;
        try {
            // A null error body, a body that is not JSON or a read failure all land in the empty
            // catch and leave msg null. An error reply whose body is {"message":"..."} yields that
            // text, which is what the wrong-code SMS login test expects to see on screen.
            ErrorData error = new Gson().fromJson(response.errorBody().string(), ErrorData.class);
            if (error != null) msg = error.message;
        } catch (Exception e) {
        }
        // An empty server message also falls back to the HTTP reason phrase.
        return TextUtils.isEmpty(msg) ? response.message() : msg;
    }

    /** Keeps the words callers test: "failed to connect", "Unable to resolve", "timeout". */
    private static String failMessage(Throwable t) {
        StringBuilder sb = new StringBuilder();
        // Walks from t through each cause. Each link adds its own message, with a standard phrase
        // put in front when its type is one of the three and the message lacks that phrase. Links
        // are joined with " / ". For example, a ConnectException "Connection refused" with no
        // cause gives "failed to connect: Connection refused". A link with a null message
        // contributes the text "null".
        for (Throwable c = t; c != null; c = c.getCause()) {
            String m = String.valueOf(c.getMessage());
            if (c instanceof ConnectException && !m.contains("failed to connect")) sb.append("failed to connect: ");
            else if (c instanceof UnknownHostException && !m.contains("Unable to resolve")) sb.append("Unable to resolve host: ");
            else if (c instanceof SocketTimeoutException && !m.contains("timeout")) sb.append("timeout: ");
            sb.append(m).append(c.getCause() != null ? " / " : "");
        }
        return sb.toString();
    }

    private static void storeTokens(String token, String refreshToken) {
        // Both tokens are always set together, so the stored pair comes from one reply.
        UserInfoData.getInstance().setToken(token);
        UserInfoData.getInstance().setRefresh_token(refreshToken);
    }

    // ---- accounts and profile ----

    public static void LoginPhone(String mobile, String password, CallBackBase cb) {
        // No Reply here: the raw login body goes to the caller, and nothing is stored in
        // UserInfoData.
        send(api(LoginPhoneService.class).LoginPhone(APPID, APPSECRET, mobile, password), cb);
    }

    /** Stores the new tokens and hands the caller the bare access token. */
    public static void SmsLoginPhone(String mobile, String code, CallBackBase cb) {
        send(api(LoginPhoneService.class).SmsLoginPhone(APPID, APPSECRET, mobile, code), cb, new Reply() {
            @Override
            public String apply(String body) {
                LoginStatus status = new Gson().fromJson(body, LoginStatus.class);
                // Stored before returning, so UserInfoData already holds the new pair by the time
                // onComputeEnd runs.
                storeTokens(status.data.token, status.data.refresh_token);
                return status.data.token;
            }
        });
    }

    /** Stores the tokens of the new account; the caller reads them through UserInfoData. */
    public static void RegisterPhone(String mobile, String password, CallBackBase cb) {
        // The two literal strings are passed as fixed arguments ahead of the user's number and
        // password.
        send(api(RegisterPhoneService.class).RegisterPhone(APPID, APPSECRET, "password", "mobile", mobile, password), cb, new Reply() {
            @Override
            public String apply(String body) {
                RegisterStatus status = new Gson().fromJson(body, RegisterStatus.class);
                storeTokens(status.data.token, status.data.refresh_token);
                // Unlike SmsLoginPhone, the caller gets the whole body, not just the token.
                return body;
            }
        });
    }

    /** Stores the new pair and hands the caller the ready Authorization value. */
    public static void RefreshToken(CallBackBase cb) {
        // Sends the stored refresh token. If the reply has no data object, storeTokens is never
        // reached, the old pair stays, and the caller gets the error callback.
        send(api(RefreshTokenService.class).RefreshToken(ACCEPT, APPID, APPSECRET, UserInfoData.getInstance().getRefresh_token()), cb, new Reply() {
            @Override
            public String apply(String body) {
                LoginStatus status = new Gson().fromJson(body, LoginStatus.class);
                storeTokens(status.data.token, status.data.refresh_token);
                return "Bearer " + status.data.token;
            }
        });
    }

    public static void GetUserInfo(String token, CallBackBase cb) {
        // Takes the token as an argument instead of calling token(), so a caller can send a token
        // other than the stored one. The logout test uses this to try its saved token after
        // logging out.
        send(api(GetUserInfoService.class).GetUserInfo(token, ACCEPT), cb);
    }

    public static void Logout(String token, CallBackBase cb) {
        // Also takes an explicit token, so the session to end is chosen by the caller.
        send(api(LogoutService.class).Logout(token), cb);
    }

    public static void ResetPassword(String code, String mobile, String password, CallBackBase cb) {
        send(api(LogoutService.class).ResetPassword(token(), ACCEPT, code, mobile, password), cb);
    }

    public static void GetCode(String type, String mobile, String signtype, CallBackBase cb) {
        send(api(CommonService.class).GetCode(ACCEPT, type, mobile, signtype), cb);
    }

    public static void verifyCode(String type, String mobile, String code, CallBackBase cb) {
        send(api(CommonService.class).verifyCode(ACCEPT, type, mobile, code), cb);
    }

    public static void BindPhone(String mobile, String password, CallBackBase cb) {
        send(api(RegisterPhoneService.class).BindPhone(token(), ACCEPT, mobile, password), cb);
    }

    /** type 0 avatar, 1 nickname, 6 WeChat pay code, 7 Alipay pay code. */
    public static void UpdateUserInfo(String token, String value, int type, CallBackBase cb) {
        UserUpdateService service = api(UserUpdateService.class);
        Call<String> call;
        // type picks the endpoint. Any other value, such as 2, sends nothing and reports the error
        // directly on the calling thread before this method returns, not through post.
        if (type == 0) call = service.updateavatar(token, ACCEPT, value);
        else if (type == 1) call = service.updatenickname(token, ACCEPT, value);
        else if (type == 6) call = service.updateWePayCode(token, ACCEPT, value);
        else if (type == 7) call = service.updateAliPayCode(token, ACCEPT, value);
        else {
            if (cb != null) cb.onErrorlCallBack("unknown update type " + type);
            return;
        }
        send(call, cb);
    }

    public static void UploadImg(String localPath, String category, CallBackBase cb) {
        File file = new File(localPath);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // A category of "avatar" gives "/api/v1/pictures/upload?type=avatar"; a null or empty
        // category gives the bare path.
        String url = "/api/v1/pictures/upload" + (TextUtils.isEmpty(category) ? "" : "?type=" + category);
        send(api(UserUpdateService.class).uploadMemberIcon(url, token(), ACCEPT, part), cb);
    }

    public static void GetExtends(String url, CallBackBase cb) {
        send(api(UserUpdateService.class).GetExtends(url, token(), ACCEPT), cb);
    }

    /** Sends the sign-up form kept in SignData. */
    public static void UploadExtends(String url, CallBackBase cb) {
        // Reads the shared SignData form at call time. Each image id is made a string with "" +,
        // so all seven image entries must be set; a missing one throws a NullPointerException
        // here, on the calling thread, before any request exists. "personal" is sent as a fixed
        // value.
        SignData.Sign s = SignData.getInstance().data;
        send(api(UserUpdateService.class).UploadExtends(url, token(), ACCEPT, s.linker_name, s.linker_mobile, s.linker_email,
                "" + s.img_license_id.id, "" + s.img_special_id.id, "" + s.img_legalA_id.id, "" + s.img_legalB_id.id,
                "" + s.img_shop_id.id, "" + s.img_sign_id.id, "" + s.img_other_id.id,
                "personal", s.bank_province, s.bank_city, s.bank_name, s.bank_username, s.bank_account, s.ali_account, s.description), cb);
    }

    // ---- configs, messages ----

    public static void GetAPPVersion(CallBackBase cb) {
        send(api(CommonService.class).GetAPPVersion(ACCEPT, token()), cb);
    }

    public static void GetConfigs(String version, CallBackBase cb) {
        // A null version sends an empty version parameter rather than the text "null".
        send(api(CommonService.class).GetConfigs("/api/v1/configs?version=" + (version == null ? "" : version), ACCEPT, token()), cb);
    }

    public static void GetGroups(CallBackBase cb) {
        send(api(GroupsService.class).GetGroups("/api/v1/groups", token(), ACCEPT), cb);
    }

    public static void GetMessages(CallBackBase cb) {
        send(api(MessageService.class).GetMessages(token(), ACCEPT), cb);
    }

    public static void Push(String json, CallBackBase cb) {
        // The string is sent exactly as given, with the JSON media type; nothing here checks that
        // it parses.
        send(api(CommonService.class).Push(ACCEPT, token(), json(json)), cb);
    }

    // ---- shops and staff ----

    public static void ShopSetting(String json, CallBackBase cb) {
        send(api(ShopService.class).ShopSetting(token(), ACCEPT, json(json)), cb);
    }

    public static void ShopSetting(String url, String json, CallBackBase cb) {
        // Same request as the one-argument overload, except that the caller supplies the target
        // path.
        send(api(ShopService.class).ShopSetting(url, token(), ACCEPT, json(json)), cb);
    }

    public static void OpenShop(String json, CallBackBase cb) {
        send(api(ShopService.class).OpenShop(token(), ACCEPT, json(json)), cb);
    }

    public static void GetShopList(CallBackBase cb) {
        send(api(ShopService.class).GetShopList(token(), ACCEPT), cb);
    }

    public static void CloseShop(String url, CallBackBase cb) {
        send(api(ShopService.class).CloseShop(url, token(), ACCEPT), cb);
    }

    public static void DeleteShop(String url, CallBackBase cb) {
        send(api(ShopService.class).DeleteShop(url, token(), ACCEPT), cb);
    }

    /** The scanned shop QR text is the join path itself; one that leads off this server's host is refused. */
    public static void GetShopQRCode(String url, CallBackBase cb) {
        // Both URLs are reduced to their root (scheme, host and port) and compared. A relative
        // path resolves onto BASE_URL and passes. An absolute URL on another host or port has a
        // different root and is refused. resolve returns null for text that cannot become an HTTP
        // URL, such as another scheme, and that is refused too.
        HttpUrl base = HttpUrl.parse(BASE_URL), target = base.resolve(url);
        if (target == null || !target.resolve("/").equals(base.resolve("/"))) {
            // Reported directly on the calling thread; no request is made.
            if (cb != null) cb.onErrorlCallBack("当前不支持该类型二维码");
            return;
        }
        send(api(ShopService.class).Entry(url, token(), ACCEPT), cb);
    }

    public static void GetShopStaff(String url, CallBackBase cb) {
        send(api(ShopService.class).GetUsers(url, token(), ACCEPT), cb);
    }

    public static void SetUserRole(String url, String role, CallBackBase cb) {
        send(api(ShopService.class).SetUserRole(url, token(), ACCEPT, role), cb);
    }

    public static void DismissUser(String url, CallBackBase cb) {
        send(api(ShopService.class).DismissUser(url, token(), ACCEPT), cb);
    }

    public static void ChangeShop(String url, CallBackBase cb) {
        send(api(ShopService.class).ChangeShop(url, token(), ACCEPT), cb);
    }

    // ---- commodities and presets ----

    public static void GetCommoditys(String url, CallBackBase cb) {
        send(api(GetModelsService.class).GetCommoditys(url, token(), ACCEPT), cb);
    }

    public static void GetInCommodityForSN(String sn, CallBackBase cb) {
        // The serial number goes straight into the path of the projects endpoint.
        send(api(GetModelsService.class).GetCommodity("/api/v1/projects/sn/" + sn, token(), ACCEPT), cb);
    }

    public static void GetCommodityForSN(String shopId, String sn, CallBackBase cb) {
        // Looks up stock in one shop by serial number through a query parameter, unlike
        // GetInCommodityForSN.
        send(api(ShopService.class).GetShopStock("/api/v1/shops/" + shopId + "/stock?sn=" + sn, token(), ACCEPT), cb);
    }

    /** The field definitions of the user's mould. */
    public static void GetModels(CallBackBase cb) {
        send(api(GetModelsService.class).GetModels("/api/v1/fields", token(), ACCEPT), cb);
    }

    public static void GetFeldsVialues(String shopId, String fieldId, CallBackBase cb) {
        send(api(BrandsService.class).GetFeldsVialues("/api/v1/fields/" + fieldId + "/values?shop_id=" + shopId, token(), ACCEPT), cb);
    }

    public static void AddFeldsVialue(String shopId, String fieldId, String value, CallBackBase cb) {
        send(api(BrandsService.class).AddFeldsVialue("/api/v1/fields/" + fieldId + "/values?shop_id=" + shopId, token(), ACCEPT, fieldId, value), cb);
    }

    public static void DeleteFeldsVialue(String valueId, CallBackBase cb) {
        send(api(BrandsService.class).DeleteFeldsVialue("/api/v1/fields/values/" + valueId, token(), ACCEPT), cb);
    }

    public static void GetBrands(String shopId, CallBackBase cb) {
        send(api(BrandsService.class).GetBrands("/api/v1/brands?shop_id=" + shopId, token(), ACCEPT), cb);
    }

    public static void AddBrands(String title, String name, String owner_id, String shop_id, CallBackBase cb) {
        send(api(BrandsService.class).AddBrands(token(), ACCEPT, title, name, owner_id, shop_id), cb);
    }

    public static void DelBrands(String id, CallBackBase cb) {
        send(api(BrandsService.class).DeleteBrands("/api/v1/brands/" + id, token(), ACCEPT), cb);
    }

    public static void GetSupplierss(String shopId, CallBackBase cb) {
        // Reuses BrandsService.GetBrands; only the path makes this a supplier list.
        send(api(BrandsService.class).GetBrands("/api/v1/suppliers?shop_id=" + shopId, token(), ACCEPT), cb);
    }

    public static void AddSupplierss(String nickname, String owner_id, String shop_id, CallBackBase cb) {
        send(api(BrandsService.class).AddSupplierss(token(), ACCEPT, nickname, owner_id, shop_id), cb);
    }

    public static void DelSuppliers(String id, CallBackBase cb) {
        // Reuses the brand delete call with the suppliers path.
        send(api(BrandsService.class).DeleteBrands("/api/v1/suppliers/" + id, token(), ACCEPT), cb);
    }

    public static void Inbound(String json, CallBackBase cb) {
        send(api(GetModelsService.class).Inbound(token(), ACCEPT, json(json)), cb);
    }

    public static void Modify(String projectId, String json, CallBackBase cb) {
        send(api(GetModelsService.class).Modify("/api/v1/projects/" + projectId, token(), ACCEPT, json(json)), cb);
    }

    public static void Complete(String modelId, CallBackBase cb) {
        send(api(GetModelsService.class).Complete("/api/v1/projects/" + modelId + "/complete", token(), ACCEPT), cb);
    }

    public static void DeleteGroups(String shopId, String groupId, CallBackBase cb) {
        send(api(GroupsService.class).DeleteGroups("/api/v1/shops/" + shopId + "/groups/" + groupId, token(), ACCEPT), cb);
    }

    /** The goods groups that have no barcode yet (UnBindActivity). */
    public static void GetUnBindGroups(String url, CallBackBase cb) {
        send(api(GroupsService.class).GetUnBindGroups(url, token(), ACCEPT), cb);
    }

    public static void GroupBindSN(String url, String main_sn, String sub_sn, CallBackBase cb) {
        send(api(GroupsService.class).GroupBindSN(url, token(), ACCEPT, main_sn, sub_sn), cb);
    }

    public static void GetMoneyNo(String shopId, CallBackBase cb) {
        send(api(ShopService.class).GetMoneyNo("/api/v1/shops/" + shopId + "/sns", token(), ACCEPT), cb);
    }

    // ---- orders, payment, after-sale, statistics ----

    public static void Orders(String json, CallBackBase cb) {
        send(api(PayService.class).Orders(token(), ACCEPT, json(json)), cb);
    }

    /** type "pay" pays an order, "change" the difference of an exchange (orderId is then the change id). */
    public static void Pay(String orderId, String authcode, String type, CallBackBase cb) {
        // For orderId "12", type "change" gives "/api/v1/orders/changes/12/pay". Any other value,
        // null included, gives "/api/v1/orders/12/pay". The type is also passed along as an
        // argument.
        String url = "change".equals(type) ? "/api/v1/orders/changes/" + orderId + "/pay" : "/api/v1/orders/" + orderId + "/pay";
        send(api(PayService.class).Pay(url, authcode, type, token(), ACCEPT), cb);
    }

    public static void OrderState(String orderId, CallBackBase cb) {
        send(api(PayService.class).OrderState("/api/v1/orders/" + orderId + "/state", token(), ACCEPT), cb);
    }

    public static void OrderClose(String orderId, CallBackBase cb) {
        send(api(PayService.class).OrderClose("/api/v1/orders/" + orderId, token(), ACCEPT), cb);
    }

    /** type "" is cash, "wechat" or "alipay" the shop's own pay code. */
    public static void CashPay(String orderId, String type, CallBackBase cb) {
        // An empty or null type gives ".../cash", while "wechat" gives ".../cash?type=wechat".
        String url = "/api/v1/orders/" + orderId + "/cash" + (TextUtils.isEmpty(type) ? "" : "?type=" + type);
        send(api(PayService.class).CashPay(url, token(), ACCEPT), cb);
    }

    public static void GetOrderForSN(String url, CallBackBase cb) {
        // Sends the same request as GetShopOrders; only the url the caller builds differs.
        send(api(ShopService.class).GetOrders(url, token(), ACCEPT), cb);
    }

    public static void GetShopOrders(String url, CallBackBase cb) {
        send(api(ShopService.class).GetOrders(url, token(), ACCEPT), cb);
    }

    public static void OrdersChange(String url, String count, String newShopId, String newProjectId, String newCount,
                                    String newDiscount, String reason, CallBackBase cb) {
        send(api(OrdersService.class).OrdersChange(url, token(), ACCEPT, count, newShopId, newProjectId, newCount, newDiscount, reason), cb);
    }

    public static void OrderChange(String url, CallBackBase cb) {
        send(api(PayService.class).OrderChange(url, token(), ACCEPT), cb);
    }

    public static void CommonUrl(String url, CallBackBase cb) {
        send(api(UserUpdateService.class).CommonGet(url, token(), ACCEPT), cb);
    }

    public static void RefundOrder(String orderId, String groupId, String count, String reason, CallBackBase cb) {
        // The service gets reason before count, the reverse of this method's parameter order.
        // BusinessRefundOrder already takes them in the service's order.
        send(api(PayService.class).RefundOrder("/api/v1/orders/" + orderId + "/projects/" + groupId + "/refund", token(), ACCEPT, reason, count), cb);
    }

    public static void BusinessRefundOrder(String shopId, String groupId, String reason, String count, CallBackBase cb) {
        send(api(ShopService.class).RefundOrder("/api/v1/shops/" + shopId + "/projects/" + groupId + "/refund", token(), ACCEPT, reason, count), cb);
    }

    public static void GetOrders(String url, CallBackBase cb) {
        send(api(GetModelsService.class).GetOrders(url, token(), ACCEPT), cb);
    }

    public static void GetSales(String url, CallBackBase cb) {
        // GetSales, GetBusinessRecords, GetStatistics and GetDownStatistics send the same request;
        // the url the caller builds alone selects the report.
        send(api(StatisticsService.class).GetStatistics(url, token(), ACCEPT), cb);
    }

    public static void GetBusinessRecords(String url, CallBackBase cb) {
        send(api(StatisticsService.class).GetStatistics(url, token(), ACCEPT), cb);
    }

    public static void GetStatistics(String url, CallBackBase cb) {
        send(api(StatisticsService.class).GetStatistics(url, token(), ACCEPT), cb);
    }

    public static void GetDownStatistics(String url, CallBackBase cb) {
        send(api(StatisticsService.class).GetStatistics(url, token(), ACCEPT), cb);
    }
}
