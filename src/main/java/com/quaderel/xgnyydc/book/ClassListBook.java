/*
 * Named group of books. compareTo puts longer names first: a 5-character name sorts before a
 * 3-character one, because 3 - 5 is negative.
 */
package com.quaderel.xgnyydc.book;

import java.util.ArrayList;

public class ClassListBook implements Comparable<ClassListBook>  {
    private String name;
    private ArrayList<Book> classBooks;
    public ClassListBook() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Book> getClassBooks() {
        return classBooks;
    }

    public void setClassBooks(ArrayList<Book> classBooks) {
        this.classBooks = classBooks;
    }

    @Override
    public int compareTo(ClassListBook o) {
        return o.getName().length()-this.name.length();
    }
}
