/*
 * Plain result holder; a new instance has code -1 and an empty body.
 */
package com.prirotor.dataSdk.util;

/**
 * HttpUtils.post的结果：HTTP状态码与响应内容
 */
public class HttpResult {
    public int responseCode = -1;
    public String responseBody = "";
}
