/*
 * Holds one letter's title, short description, content and new flag; the three text getters pass
 * the stored value through AppUtil.translateIfNecessary, while isNew is returned unchanged.
 */
package com.dralalio.model;

import com.dralalio.utils.AppUtil;

public class ParseLetter {

    private String title;
    private String shortDesc;
    private String content;
    private boolean isNew;

    public String getTitle() {
        return AppUtil.translateIfNecessary(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDesc() {
        return AppUtil.translateIfNecessary(shortDesc);
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getContent() {
        return AppUtil.translateIfNecessary(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }


}
