package com.ralnoto.tracker.legacy.model.beans;


public class MailchimpMemberInfo {
    public String serializableExtra;
    public String string;
    public String columnIndexOrThrow;
    public String status;
    public Integer count;
    public String stringExtra;

    public String getSerializableExtra() {
        return serializableExtra;
    }

    public void setSerializableExtra(String serializableExtra) {
        this.serializableExtra = serializableExtra;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getColumnIndexOrThrow() {
        return columnIndexOrThrow;
    }

    public void setColumnIndexOrThrow(String columnIndexOrThrow) {
        this.columnIndexOrThrow = columnIndexOrThrow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getStringExtra() {
        return stringExtra;
    }

    public void setStringExtra(String stringExtra) {
        this.stringExtra = stringExtra;
    }
}
