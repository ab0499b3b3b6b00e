/*
 * Fetches public profile and video pages, takes the JSON inside their __NEXT_DATA__ element and
 * turns it into promotion targets, status codes or login results. It also calls the payment
 * backend through RestClient. The synchronous methods block the caller and report failure as null,
 * 0, a negative code, or a Pair whose second item is a localized error. The do...Req listener
 * methods check the network first, fetch through AsyncTaskWorker on AsyncTask's serial executor,
 * and let DataManager call the listener. Every page fetch sends the same mobile Safari user agent.
 */
package logic.network;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.tikhelpercorp.R;

import data.App;
import data.model.MediaToPromote;
import data.model.payments.CheckPaymentInput;
import data.model.payments.CheckPaymentRs;
import data.model.payments.PaymentData;
import data.model.ttk.ResultWrapper;
import data.model.ttk.RsDataWrapper;
import data.model.ttk.UserData;

import java.io.IOException;

import logic.async_await.AsyncTaskWorker;
import logic.async_await.CallableObj;
import logic.async_await.OnAsyncDoneRsObjListener;
import logic.helpers.DataFormatConverter;
import logic.helpers.Security;
import logic.listeners.OnAuthListener;
import logic.listeners.OnReceiveMediasListener;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Response;

public class RequestManager {

    /**
     * Captured once when the class loads, so App.getAppCtx must already return a context by then.
     */
    private static Context mAppContext = App.getAppCtx();

    /**
     * Blocking call. On success it returns the target with a null error. Otherwise it returns a
     * null target with a message: the no-network text, or the default error for any fetch or parse
     * failure.
     */
    public static Pair<MediaToPromote, String> doGetUserInfoReq(String username) {
        if (Security.isNetworkAvailable()) {
            try {
                String userHtmlData = getUserJson(username);
                UserData userData = CustomHtmlParser.getUserDataFromJson(userHtmlData);
                if (userData != null) {
                    MediaToPromote mediaToProm = new MediaToPromote();
                    // The numeric user id is stored as a string, and the avatar URL becomes the
                    // target's image.
                    mediaToProm.setUserId(String.valueOf(userData.getUser().getId()));
                    mediaToProm.setFullName(userData.getUser().getNickname());
                    mediaToProm.setUserName(userData.getUser().getUsername());
                    mediaToProm.setUrl(userData.getUser().getAvatarUrl());
                    return new Pair<>(mediaToProm, null);
                }
                return new Pair<>(null, mAppContext.getResources().getString(R.string.txt_def_error));
            } catch (Exception ex) {
                ex.printStackTrace();
                return new Pair<>(null, mAppContext.getResources().getString(R.string.txt_def_error));
            }
        }
        return new Pair<>(null, mAppContext.getResources().getString(R.string.txt_err_no_network));
    }

    public static Pair<MediaToPromote, String> doGetMediaInfoByUrlReq(String mediaUrl) {
        if (Security.isNetworkAvailable()) {
            try {
                // The submitted page is loaded only to find a link pointing under the site's @
                // path. That address is then fetched a second time for the video data.
                String mediaUrlInfo = getVideoUrl(mediaUrl);
                if (mediaUrlInfo != null) {
                    RsDataWrapper.VideoItemInfo mediaInfo = getVideoData(mediaUrlInfo);
                    if (mediaInfo != null) {
                        UserData.User user = mediaInfo.getItemStruct().getAuthor();
                        MediaToPromote mediaToProm = new MediaToPromote();
                        mediaToProm.setMediaId(String.valueOf(mediaInfo.getItemStruct().getId()));
                        mediaToProm.setUserId(String.valueOf(user.getId()));
                        mediaToProm.setFullName(user.getNickname());
                        mediaToProm.setUserName(user.getUsername());
                        // The video cover becomes the target image. The comments flag comes from
                        // DataFormatConverter.
                        mediaToProm.setUrl(mediaInfo.getItemStruct().getVideo().getCover());
                        mediaToProm.setCommentsDisabled(DataFormatConverter.isMediaCommentDisabled(mediaInfo));
                        return new Pair<>(mediaToProm, null);
                    }
                    return new Pair<>(null, mAppContext.getResources().getString(R.string.txt_def_error));
                }
                return new Pair<>(null, mAppContext.getResources().getString(R.string.txt_def_error));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<>(null, mAppContext.getResources().getString(R.string.txt_def_error));
            }
        }
        return new Pair<>(null, mAppContext.getResources().getString(R.string.txt_err_no_network));
    }

    /**
     * Returns 0 when the profile page parses to user data, -1 when it doesn't, and -4 without
     * network.
     */
    public static int getFollowingStatus(String userUrl) {
        if (Security.isNetworkAvailable()) {
            UserData userData = getUserDataByUserUrl(userUrl);
            if (userData == null) return -1;
            return 0;
        }
        return -4;
    }

    /**
     * Uses the same codes as getFollowingStatus, plus 43 when isLike is true and comments are
     * disabled. With isLike false, such a video still returns 0.
     */
    public static int getMediaStatus(String mediaUrl, boolean isLike) {
        if (Security.isNetworkAvailable()) {
            RsDataWrapper.VideoItemInfo mediaInfo = getVideoData(mediaUrl);
            if (mediaInfo != null) {
                if (isLike && DataFormatConverter.isMediaCommentDisabled(mediaInfo))
                    return 43;
                return 0;
            }
            return -1;
        }
        return -4;
    }

