package com.ralnoto.tracker.legacy.model.request;


public class BodyRequest {
    public String userMoveList;
    public String userList;
    public Sharing sharing;
    public String sex;
    public String dateOfBirth;
    public String height;
    public String time;
    public String phoneNumber;
    public String countryCallingCode;
    public String name;
    public String nickname;
    public Boolean emailConfirmed;
    public Custom custom;
    public String currentUser;
    public TermsOfUse termsOfUse;

    public BodyRequest() {
    }

    public String getUserMoveList() {
        return userMoveList;
    }

    public void setUserMoveList(String userMoveList) {
        this.userMoveList = userMoveList;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public void setEmailConfirmed(Boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public TermsOfUse getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(TermsOfUse termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public static class BodyRequestBuilder {
        private final BodyRequest built = new BodyRequest();

        public BodyRequestBuilder userMoveList(String userMoveList) {
            built.userMoveList = userMoveList;
            return this;
        }

        public BodyRequestBuilder userList(String userList) {
            built.userList = userList;
            return this;
        }

        public BodyRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public BodyRequestBuilder sex(String sex) {
            built.sex = sex;
            return this;
        }

        public BodyRequestBuilder dateOfBirth(String dateOfBirth) {
            built.dateOfBirth = dateOfBirth;
            return this;
        }

        public BodyRequestBuilder height(String height) {
            built.height = height;
            return this;
        }

        public BodyRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public BodyRequestBuilder phoneNumber(String phoneNumber) {
            built.phoneNumber = phoneNumber;
            return this;
        }

        public BodyRequestBuilder countryCallingCode(String countryCallingCode) {
            built.countryCallingCode = countryCallingCode;
            return this;
        }

        public BodyRequestBuilder name(String name) {
            built.name = name;
            return this;
        }

        public BodyRequestBuilder nickname(String nickname) {
            built.nickname = nickname;
            return this;
        }

        public BodyRequestBuilder emailConfirmed(Boolean emailConfirmed) {
            built.emailConfirmed = emailConfirmed;
            return this;
        }

        public BodyRequestBuilder custom(Custom custom) {
            built.custom = custom;
            return this;
        }

        public BodyRequestBuilder currentUser(String currentUser) {
            built.currentUser = currentUser;
            return this;
        }

        public BodyRequestBuilder termsOfUse(TermsOfUse termsOfUse) {
            built.termsOfUse = termsOfUse;
            return this;
        }

        public BodyRequest build() {
            return built;
        }
    }
}
