/*
 * Holds three message-interest weights and converts between their stored scale, centred on zero,
 * and an answer scale centred on 10. Index 0 is nutrition, 1 is sleep and 2 is social in both
 * getAnswer and setAnswer.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.MessageInterests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

/**
 * {
 * "messageInterests" - topics
 * }
 */
public class SaveCoachSettingsRequest {
    private MessageInterests messageInterests;

    public Integer getAnswer(int index) {
        // Missing interests, a missing value or an unknown index (whose value stays 0.0) all give
        // the neutral answer 10.
        if (messageInterests == null) return 10;

        Double itemValue = 0.0;
        switch (index) {
            case 0:
                itemValue = messageInterests.getNutrition();
                break;
            case 1:
                itemValue = messageInterests.getSleep();
                break;
            case 2:
                itemValue = messageInterests.getSocial();
                break;
        }

        if (itemValue == null) return 10;

        // Both branches compute 10 + 10 × value, with the int cast cutting off the fraction: -0.5
        // gives 5, 0.35 gives 13.
        if (itemValue < 0.0) {
            return (int) (10 - ((itemValue * -1) * 10));
        } else {
            return (int) (itemValue * 10 + 10);
        }
    }

    public void initByDefaultValues() {
        this.messageInterests = new MessageInterests();
        this.messageInterests.setNutrition(0.0);
        this.messageInterests.setSocial(0.0);
        this.messageInterests.setSleep(0.0);
    }

    public SaveCoachSettingsRequest() {
    }

    public SaveCoachSettingsRequest(MessageInterests messageInterests) {
        // Defaults go in first, so any field that tryAccept does not set keeps 0.0.
        initByDefaultValues();
        if (messageInterests != null) {
            StringUtils.tryAccept(messageInterests.getNutrition(), (n) -> this.messageInterests.setNutrition(n));
            StringUtils.tryAccept(messageInterests.getSocial(), (n) -> this.messageInterests.setSocial(n));
            StringUtils.tryAccept(messageInterests.getSleep(), (n) -> this.messageInterests.setSleep(n));
        }
    }

    public void setAnswer(int index, double change) {
        if (messageInterests == null) {
            messageInterests = new MessageInterests();
        }
        Double value = 0.0;
        // Inverse of getAnswer: change 15 stores 0.5, 0 stores -1, and 10 stores exactly 0.0;
        // indexes outside 0 to 2 store nothing.
        if (change != 10) {
            value = (change / 10) - 1;
        }
        switch (index) {
            case 0:
                this.messageInterests.setNutrition(value);
                break;
            case 1:
                this.messageInterests.setSleep(value);
                break;
            case 2:
                this.messageInterests.setSocial(value);
                break;
        }
    }

    @Override
    public String toString() {
        return "SaveCoachSettingsRequest{" +
                "messageInterests=" + messageInterests +
                '}';
    }
}
