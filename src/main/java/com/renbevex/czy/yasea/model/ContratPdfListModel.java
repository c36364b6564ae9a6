/*
 * Models a response holding a string code, a message and a list of DataBean records, each with
 * name, time, file, id, status, signer strings and a NotaryBean. The outer class travels through
 * Android Parcels by writing code, msg and data in that order and reading them back in the same
 * order through CREATOR. The nested records rely on Java serialization instead, since writeList
 * stores each of those elements as a Serializable.
 */
package com.renbevex.czy.yasea.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.finalteam.toolsfinal.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContratPdfListModel implements Parcelable {

    public String code;
    public String msg;
    public List<DataBean> data;

    public ContratPdfListModel() {
    }

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.msg);
        // The read side must mirror this order; writing a field out of place shifts every later
        // read.
        dest.writeList(this.data);
    }

    public ContratPdfListModel(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        // readList appends into the given list, so a fresh list is created first; a null data
        // written on the other side comes back as this empty list.
        this.data = new ArrayList<DataBean>();
        in.readList(this.data, DataBean.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Creator<ContratPdfListModel> CREATOR = new Creator<ContratPdfListModel>() {
        @Override
        public ContratPdfListModel createFromParcel(Parcel source) {
            return new ContratPdfListModel(source);
        }

        @Override
        public ContratPdfListModel[] newArray(int size) {
            return new ContratPdfListModel[size];
        }
    };

    /**
     * Must stay Serializable, as must NotaryBean and whatever list object fills signtors, or
     * writeList fails when the parent is parcelled.
     */
    public static class DataBean implements Serializable {

        public String contract_name;
        public String create_time;
        public String file;
        public String id;
        public NotaryBean notary;
        public List<String> signtors;
        public String status;

        public String getContract_name() {
            return contract_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFile() {
            return file;
        }

        public String getId() {
            return id;
        }

        public NotaryBean getNotary() {
            return notary;
        }

        public List<String> getSigntors() {
            return signtors;
        }

        public String getStatus() {
            return status;
        }

        public void setContract_name(String contract_name) {
            this.contract_name = contract_name;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNotary(NotaryBean notary) {
            this.notary = notary;
        }

        public void setSigntors(List<String> signtors) {
            this.signtors = signtors;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public static class NotaryBean implements Serializable {

            public String id;
            public String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * True only when id and name are both blank per StringUtils.isBlank; isNotary covers
             * the case where both are non-blank, so with id "7" and an empty name both methods
             * return false.
             */
            public boolean isHideV() {
                return StringUtils.isBlank(id) && StringUtils.isBlank(name);
            }

            public boolean isNotary() {
                return !StringUtils.isBlank(id) && !StringUtils.isBlank(name);
            }
        }
    }
}
