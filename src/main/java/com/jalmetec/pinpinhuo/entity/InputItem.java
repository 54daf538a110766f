/*
 * Holds one entry of an input or selection list: its shown name, lookup key, hint, entered data
 * and selected flag, plus the Android drawable and color resource ids for the selected and
 * unselected states. The constructors fill only name and key, optionally with a hint, default text
 * or initial selection. Every other field keeps its declared default until a setter changes it.
 * setInputType and setCanCancel return the same object so they can be chained after a constructor,
 * while the other setters return nothing.
 */
package com.jalmetec.pinpinhuo.entity;

import com.jalmetec.pinpinhuo.R;

public class InputItem {
    private String name;
    private String key;
    private String hint;
    private String data;
    private boolean isSelect = false;
    private boolean only = true;

    /**
     * These defaults are resource ids from the generated R class, so each points at a drawable or
     * color in the app's resources. The setters replace them with other ids, not with image or
     * color values.
     */
    private int unSelectImg = R.drawable.ic_unselect;
    private int selectImg = R.drawable.ic_select;
    private int unSelectColor = R.color.font_color_dark_grey;
    private int selectColor = R.color.colorPrimary;
    private boolean isCanCancel = true;

    /**
     * Boxed so that an unset type stays null; a caller that unboxes getInputType before
     * setInputType was called gets a NullPointerException.
     */
    private Integer inputType;

    public Integer getInputType() {
        return inputType;
    }

    /**
     * Takes a primitive int, so once set, the type can't be reset to null through this method.
     */
    public InputItem setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    private String defaultText;

    public InputItem(String name, String key) {
        this.name = name;
        this.isSelect = isSelect;
        this.key = key;
    }

    public InputItem(String name, String hint, String key) {
        this.name = name;
        this.hint = hint;
        this.key = key;
    }

    public InputItem(String name, String hint, String key, String defaultText) {
        this.name = name;
        this.hint = hint;
        this.key = key;
        this.defaultText = defaultText;
    }

    public InputItem(String name, String hint, boolean isSelect, String key) {
        this.name = name;
        this.hint = hint;
        this.isSelect = isSelect;
        this.key = key;
    }

    public InputItem(String name, boolean isSelect, String key) {
        this.name = name;
        this.isSelect = isSelect;
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isOnly() {
        return only;
    }

    public void setOnly(boolean only) {
        this.only = only;
    }

    public boolean isCanCancel() {
        return isCanCancel;
    }

    public InputItem setCanCancel(boolean canCancel) {
        this.isCanCancel = canCancel;
        return this;
    }

    public int getUnSelectImg() {
        return unSelectImg;
    }

    public void setUnSelectImg(int unSelectImg) {
        this.unSelectImg = unSelectImg;
    }

    public int getSelectImg() {
        return selectImg;
    }

    public void setSelectImg(int selectImg) {
        this.selectImg = selectImg;
    }

    public int getUnSelectColor() {
        return unSelectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
