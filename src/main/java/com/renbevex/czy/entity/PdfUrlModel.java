/*
 * Reply whose data.image_url holds a screenshot address; a reply carrying only code and msg parses
 * into it with data left null.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

/**
 * 网页取证的截图地址（data.image_url）；提交问题等只看 code、msg 的回复也用它。
 */
public class PdfUrlModel extends BaseModel {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
