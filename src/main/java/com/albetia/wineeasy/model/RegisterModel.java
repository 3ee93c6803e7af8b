package com.albetia.wineeasy.model;

public class RegisterModel {
    private String user_id = "";
    private String nick_name = "";
    private String head_img = "";

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_img() {
        return head_img;
    }
}
