/*
 * Converts parsed page JSON into ResultWrapper objects and routes them to listener callbacks. The
 * get methods parse the page and pair the result with a localized error string when parsing yields
 * nothing. The handle methods take the finished worker result and pass either the response or the
 * error to the listener. handleCallError chooses a message for requests that fail before parsing.
 */
package logic.network;

import com.tikhelpercorp.R;

import data.App;
import data.model.ttk.ResultWrapper;
import data.model.ttk.UserData;
import data.model.ttk.VideoData;

import logic.listeners.OnAuthListener;
import logic.listeners.OnHttpErrListener;
import logic.listeners.OnReceiveMediasListener;

public class DataManager {

    public static ResultWrapper getLogInUserData(String userHtmlData) {
        UserData userData = CustomHtmlParser.getUserDataFromJson(userHtmlData);
        // A login failure gets its own message. getUserData differs only in using the generic
        // error string.
        if (userData == null)
            return new ResultWrapper(App.getAppCtx().getResources().getString(R.string.txt_login_error));
        return new ResultWrapper(userData);
    }

    public static ResultWrapper getUserData(String userHtmlData) {
        UserData userData = CustomHtmlParser.getUserDataFromJson(userHtmlData);
        if (userData == null)
            return new ResultWrapper(App.getAppCtx().getResources().getString(R.string.txt_def_error));
        return new ResultWrapper(userData);
    }

    /**
     * rsObj is null when the worker's callable caught an exception, so that case reports the login
     * error. A non-null object must be a ResultWrapper, or the cast throws.
     */
    public static <T> void handleUserData(T rsObj, OnAuthListener listener) {
        ResultWrapper resultWrapper = null;
        if (rsObj != null) {
            resultWrapper = ((ResultWrapper) rsObj);
        }
        if (resultWrapper != null) {
            if (resultWrapper.getResponse() != null) {
                listener.onReceiveLoggedUser(((UserData) resultWrapper.getResponse()));
            } else {
                listener.onReceiveError(resultWrapper.getError());
            }
        } else {
            listener.onReceiveError(App.getAppCtx().getResources().getString(R.string.txt_login_error));
        }
    }

    public static ResultWrapper getUserVideos(String userHtmlData) {
        VideoData[] mediaData = CustomHtmlParser.getUserVideosFromJson(userHtmlData);
        if (mediaData == null)
            return new ResultWrapper(App.getAppCtx().getResources().getString(R.string.txt_def_error));
        return new ResultWrapper(mediaData);
    }

    public static <T> void handleVideosData(T rsObj, OnReceiveMediasListener listener) {
        ResultWrapper resultWrapper = null;
        if (rsObj != null) {
            resultWrapper = ((ResultWrapper) rsObj);
        }
        if (resultWrapper != null) {
            if (resultWrapper.getResponse() != null) {
                // The cast assumes the wrapper was built by getUserVideos. A wrapper holding
                // UserData would throw ClassCastException here.
                listener.onReceivedMedias(((VideoData[]) resultWrapper.getResponse()));
            } else {
                listener.onReceiveError(resultWrapper.getError());
            }
        } else {
            listener.onReceiveError(App.getAppCtx().getResources().getString(R.string.txt_def_error));
        }
    }

    /**
     * Prefers the error body, then the throwable's message, then the generic string. With errBody
     * and error both null, the listener gets the default error text.
     */
    public static void handleCallError(OnHttpErrListener listener, String errBody, Throwable error) {
        String errorCause = errBody;
        if (errorCause == null) {
            errorCause = error != null ? error.getMessage() : App.getAppCtx().getResources().getString(R.string.txt_def_error);
        }
        listener.onReceiveError(errorCause);
    }
}
