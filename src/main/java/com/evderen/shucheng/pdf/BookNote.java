/*
 * Serializable note record tying text to a page, with a modification time stamped at creation;
 * notes hash alike and are equal when their pages match, whatever their text.
 */
package com.evderen.shucheng.pdf;

import com.evderen.shucheng.util.DateUtil;

import java.io.Serializable;

public class BookNote implements Serializable, MarkInterface {
    private static final long serialVersionUID = 8066984324754293551L;

    public int page; //页数
    public String contents;

    public String modifyTime = DateUtil.formatCurrentTime(); //修改时间

    public int getPage() {
        return page;
    }

    @Override
    public String getContent() {
        return contents;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 31 * 1 + page, so page 5 gives 36; contents and time are left out to match equals.
        result = prime * result + page;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match rather than instanceof, so a subclass instance never equals a
        // BookNote.
        if (getClass() != obj.getClass())
            return false;
        BookNote other = (BookNote) obj;
        if (page != other.page)
            return false;
        return true;
    }
}
