package com.quaderel.xgnyydc.user;

/**
 * The old API's book_status reply: the share code of the user's book and how many more times it
 * may be used on another phone.
 */
public class BookStatus {
    private String code;
    /**
     * How many more phones the share code may still be used on, as the reply counts it.
     */
    private int leftover;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLeftover() {
        return leftover;
    }

    public void setLeftover(int leftover) {
        this.leftover = leftover;
    }
}
