/*
 * Mutable holder for a status code and a body or error text; the fields are public, so uploadImage
 * can overwrite code with the server's own code.
 */
package com.tordetix.nsdk.tool;

/**
 * 网络请求结果：code为HTTP状态码（请求未发出时为-1），message为响应内容或错误信息
 */
public class HttpResult {
    public int code;
    public String message;

    public HttpResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", message=" + message + "}";
    }
}
