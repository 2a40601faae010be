package com.quaderel.xgnyydc.user;

/**
 * The user as kept in the preferences (JSON): ids, the book and the WeChat sign-in data.
 */
public class UserInfo {
    private String id;
    private String book_id;
    /**
     * unionid and headimgurl come from the WeChat sign-in, while id and book_id are the app's own.
     */
    private String unionid;
    private String headimgurl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBook_id() { return book_id; }
    public void setBook_id(String book_id) { this.book_id = book_id; }
    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
}
