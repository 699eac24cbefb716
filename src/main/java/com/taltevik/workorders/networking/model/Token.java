package com.taltevik.workorders.networking.model;

/**
 * Target of the "bearer_token" field of TokenData. No caller reads its content, so it declares no
 * fields and Gson drops the JSON mapped onto it.
 */
public class Token {}
