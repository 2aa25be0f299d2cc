package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * A reply to a question; isteacher is 1 for a teacher.
 */
public class Wdhf implements Serializable {
    private String nickname;
    private String content;
    /**
     * An int, not a boolean. Only 1 marks a teacher, and TeacherReplyAdapter treats every other
     * value as not a teacher.
     */
    private int isteacher;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public int getIsteacher() {
        return isteacher;
    }
}
