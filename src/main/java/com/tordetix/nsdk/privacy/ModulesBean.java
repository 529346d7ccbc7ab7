/*
 * Holder for one content module with an index, name, icon and content text; index has a setter but
 * no getter, so it can only be read through toString.
 */
package com.tordetix.nsdk.privacy;

public class ModulesBean {

    /**
     * Written by setIndex and shown only in toString.
     */
    private int index;
    private String name;
    private String icon;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Modules{" +
                "index=" + index +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
