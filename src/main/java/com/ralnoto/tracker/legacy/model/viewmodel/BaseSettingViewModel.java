package com.ralnoto.tracker.legacy.model.viewmodel;


public class BaseSettingViewModel {
    public String parameter;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
