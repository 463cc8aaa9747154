package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;
import java.util.Map;


public class UploadWorkoutRequest {
    public Sharing sharing;
    public String time;
    public String serverID;
    public List<Map<String, String>> segments;

    public UploadWorkoutRequest() {
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public List<Map<String, String>> getSegments() {
        return segments;
    }

    public void setSegments(List<Map<String, String>> segments) {
        this.segments = segments;
    }

    public static class Builder {
        private final UploadWorkoutRequest built = new UploadWorkoutRequest();

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder serverID(String serverID) {
            built.serverID = serverID;
            return this;
        }

        public Builder segments(List<Map<String, String>> segments) {
            built.segments = segments;
            return this;
        }

        public UploadWorkoutRequest build() {
            return built;
        }
    }
}
