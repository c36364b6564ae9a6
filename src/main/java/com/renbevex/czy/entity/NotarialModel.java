/*
 * Response listing the notarial matters an office can handle, each as a code and name pair.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 公证处可办的公证事项：data.data 中每项为 gzsxCode（事项代码）和 gzsxName（事项名称）。
 */
public class NotarialModel extends BaseModel {

    public InfoData data;

    public InfoData getData() {
        return data;
    }

    public static class InfoData {
        /**
         * count is parsed but has no getter and can be reached only as the public field.
         */
        public int count;
        public List<NotarialBean> data;

        public List<NotarialBean> getData() {
            return data;
        }

        /**
         * NotarialBean has a public no-arg constructor and setters for code and name, so an item
         * can be built by hand as well as parsed, and it can be serialized.
         */
        public static class NotarialBean implements Serializable {
            public String gzsxCode;
            public String gzsxName;
            /**
             * name and data have getters only, unlike the code and name pair.
             */
            public String name;
            public String data;

            public NotarialBean() {
            }

            public String getGzsxCode() {
                return gzsxCode;
            }

            public void setGzsxCode(String gzsxCode) {
                this.gzsxCode = gzsxCode;
            }

            public String getGzsxName() {
                return gzsxName;
            }

            public void setGzsxName(String gzsxName) {
                this.gzsxName = gzsxName;
            }

            public String getName() {
                return name;
            }

            public String getData() {
                return data;
            }
        }
    }
}
