/*
 * Response listing the attachment categories a notarial matter needs. Each InfoData names one
 * category and pairs the files the user picked locally with those already on the server. InfoData
 * and its FileBean elements are both Serializable.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 公证事项要交的附件：每项 InfoData 一类材料，file 为本地选的文件，sysFile_all 为已上传的文件。
 */
public class EnclosureFormModel extends BaseModel {

    public List<InfoData> data;

    public List<InfoData> getData() {
        return data;
    }

    /**
     * Serialization covers the two FileBean lists, which works because FileBean is Serializable
     * too.
     */
    public static class InfoData implements Serializable {
        public String uuid;
        public String materRuleDetailUuid;
        public String materRuleUuid;
        public String name;
        public String gzlbCode;
        public String gzlbName;
        public List<FileBean> file;
        public List<FileBean> sysFile_all;

        public String getUuid() {
            return uuid;
        }

        public String getMaterRuleDetailUuid() {
            return materRuleDetailUuid;
        }

        public String getMaterRuleUuid() {
            return materRuleUuid;
        }

        public String getName() {
            return name;
        }

        public String getGzlbCode() {
            return gzlbCode;
        }

        public String getGzlbName() {
            return gzlbName;
        }

        public List<FileBean> getFile() {
            return file;
        }

        /**
         * Only the two file lists can be changed after parsing, and each setter replaces the whole
         * list instead of merging into it.
         */
        public void setFile(List<FileBean> file) {
            this.file = file;
        }

        public List<FileBean> getSysFile_all() {
            return sysFile_all;
        }

        public void setSysFile_all(List<FileBean> sysFile_all) {
            this.sysFile_all = sysFile_all;
        }
    }
}
