/*
 * Gson fills the private fields. success() accepts only code 200, so every other code counts as
 * failure, including 0 when the field is missing.
 */
package com.jy.utils.bean;

/** Every server answer: code (200 is success), message and data. */
public class RespJson<T> {
    private int code;
    private String message;
    private T data;

    public boolean success() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
