/*
 * Holds a built-in error page whose Retry link reloads the current page from script.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

/** Pages the assistant shows itself. */
public class HtmlTemplates {
    public static String errorPage = "<html><body style=\"text-align:center;padding-top:40px\">"
            + "<p>Network error</p><a href=\"javascript:location.reload()\">Retry</a></body></html>";
}
