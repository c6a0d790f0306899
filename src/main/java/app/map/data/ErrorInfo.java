package app.map.data;

import java.io.Serializable;

/**
 * Fields are package-private with no accessors, so only same-package code reads them.
 */
public class ErrorInfo implements Serializable {
    @m3.c_2("error_code")
    String errorCode;
    @m3.c_2("error_support_url")
    String errorSupportUrl;
}