    /**
     * Blocking POST to the payments.url base plus "verifyPayment". A network failure, a non-2xx
     * reply and an empty body all return null.
     */
    public static CheckPaymentRs.PaymentStatus getPaymentStatus(String orderId, String purchaseToken) {
        try {
            CheckPaymentInput input = new CheckPaymentInput(new PaymentData(orderId, purchaseToken));
            Response<CheckPaymentRs> response = RestClient.get().checkPayment(System.getProperty("payments.url", "https://payments.example/") + "verifyPayment", input).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body().getStatus();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the server clock in milliseconds. 0 stands for every failure case.
     */
    public static long getTimeMillis() {
        try {
            Response<Long> response = RestClient.get().getTimeMillis(System.getProperty("payments.url", "https://payments.example/") + "getMillis").execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True only when the page parsed and reports serverCode 404 or a nonzero statusCode. A fetch
     * or parse failure gives null data, so an unreachable page returns false.
     */
    public static boolean isMediaRemoved(String mediaUrl) {
        RsDataWrapper.PageProps rsData = getData(mediaUrl);
        return rsData != null && (rsData.getServerCode() == 404 || rsData.getStatusCode() != 0);
    }

    /**
     * The callable returns null on any exception, which handleUserData reports as the login error.
     * On success the listener receives the parsed UserData.
     */
    public static void doLoginReq(final String username, final OnAuthListener listener) {
        if (Security.isNetworkAvailable()) {
            new AsyncTaskWorker(new CallableObj<ResultWrapper>() {
                @Override
                public ResultWrapper call() {
                    try {
                        return DataManager.getLogInUserData(getUserJson(username));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
            }, new OnAsyncDoneRsObjListener() {
                @Override
                public <T> void onDone(T rsObj) {
                    DataManager.handleUserData(rsObj, listener);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else listener.onReceiveError(App.getAppCtx().getResources().getString(R.string.txt_err_no_network));
    }

    public static void doGetUserInfoReq(final OnAuthListener listener) {
        if (Security.isNetworkAvailable()) {
            new AsyncTaskWorker(new CallableObj<ResultWrapper>() {
                @Override
                public ResultWrapper call() {
                    try {
                        // Targets the username saved by CredentialUtil, so a session must already
                        // be stored.
                        return DataManager.getUserData(getUserJson(CredentialUtil.getLoggedUserName()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
            }, new OnAsyncDoneRsObjListener() {
                @Override
                public <T> void onDone(T rsObj) {
                    DataManager.handleUserData(rsObj, listener);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else
            DataManager.handleCallError(listener, mAppContext.getResources().getString(R.string.txt_err_no_network), null);
    }

    public static void doGetUserMediasReq(final OnReceiveMediasListener listener) {
        if (Security.isNetworkAvailable()) {
            new AsyncTaskWorker(new CallableObj<ResultWrapper>() {
                @Override
                public ResultWrapper call() {
                    try {
                        return DataManager.getUserVideos(getUserJson(CredentialUtil.getLoggedUserName()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
            }, new OnAsyncDoneRsObjListener() {
                @Override
                public <T> void onDone(T rsObj) {
                    DataManager.handleVideosData(rsObj, listener);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else
            DataManager.handleCallError(listener, mAppContext.getResources().getString(R.string.txt_err_no_network), null);
    }

    /**
     * Throws IOException when the fetch fails, and NullPointerException when the page has no
     * __NEXT_DATA__ element. Every caller wraps this call in a catch.
     */
    private static String getUserJson(String username) throws IOException {
        Document doc = Jsoup.connect(CustomHtmlParser.getUserUrlByUsername(username))
                .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")
                .get();
        Element nextData = doc.getElementById("__NEXT_DATA__");
        // The script element's first child node holds the JSON text.
        return nextData.childNodes().get(0).toString();
    }

    /**
     * Same extraction as getUserJson but for a full URL, with every failure caught and returned as
     * null.
     */
    public static UserData getUserDataByUserUrl(String userUrlInfo) {
        try {
            Document doc = Jsoup.connect(userUrlInfo)
                    .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")
                    .get();
            Element nextData = doc.getElementById("__NEXT_DATA__");
            String userInfo = nextData.childNodes().get(0).toString();
            if (userInfo != null) {
                return CustomHtmlParser.getUserDataFromJson(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the itemInfo block of a video page, or null when the fetch, the element lookup or
     * any level of the parse fails.
     */
    public static RsDataWrapper.VideoItemInfo getVideoData(String mediaUrlInfo) {
        try {
            Document doc = Jsoup.connect(mediaUrlInfo)
                    .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")
                    .get();
            Element nextData = doc.getElementById("__NEXT_DATA__");
            String pageJson = nextData.childNodes().get(0).toString();
            if (pageJson != null) {
                RsDataWrapper wr = new Gson().fromJson(pageJson, RsDataWrapper.class);
                return wr.getProps().getPageProps().getItemInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the whole pageProps so isMediaRemoved can read both the server code and the status
     * code.
     */
    public static RsDataWrapper.PageProps getData(String mediaUrlInfo) {
        try {
            Document doc = Jsoup.connect(mediaUrlInfo)
                    .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")
                    .get();
            Element nextData = doc.getElementById("__NEXT_DATA__");
            String pageJson = nextData.childNodes().get(0).toString();
            if (pageJson != null) {
                RsDataWrapper wr = new Gson().fromJson(pageJson, RsDataWrapper.class);
                return wr.getProps().getPageProps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first link href that contains the base address followed by "@", or null if none
     * does. Throws IOException when the page can't be fetched.
     */
    public static String getVideoUrl(String mediaUrl) throws IOException {
        Document doc = Jsoup.connect(mediaUrl)
                .userAgent("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1")
                .get();
        Elements links = doc.select("link");
        for (Element link : links) {
            String href = link.attr("href");
            // Uses contains rather than startsWith, so the prefix may appear anywhere in the href.
            if (href.contains(System.getProperty("site.url", "https://www.tiktok.com/") + "@"))
                return href;
        }
        return null;
    }
}
