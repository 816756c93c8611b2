/*
 * Plain holder for one theory entry's text fields and level.
 */
package com.evderen.shucheng.chronology;

public class TheoryItem {
    public String id;
    public String name;
    public String author;
    public String description;
    public String logourl;
    public int level;
}
