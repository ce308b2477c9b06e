/* Stand-in for the Coolpad account SDK: the error handed to OnResultListener.onError. */
package com.coolcloud.uac.android.api;

public class ErrInfo {
}
