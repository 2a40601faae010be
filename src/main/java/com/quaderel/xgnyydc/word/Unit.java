/*
 * Holds one unit of a word book as plain get/set properties: its book id, names, media references,
 * sort order and progress counts. The sort order and every count are kept as strings, so callers
 * must parse them before comparing or doing arithmetic. The colour and check-time fields are
 * untyped Objects whose shape is not fixed here. photourl is public and has no getter or setter,
 * unlike every other field.
 */
package com.quaderel.xgnyydc.word;

public class Unit {

    private String id;
    private String book_id;
    private String name;
    private String name_zh;
    private String photo;
    private String audio;
    /**
     * Typed as Object, so whatever value a setter or parser supplies is kept as is, and callers
     * must check its runtime type before use; the same holds for bg_color and check_time.
     */
    private Object word_color;
    private Object bg_color;
    /**
     * Stored as text, so a string comparison ranks "10" before "9"; parse it before sorting units.
     */
    private String sort_order;
    private String wx_media_id;
    private String check_flag;
    private Object check_time;
    /**
     * Returned raw and null until set.
     */
    private String word_total;  //单元单词数
    public String photourl; //图片
    private String word_completed_total; //已掌握单词
    private String game_completed_total; //游戏完成量

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_zh() {
        return name_zh;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public Object getWord_color() {
        return word_color;
    }

    public void setWord_color(Object word_color) {
        this.word_color = word_color;
    }

    public Object getBg_color() {
        return bg_color;
    }

    public void setBg_color(Object bg_color) {
        this.bg_color = bg_color;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getWx_media_id() {
        return wx_media_id;
    }

    public void setWx_media_id(String wx_media_id) {
        this.wx_media_id = wx_media_id;
    }

    public String getCheck_flag() {
        return check_flag;
    }

    public void setCheck_flag(String check_flag) {
        this.check_flag = check_flag;
    }

    public Object getCheck_time() {
        return check_time;
    }

    public void setCheck_time(Object check_time) {
        this.check_time = check_time;
    }

    /**
     * Parse this and getWord_completed_total to get the words still left: "20" and "5" give 15.
     */
    public String getWord_total() {
        return word_total;
    }

    public void setWord_total(String word_total) {
        this.word_total = word_total;
    }

    public String getWord_completed_total() {
        return word_completed_total;
    }

    public void setWord_completed_total(String word_completed_total) {
        this.word_completed_total = word_completed_total;
    }

    public String getGame_completed_total() {
        return game_completed_total;
    }

    public void setGame_completed_total(String game_completed_total) {
        this.game_completed_total = game_completed_total;
    }
}
