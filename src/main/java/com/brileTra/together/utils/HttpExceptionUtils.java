/*
 * The checks run from most specific to most general. The last one passes through the exception's
 * own message.
 */
package com.brileTra.together.utils;

import com.brileTra.together.bean.AgainLoginBean;
import com.google.gson.JsonParseException;

import org.greenrobot.eventbus.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a request failure into the text shown to the user. A 401 means the token expired: it
 * posts AgainLoginBean (SplashActivity logs out) and answers Constants.TOKEN_EXPIRED_FLAG.
 */
public class HttpExceptionUtils {
    public static String FilterHttpException(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return Constants.HTTPTIMEOUT;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code == 401) {
                // Posted before returning, so the logout happens even if the caller ignores the
                // returned flag.
                EventBus.getDefault().post(new AgainLoginBean());
                return Constants.TOKEN_EXPIRED_FLAG;
            }
            // For example, 503 gives HTTPTI500, while 404 or 403 gives NETSTATUSERROR.
            return code >= 500 ? Constants.HTTPTI500 : Constants.NETSTATUSERROR;
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return Constants.NETSTATUSERROR;
        }
        if (e instanceof JsonParseException) {
            return Constants.DATA_EXCEPTION;
        }
        // A null throwable fails every instanceof test above and lands here, as does any other
        // exception without a message; both give DATA_EXCEPTION.
        return e == null || e.getMessage() == null ? Constants.DATA_EXCEPTION : e.getMessage();
    }
}
