package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Access {
    public String method;
    public String salt;
    public List<String> codes;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    /**
     * How the access codes are hashed; each method checks an entered code with its matcher.
     */
    public enum METHOD {
        MD5("md5", new com.ralnoto.tracker.legacy.features.entercode.validation.HashedCodeMatcher());

        private final String name;
        private final com.ralnoto.tracker.legacy.features.entercode.validation.CodeMatcher matcher;

        METHOD(String name, com.ralnoto.tracker.legacy.features.entercode.validation.CodeMatcher matcher) {
            this.name = name;
            this.matcher = matcher;
        }

        /** The method named by the root resource, ignoring case; null for an unknown or null name. */
        public static METHOD getMethodByString(String method) {
            for (METHOD value : values()) {
                if (value.name.equalsIgnoreCase(method)) {
                    return value;
                }
            }
            return null;
        }

        public boolean isCodeValid(String code, String salt, java.util.List<String> codeHashes) {
            return matcher.matches(salt, code, codeHashes);
        }
    }
}
