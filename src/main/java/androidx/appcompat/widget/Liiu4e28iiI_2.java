/*
 * Declares an empty abstract class with no members.
 */
package androidx.appcompat.widget;

public abstract class Liiu4e28iiI_2 {}
