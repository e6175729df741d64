/*
 * Error response fields: message, exception type, file and line.
 */
package com.galronix.data;

public class ErrorData {

    public String message;
    public String exception;
    public String file;
    public int line;
}
