/*
 * One field of a form template, as parsed from JSON. Only content can be set, and it carries the
 * value the user entered for this field.
 */
package com.renbevex.czy.entity;

import java.util.List;

/**
 * 表单模板中的一项：name 为键，title 为显示名，type 为 date/select/textarea（其余为输入框），
 * select 的选项在 data 中，content 为填写的值。
 */
public class IxbelioFormBean {

    public String name;
    public String title;
    public String type;
    public String placeholder;
    public String content;
    /**
     * Option list read for select fields; each entry pairs a display name with its value.
     */
    public List<InfoData> data;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getContent() {
        return content;
    }

    /**
     * The entered value is stored as given, with no check against type or the select options.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public List<InfoData> getData() {
        return data;
    }

    /**
     * 选项：name 为显示名，data 为取值。
     */
    public static class InfoData {
        public String name;
        public String data;

        public String getName() {
            return name;
        }

        public String getData() {
            return data;
        }
    }
}
