/*
 * Response listing each user in a video room as an id and name pair; nothing here indexes the
 * list, so finding a name means scanning it.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

import java.util.List;

/**
 * 视频房间内各用户的 id 和姓名。
 */
public class TRTCNamesModel extends BaseModel {

    public List<InfoData> data;

    public List<InfoData> getData() {
        return data;
    }

    public static class InfoData {
        public String user_id;
        public String user_name;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
