/*
 * Plain serializable bookmark record for the PDF reader: a page number and a modification time
 * stamped when the object is created. Equality and hashing use the page alone, so two bookmarks on
 * the same page count as one.
 */
package com.evderen.shucheng.pdf;

import com.evderen.shucheng.util.DateUtil;

import java.io.Serializable;

/**
 * pdf阅读器的书签
 */
public class BookMark implements Serializable,MarkInterface {

    private static final long serialVersionUID = 8066984324754293551L;

    public int page; //页数

    public String modifyTime = DateUtil.formatCurrentTime(); //修改时间

    @Override
    public int hashCode() {

        // Page only, offset by 31; page 5 hashes to 36, which matches equals ignoring modifyTime.
        return page + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof BookMark)) {
            return false;
        } else {
            BookMark other = (BookMark) obj;
            if (page != other.page)
                return false;
        }

        return true;
    }

    public int getPage() {
        return page;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getModifyTime() {
        return modifyTime;
    }
}
