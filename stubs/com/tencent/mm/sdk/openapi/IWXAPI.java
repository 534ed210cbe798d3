/*
 * Stand-in for the WeChat SDK's IWXAPI, its share and sign-in handle, which no registry here
 * serves. Constants only declares a field of this type and calls none of its members.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Empty here; the WeChat SDK's IWXAPI declares methods such as sendReq.
 */
public interface IWXAPI {
}
