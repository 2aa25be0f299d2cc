package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * A home banner: a course to open or a page to show.
 */
public class Maxdata {
    private String andriImage;
    /**
     * type picks whether course or url applies. Neither value is checked here.
     */
    private String type;
    private int course;
    private String url;

    public String getAndriImage() {
        return andriImage;
    }

    public String getType() {
        return type;
    }

    public int getCourse() {
        return course;
    }

    public String getUrl() {
        return url;
    }
}
