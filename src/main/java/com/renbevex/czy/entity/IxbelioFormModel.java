/*
 * Paged list response shared by several lists. count is the total across all pages, while the
 * inner data list holds only the current page of MattersFormBean items. Each item has server
 * fields plus a local checked flag.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

import java.util.List;

/**
 * 分页列表（表单模板、翻译语言、我的申请件等）：data.count 为总数，data.data 为本页各项。
 */
public class IxbelioFormModel extends BaseModel {

    public InfoData data;

    public InfoData getData() {
        return data;
    }

    public static class InfoData {
        /**
         * count can be larger than the list; for example, 35 records in total gives count 35,
         * while data holds only this page's entries.
         */
        public int count;
        public List<MattersFormBean> data;

        public int getCount() {
            return count;
        }

        public List<MattersFormBean> getData() {
            return data;
        }

        /**
         * fileForm 为表单模板（IxbelioFormBean 数组）的 JSON 字符串；data 为代码；checked 只在本地标记选中。
         */
        public static class MattersFormBean {
            public String uuid;
            public String name;
            /**
             * fileForm is JSON text, not objects, and must be parsed again into IxbelioFormBean
             * items before use.
             */
            public String fileForm;
            public String data;
            public String gzsxName;
            public String matter;
            public String status;
            public String user;
            public String create_time;
            /**
             * checked is the only settable field and starts false, so a freshly parsed page
             * carries no earlier selection.
             */
            public boolean checked;

            public String getUuid() {
                return uuid;
            }

            public String getName() {
                return name;
            }

            public String getFileForm() {
                return fileForm;
            }

            public String getData() {
                return data;
            }

            public String getGzsxName() {
                return gzsxName;
            }

            public String getMatter() {
                return matter;
            }

            public String getStatus() {
                return status;
            }

            public String getUser() {
                return user;
            }

            public String getCreate_time() {
                return create_time;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
