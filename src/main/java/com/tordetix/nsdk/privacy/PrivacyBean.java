/*
 * Top-level data for the privacy prompt: a status and message, version, title and content, a page
 * style type, and lists of policies, modules and buttons. Apart from getPolicies, the fields are
 * set through setters and read only through toString.
 */
package com.tordetix.nsdk.privacy;

import java.util.List;

public class PrivacyBean {

    /**
     * Kept as a string, not a number.
     */
    private String status;
    private String msg;
    private String version;
    private String title;
    private String content;
    private int type; // 页面样式
    /**
     * The only list with a getter here.
     */
    private List<PoliciesBean> policies;
    private List<ModulesBean> modules;
    /**
     * The kind of list ButtonAdapter renders.
     */
    private List<ButtonsBean> buttons;

    public List<PoliciesBean> getPolicies() {
        return policies;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPolicies(List<PoliciesBean> policies) {
        this.policies = policies;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setButtons(List<ButtonsBean> buttons) {
        this.buttons = buttons;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Nested lists are printed through each item bean's own toString.
        return "PrivacyBean{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", version='" + version + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", policies=" + policies +
                ", modules=" + modules +
                ", buttons=" + buttons +
                '}';
    }
}
