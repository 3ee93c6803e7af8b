package com.albetia.wineeasy.model;

public class VersionUpdateModel {
    private String address = "";
    private String version_name = "";
    private String update_content = "";
    private String update_time = "";
    private String version_num = "";

    public String getAddress() {
        return address;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVersion_num() {
        return version_num;
    }
}
