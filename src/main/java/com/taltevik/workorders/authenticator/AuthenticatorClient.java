package com.taltevik.workorders.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.ForbiddenException;
import com.taltevik.workorders.exceptions.InvalidCredentialsException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.requests.AuthenticationRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in and refreshes tokens through AuthenticationRequest on the application's Volley queue,
 * and turns the server's answer into the Bundle that the login and account code read. Both calls
 * block, so they must run off the main thread.
 */
public class AuthenticatorClient {
    private final Context mContext;

    public AuthenticatorClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Rejected credentials give a failed result with no message, so the login screen shows its
     * own "incorrect email or password"; HTTP 415 gives the upgrade_required message. Other
     * failures are thrown.
     *
     * @return status and message of the answer, plus its data: tokens, expiry, user id, display
     * name, resource and AWS keys
     */
    public Bundle login(String username, String password) throws InterruptedException,
            DeletedResourceException, UnauthorizedException, ForbiddenException, UnknownException,
            JSONException {
        try {
            String response = AuthenticationRequest.getLoginInstance(mContext, username, password)
                    .getResponse(getRequestQueue());
            return toBundle(new JSONObject(response));
        } catch (InvalidCredentialsException e) {
            return failure(null, e.getMessage());
        } catch (UpgradeRequiredException e) {
            return failure(mContext.getString(R.string.upgrade_required), e.getMessage());
        }
    }

    /**
     * @return the same keys as login, with the new access token, refresh token and expiry
     */
    public Bundle refreshToken(String refreshToken) throws InterruptedException,
            DeletedResourceException, InvalidCredentialsException, UnauthorizedException,
            ForbiddenException, UpgradeRequiredException, UnknownException, JSONException {
        String response = AuthenticationRequest.getRefreshTokenInstance(mContext, refreshToken)
                .getResponse(getRequestQueue());
        return toBundle(new JSONObject(response));
    }

    private RequestQueue getRequestQueue() {
        return ((GranularApplication) mContext).getVolleyQueue();
    }

    private static Bundle failure(String message, String logMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(Config.Key.STATUS, "error");
        bundle.putString(Config.Key.MESSAGE, message);
        bundle.putString(Config.Key.LOG_MESSAGE, logMessage);
        return bundle;
    }

    /**
     * status and message come from the top level of the answer, everything else from its "data"
     * object. expires_in is kept as an int; aws_ses becomes a nested Bundle.
     */
    private static Bundle toBundle(JSONObject response) {
        Bundle bundle = new Bundle();
        bundle.putString(Config.Key.STATUS, getString(response, Config.Key.STATUS));
        bundle.putString(Config.Key.MESSAGE, getString(response, Config.Key.MESSAGE));

        JSONObject data = response.optJSONObject(Config.Key.DATA);
        if (data == null) {
            return bundle;
        }
        for (String key : new String[]{Config.Key.ACCESS_TOKEN, Config.Key.REFRESH_TOKEN,
                Config.Key.ACCESS_TOKEN_EXPIRE_AT, Config.Key.ID, Config.Key.DISPLAY_NAME,
                Config.Key.RESOURCE}) {
            bundle.putString(key, getString(data, key));
        }
        if (!data.isNull(Config.Key.ACCESS_TOKEN_EXPIRE_IN)) {
            bundle.putInt(Config.Key.ACCESS_TOKEN_EXPIRE_IN, data.optInt(Config.Key.ACCESS_TOKEN_EXPIRE_IN));
        }
        JSONObject awsSes = data.optJSONObject(Config.Key.AWS_SES);
        if (awsSes != null) {
            Bundle keys = new Bundle();
            keys.putString(Config.Key.AWS_SES_ACCESS_KEY, getString(awsSes, Config.Key.AWS_SES_ACCESS_KEY));
            keys.putString(Config.Key.AWS_SES_SECRET_KEY, getString(awsSes, Config.Key.AWS_SES_SECRET_KEY));
            bundle.putBundle(Config.Key.AWS_SES, keys);
        }
        return bundle;
    }

    /**
     * Null for a missing key or a JSON null, which optString would turn into "" or "null".
     */
    private static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
