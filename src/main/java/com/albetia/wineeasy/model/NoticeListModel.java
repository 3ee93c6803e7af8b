package com.albetia.wineeasy.model;

public class NoticeListModel {
    private String system_id = "";
    private String type = "";
    private String logo_id = "";
    private String title = "";
    private String content = "";
    private String add_time = "";

    public String getSystem_id() {
        return system_id;
    }

    public String getType() {
        return type;
    }

    public String getLogo_id() {
        return logo_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }
}
