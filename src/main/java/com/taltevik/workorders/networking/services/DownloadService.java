/*
 * Retrofit request definitions for pulling organization catalogs, work orders, status types,
 * updated resources, users, transfer photos and crop inventory balances from the server. Each
 * method only builds a Call, and nothing is sent until the caller executes or enqueues it. The
 * response body is parsed into the StandardResponse wrapper holding the typed payload. Every path
 * starts with a slash, so Retrofit resolves it against the host of the base URL and drops any path
 * the base URL carries.
 */
package com.taltevik.workorders.networking.services;

import com.taltevik.workorders.data.model.CropTransfersResponse;
import com.taltevik.workorders.data.model.TransferPhotoResponse;
import com.taltevik.workorders.data.model.UsersResponse;
import com.taltevik.workorders.networking.model.CropBinItem;
import com.taltevik.workorders.networking.request.EntireOrganizationCatalogBody;
import com.taltevik.workorders.networking.request.OrganizationCatalogBody;
import com.taltevik.workorders.networking.request.UpdatedResourcesBody;
import com.taltevik.workorders.networking.request.WorkOrdersBody;
import com.taltevik.workorders.networking.response.StandardResponse;
import com.taltevik.workorders.networking.response.data.DownloadData;
import com.taltevik.workorders.networking.response.data.UserData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DownloadService {

    /**
     * Get all organization data.
     *
     * @param request Body Object
     * @return the call
     */
    @POST("/api/v1/organization-catalog-v2")
    Call<StandardResponse<DownloadData>> getEntireOrganizationCatalog(
            @Body EntireOrganizationCatalogBody request
    );

    /**
     * Get the organization data for the given model.
     *
     * @param request Body Object
     * @return the call
     */
    @POST("/api/v1/organization-catalog")
    Call<StandardResponse<DownloadData>> getOrganizationCatalogEntity(
            @Body OrganizationCatalogBody request
    );

    /**
     * Get WorkOrders for user.
     *
     * @param request Body Object
     * @return the call
     */
    @POST("/api/v1/updated_work_orders")
    Call<StandardResponse<DownloadData>> getWorkOrders(@Body WorkOrdersBody request);

    /**
     * Get Updated Resource for given model.
     *
     * @param request Body Object
     * @return the call
     */
    @POST("/api/v1/updated_resources")
    Call<StandardResponse<DownloadData>> getUpdatedResourceEntity(@Body UpdatedResourcesBody request);


    /**
     * Get WorkOrderStatus types.
     *
     * @return the call
     */
    @GET("/api/v1/work-order-status-types")
    Call<StandardResponse<DownloadData>> getWorkOrderStatusTypes();

    /**
     * Retrofit repeats the transfer_ids parameter once per vararg element, so two ids give
     * ?transfer_ids=a&transfer_ids=b, and calling with no ids sends no such parameter.
     */
    @GET("/api/v1/photos/transfers")
    Call<StandardResponse<TransferPhotoResponse>> getTransferPhotos(@Query("transfer_ids") String... transferIds);

    /**
     * The userId is put into the path URL-encoded, so a slash inside it does not create an extra
     * path segment.
     */
    @GET("/api/v1/user/{userId}")
    Call<StandardResponse<UserData>> getUserData(@Path("userId") String userId);

    @GET("/api/gffo/users")
    Call<StandardResponse<List<UsersResponse>>> getUsers();

    /**
     * byField is sent as the groupBy parameter and is left out when null; each map entry adds one
     * more query parameter, and Retrofit rejects a null key or value in the map.
     */
    @GET("/api/v1/inventory-balances/crop-bins")
    Call<StandardResponse<List<CropBinItem>>> getCropInventoryBalances(@Query("groupBy") String byField,
                                                                       @QueryMap Map<String, String> options);

    /**
     * A null limit or offset is left out of the URL, and the map's entries are appended as extra
     * parameters after bin_id, limit and offset.
     */
    @GET("/api/v1/inventory-balances/crop-transfers")
    Call<StandardResponse<CropTransfersResponse>> getTransfersForBinByProductionCycleId(@Query("bin_id") String binId,
                                                                                        @Query("limit") Integer limit,
                                                                                        @Query("offset") Integer offset,
                                                                                        @QueryMap Map<String, String> options);
}
