/*
 * Contract-detail reply that adds a data object carrying the contract file's path to the common
 * code and msg fields.
 */
package com.renbevex.czy.yasea.model;

/**
 * 合同详情：data.file 为合同 PDF 的路径。
 */
public class ContractDetailBean extends BaseModel {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String file;

        public String getFile() {
            return file;
        }
    }
}
