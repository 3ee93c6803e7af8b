package com.albetia.wineeasy.model;

import java.util.ArrayList;

public class CommentListModel {
    private String nick_name = "";
    private String score = "";
    private String add_time = "";
    private String content = "";
    private ArrayList<CommentImageModel> commentgallery = new ArrayList<>();

    public String getNick_name() {
        return nick_name;
    }

    public String getScore() {
        return score;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<CommentImageModel> getCommentgallery() {
        return commentgallery;
    }
}
