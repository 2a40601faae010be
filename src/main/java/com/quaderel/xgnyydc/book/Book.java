/*
 * Plain holder of a textbook's listing fields, filled and read through its getters and setters by
 * whatever parses or writes the JSON. It has no logic of its own, so every value comes back
 * exactly as it was set.
 */
package com.quaderel.xgnyydc.book;

/**
 * A textbook as the server lists it and as it is kept in the preferences (JSON).
 */
public class Book {
    private String id;
    private String name;
    private String grade;
    private String semester;
    private String publisher;
    private String listname;
    private String photo;
    /**
     * Prices stay strings as received; nothing here parses or checks them, so formatting is up to
     * the caller.
     */
    private String price;
    private String sale_price;
    private String detail;
    private String ad_info;
    /**
     * A primitive, so a Book built with no value for it reads as inactive (false).
     */
    private boolean active;
    /**
     * The only public field and the only one without a getter or setter, so code reaches it
     * directly.
     */
    public String photourl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getSemester() { return semester; }
    public void setSemester(String semester) { this.semester = semester; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getListname() { return listname; }
    public void setListname(String listname) { this.listname = listname; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getSale_price() { return sale_price; }
    public void setSale_price(String sale_price) { this.sale_price = sale_price; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getAd_info() { return ad_info; }
    public void setAd_info(String ad_info) { this.ad_info = ad_info; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
