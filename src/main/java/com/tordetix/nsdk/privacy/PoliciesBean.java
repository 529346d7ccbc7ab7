/*
 * Holder for one policy entry: a numeric id, version, code, display name and url, each exposed
 * through a getter and a setter.
 */
package com.tordetix.nsdk.privacy;

public class PoliciesBean {

    private int id;
    private String version;
    private String code;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Wraps the string fields in single quotes and prints id without quotes, so a null field
        // shows as 'null'.
        return "Policies{" +
                "id=" + id +
                ", version='" + version + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
