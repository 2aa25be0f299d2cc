/*
 * Holds one course or lesson item: ids, texts, picture addresses, prices, tags, a CourseMember and
 * several boolean flags. Most getters return the stored field as is, but a few turn null into a
 * default. getName and getSignature give "" and getPrice gives "0", and these three also write the
 * default back into the field. getSubtitle, getXuexi and getTitle give "", and getLessonNum gives
 * "0", without changing the field.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the tags list and the CourseMember. If either
 * holds an object whose class is not serializable, writeObject throws NotSerializableException.
 */
public class KeChengData implements Serializable {
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String avatar;
    private String title;
    private String subtitle;
    private String iospicture;

    public String getIospicture() {
        return iospicture;
    }

    public void setIospicture(String iospicture) {
        this.iospicture = iospicture;
    }

    private String androidpicture;
    private String audiopicture;
    private int id;
    /**
     * Read with getIsChoose and written with setChoose, the same accessor pair as in
     * GetLessonData; it starts as false.
     */
    private boolean isChoose;
    private int typeId;
    private int istitle;
    private int classroomId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isLiveThread() {
        return isLiveThread;
    }

    public void setLiveThread(boolean liveThread) {
        isLiveThread = liveThread;
    }

    private boolean isLiveThread;

    /**
     * getIsType and setType(boolean) both work on the isType field; this class has no field named
     * type.
     */
    public boolean getIsType() {
        return isType;
    }

    public void setType(boolean type) {
        isType = type;
    }

    private boolean isType;

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean getIsChoose() {
        return this.isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String getAndroidpicture() {
        return androidpicture;
    }

    public void setAndroidpicture(String androidpicture) {
        this.androidpicture = androidpicture;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    private int pos;
    private boolean isShow;
    private int length;
    private List<TagsBean> tags;

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * A null name is replaced by "" and stored, so after the first read the field is no longer
     * null. A later setName(null) brings the null back until the next read.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    /**
     * Unlike getName, this returns "" for null without storing it, so the field stays null.
     */
    public String getXuexi() {
        return xuexi == null ? "" : xuexi;
    }

    public void setXuexi(String xuexi) {
        this.xuexi = xuexi;
    }

    private String xuexi;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * lessonid is text while id and classroomId are ints, and unset it reads null.
     */
    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    private String lessonid;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Both null and "" become "0" and are saved in the field; for example, setPrice("") followed
     * by getPrice() returns "0" and leaves price as "0". Any other text, such as " " or "abc",
     * comes back unchanged, so a caller parsing it as a number must still handle bad input.
     */
    public String getPrice() {
        if (price == null) {
            price = "0";
        }
        if ("".equals(price)) {
            price = "0";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String price;

    /**
     * Same rule as getName: a null signature is stored as "" on the first read.
     */
    public String getSignature() {
        if (signature == null) {
            signature = "";
        }
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String signature;

    public boolean isBenDiShiPing() {
        return benDiShiPing;
    }

    public void setBenDiShiPing(boolean benDiShiPing) {
        this.benDiShiPing = benDiShiPing;
    }

    private boolean benDiShiPing;//本地播放视频

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getIstitle() {
        return istitle;
    }

    public void setIstitle(int istitle) {
        this.istitle = istitle;
    }

    /**
     * A null value reads back as "0" but the field is left null; an empty string is returned as
     * is.
     */
    public String getLessonNum() {
        return lessonNum == null ? "0" : lessonNum;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    private String lessonNum;

    public int getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAudiopicture() {
        return audiopicture;
    }

    public void setAudiopicture(String audiopicture) {
        this.audiopicture = audiopicture;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    private boolean isLastItem;//是不是最后一个

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String tag;

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    private String tag_url;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    private String typeName;
    private String categoryId;
    /**
     * buy is an int and accepts any value; unset it reads 0.
     */
    private int buy;

    public String getFenxianglianjie() {
        return fenxianglianjie;
    }

    public void setFenxianglianjie(String fenxianglianjie) {
        this.fenxianglianjie = fenxianglianjie;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    private String fenxianglianjie;

    public CourseMember getCourseMember() {
        return courseMember;
    }

    public void setCourseMember(CourseMember courseMember) {
        this.courseMember = courseMember;
    }

    private CourseMember courseMember;
    /**
     * Gets no default, unlike price: getCoinPrice returns null when unset and "" as given.
     */
    private String coinPrice;

    public String getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(String coinPrice) {
        this.coinPrice = coinPrice;
    }
}
