// Stand-in for HMS's ApiException (HMS can't be had here).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
