package com.nordaza.code.service.autoupdate;

/**
 * Turns the HTTP response string from the check URL into a Version.
 */
public interface ResponseParser {
    /**
     * 解析返回的JSON字符串
     * @param response http响应字符串
     * @return
     */
    public Version parser(String response);
}
