/*
 * Builds profile and video page addresses from the site.url system property and turns the JSON
 * embedded in those pages into model objects. getJsonObj does the Gson parsing and reports any
 * failure as null. The two extractors walk props and pageProps down to the user info or the video
 * array.
 */
package logic.network;

import com.google.gson.Gson;

import data.model.ttk.RsDataWrapper;
import data.model.ttk.UserData;
import data.model.ttk.VideoData;

public class CustomHtmlParser {

    //UTILITY
    public static String getUserUrlByUsername(String username) {
        // For username "abc" this yields the base followed by "@abc/". The base therefore has to
        // end in a slash.
        return System.getProperty("site.url", "https://www.tiktok.com/") + "@" + username + "/";
    }

    public static String getVideoUrlById(String accountName, String videoId) {
        return System.getProperty("site.url", "https://www.tiktok.com/") + "@" + accountName + "/video/" + videoId;
    }

    public static RsDataWrapper getJsonObj(String body) {
        RsDataWrapper result = null;
        try {
            if (body != null) {
                Gson gson = new Gson();
                result = gson.fromJson(body, RsDataWrapper.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static UserData getUserDataFromJson(String userHttpBody) {
        RsDataWrapper obj = getJsonObj(userHttpBody);
        if (obj != null) {
            // Only the wrapper is null-checked. A missing props or pageProps level throws
            // NullPointerException to the caller.
            return obj.getProps().getPageProps().getPropsData().getUserInfo();
        }
        return null;
    }

    public static VideoData[] getUserVideosFromJson(String userHttpBody) {
        RsDataWrapper obj = getJsonObj(userHttpBody);
        if (obj != null) {
            return obj.getProps().getPageProps().getVideoData();
        }
        return null;
    }
}
