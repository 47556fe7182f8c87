package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error report (com.tencent.tauth.UiError). The app reads nothing of it.
 */
public class UiError {
}
