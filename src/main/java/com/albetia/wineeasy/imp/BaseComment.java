/*
 * Read-only contract for one comment. It covers the text, ID and post time, and the ID, name and
 * image of the user who wrote it. It also covers the ID and name of the user being replied to.
 */
package com.albetia.wineeasy.imp;

public interface BaseComment {
    /**
     * 獲取內容
     * */
    public String getCommentContent();

    /**
     * 獲取評論ID
     * */
    public String getCommentID();

    /**
     * 獲取評論發佈時間
     * */
    public String getCommentTime();

    /**
     * 獲取用戶圖片
     * */
    public String getUserImage();

    /**
     * 獲取評論用戶ID
     * */
    public String getUserID();

    /**
     * 獲取評論用戶名
     * */
    public String getUserName();

    /**
     * 獲取被評論用戶ID
     * */
    public String getPUserID();

    /**
     * 獲取被評論用戶名
     * */
    public String getPUserName();

}
