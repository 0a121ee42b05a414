/*
 * Plain mutable holder for one selectable tag, with getters and setters that do no checks; it is
 * Serializable with a fixed version id.
 */
package com.elmedex.android.customView;

import java.io.Serializable;

/**
 * Selectable tag item.
 */
public class Tag implements Serializable {
    /**
     * Fixed so serialized Tags stay readable by builds whose fields remain compatible; changing it
     * breaks reading stored forms.
     */
    private static final long serialVersionUID = 2684657309332033242L;
    private int id;
    private String title;
    private boolean isChecked;
    /** 背景 drawable 资源id */
    private int backgroundResId;
    /** 左边 drawable 资源id */
    private int leftDrawableResId;
    /** 右边 drawable 资源id */
    private int rightDrawableResId;

    /**
     * Leaves id and resource ids 0, title null and the tag unchecked.
     */
    public Tag() {}

    /**
     * Sets only id and title; resource ids stay 0 and the tag starts unchecked.
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * Just stores the flag; nothing here redraws a view showing this tag.
     */
    public void setChecked(boolean isCheck) {
        this.isChecked = isCheck;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
