/*
 * String accessors for a note photo's name, message, image URI and three dates.
 */
package com.taltevik.workorders.networking.vtl.model;

@SuppressWarnings("unused")
public interface INotePhoto {
    String getName();

    String getCreateDate();

    String getMessage();

    String getSortDate();

    String getImageUri();

    String getModifyDate();
}
