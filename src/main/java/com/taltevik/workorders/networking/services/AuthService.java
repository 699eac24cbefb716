package com.taltevik.workorders.networking.services;

import com.taltevik.workorders.networking.response.StandardResponse;
import com.taltevik.workorders.networking.response.data.LoginData;
import com.taltevik.workorders.networking.response.data.TokenData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for authentication. Paths start with "/", so Retrofit resolves them from the
 * host root and drops any path segment in the base URL.
 */
public interface AuthService {

    /**
     * Get JWT token.
     *
     * @param token the JWT token
     * @return the call
     */
    @POST("/api/users/token")
    Call<StandardResponse<TokenData>> getToken(@Body String token);

    /**
     * Get JWT token. (Authentication)
     *
     * @param userName the username
     * @param password the password
     * @return the call
     */
    @FormUrlEncoded
    @POST("/api/users/signin")
    Call<StandardResponse<LoginData>> login(
            @Field("username") String userName,
            @Field("password") String password
    );
}
