package com.taltevik.workorders.networking.services;

import com.taltevik.workorders.data.model.SingleTransferPhotoResponse;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.model.WorkOrderStatus;
import com.taltevik.workorders.networking.response.StandardResponse;
import com.taltevik.workorders.networking.response.data.UploadData;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * Retrofit endpoints that send local changes to the server. Most updates are POSTs to an
 * "/{id}/action" path with the whole model as the JSON body.
 */
public interface UploadService {

    /**
     * Part name for the TaskFile metadata in addWorkOrderFile. Its image part is an unnamed
     * MultipartBody.Part, so that part must carry its own name in its Content-Disposition header.
     */
    String POST_DATA_PART_NAME = "json_part";
    String POST_IMAGE_PART_NAME = "file_part";

    /**
     * Set the status for the workorder.
     *
     * @param workOrderId the workorder id
     * @param workOrderStatus work order status object
     * @return the call
     */
    @POST("/api/v1/work-order/{id}/set-status")
    Call<StandardResponse<UploadData>> setWorkOrderStatus(
            @Path("id") String workOrderId,
            @Body WorkOrderStatus workOrderStatus
    );

    /**
     * Create workorder.
     *
     * @param workOrderId the workorder id
     * @param workOrder work order object
     * @return the call
     */
    @POST("/api/v1/work-order/{id}/create")
    Call<StandardResponse<UploadData>> createWorkOrder(
            @Path("id") String workOrderId,
            @Body WorkOrder.Create workOrder
    );

    /**
     * Create TaskSeed
     *
     * @param taskSeed TaskSeed object
     * @return the call
     */
    @POST("/api/v1/task-seed/create")
    Call<StandardResponse<UploadData>> addTaskSeed(
            @Body TaskSeed taskSeed
    );

    /**
     * Edit TaskSeed
     *
     * @param taskSeedId the task seed id
     * @param taskSeed TaskSeed object
     * @return the call
     */
    @POST("/api/v1/task-seed/{id}")
    Call<StandardResponse<UploadData>> editTaskSeed(
            @Path("id") String taskSeedId,
            @Body TaskSeed taskSeed
    );

    /**
     * Edit TaskMixture
     *
     * @param taskMixtureId the task mixture id
     * @param taskMixture TaskMixture object
     * @return the call
     */
    @POST("/api/v1/task-mixture/{id}/update")
    Call<StandardResponse<UploadData>> editTaskMixture(
            @Path("id") String taskMixtureId,
            @Body TaskMixture taskMixture
    );

    /**
     * Add a workorder message.
     *
     * @param workOrderId the workorder id
     * @param workOrderMessage workorder message object
     * @return the call
     */
    @POST("/api/v1/work-order/{id}/add-message")
    Call<StandardResponse<UploadData>> addWorkOrderMessage(
            @Path("id") String workOrderId,
            @Body WorkOrderMessage workOrderMessage
    );

    /**
     * Edit a workorder message.
     *
     * @param workOrderMessageId the workorderMessage id
     * @param workOrderMessage workorder message object
     * @return the call
     */
    @POST("/api/v1/work-order-message/{id}/edit")
    Call<StandardResponse<UploadData>> editWorkOrderMessage(
            @Path("id") String workOrderMessageId,
            @Body WorkOrderMessage workOrderMessage
    );

    /**
     * Delete workorder message.
     *
     * @param workOrderMessageId the workorderMessage id
     * @param workOrderMessage workorder message data object
     * @return the call
     */
    @POST("/api/v1/work-order-message/{id}/delete")
    Call<StandardResponse<UploadData>> deleteWorkOrderMessage(
            @Path("id") String workOrderMessageId,
            @Body WorkOrderMessage workOrderMessage
    );

    /**
     * Edit workorder file caption.
     *
     * @param taskFileId task file id
     * @param taskFile task file object
     * @return the call
     */
    @POST("/api/v1/task-file/{id}/edit-file-caption")
    Call<StandardResponse<UploadData>> editWorkOrderFile(
            @Path("id") String taskFileId,
            @Body TaskFile taskFile
    );

    /**
     * Add a workorder file.
     *
     * @param workOrderId the workorder id
     * @param data task file data object
     * @param image file
     * @return the call
     */
    @Multipart
    @POST ("/api/v1/work-order/{id}/add-file")
    Call<StandardResponse<UploadData>> addWorkOrderFile(
            @Path("id") String workOrderId,
            @Part MultipartBody.Part image,
            @Part(POST_DATA_PART_NAME) TaskFile data
    );

    /**
     * Delete workorder file.
     *
     * @param notePhotoId the task file id
     * @param taskFile workorder file data object
     * @return the call
     */
    @POST("/api/v1/task-file/{id}/delete")
    Call<StandardResponse<UploadData>> deleteWorkOrderFile(
            @Path("id") String notePhotoId,
            @Body TaskFile taskFile
    );

    /**
     * Mark workorder as read.
     *
     * @param workOrderId the workorder id
     * @param workOrder workOrder
     * @return the call
     */
    @POST("/api/v1/work-order/{id}/mark-as-read")
    Call<StandardResponse<UploadData>> readWorkOrder(
            @Path("id") String workOrderId,
            @Body WorkOrder workOrder
    );

    /**
     * re-assign work order to new user.
     *
     * @param workOrderId id
     * @param workOrder workOrder
     * @return the call
     */
    @POST("/api/v1/work-order/{id}/assign")
    Call<StandardResponse<UploadData>> reassignWorkOrder(
            @Path("id") String workOrderId,
            @Body WorkOrder workOrder
    );

    /**
     * No leading slash: Retrofit appends this path to the base URL's own path, unlike the "/api"
     * endpoints above, which resolve from the host root. Each descriptionMap key becomes the name
     * of a separate form part.
     */
    @Multipart
    @POST("api/v1/photos")
    Call<StandardResponse<SingleTransferPhotoResponse>> uploadPhoto(
            @Part MultipartBody.Part file,
            @PartMap Map<String, RequestBody> descriptionMap);

    /**
     * Returns the raw ResponseBody instead of a StandardResponse, so the caller reads the result
     * and must close the body. The path is relative to the base URL.
     */
    @Multipart
    @POST("api/v1/mobile/errors/db")
    Call<ResponseBody> uploadDatabase(@Part MultipartBody.Part file);

    /**
     * Returns a raw ResponseBody, which the caller must close. The path is relative to the base
     * URL, and Retrofit URL-encodes the id.
     */
    @DELETE("api/v1/photos/{id}")
    Call<ResponseBody> deletePhoto(@Path("id") String photoId);
}
