/*
 * Read access shared by bookmarks and notes: page, text and modification time.
 */
package com.evderen.shucheng.pdf;

public interface MarkInterface {
    public int getPage();

    public String getContent();

    public String getModifyTime();
}
