/*
 * Mutable holder of the three strings that AdapterTreeComment binds: face goes to the rounded
 * avatar image, user to the name view and content to the comment text.
 */
package com.nornevel.component_dynamic.bean;

/**
 * One comment of a moment or a video (Api/User/commentList).
 */
public class CommentBean {
    private String face;
    private String user;
    private String content;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
