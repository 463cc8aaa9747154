/*
 * Bag of optional profile fields: location, social links and ids, timestamps kept as strings, and
 * nullable consent and preference flags. There is no logic beyond accessors except
 * isHideNotifications, which maps a missing flag to false. Several fields are reached only through
 * a setter, only through a getter, or only through the public field itself.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Custom {
    /**
     * All fields are public and nullable, so each Boolean flag has three states: true, false and
     * absent.
     */
    public String countryCode;
    public String city;
    public String county;
    public String facebookUrl;
    public String twitterUrl;
    public String blogUrl;
    public String insuranceId;
    public String agentId;
    public String diet;
    /**
     * Time fields are plain strings; nothing here parses or checks their format.
     */
    public String articleSeenTime;
    public Boolean isPartnerCustomer;
    public Boolean newsletterEnabled;
    public Boolean legalcheck;
    public String fenveriaAchievementTime;
    public String movementAchievementTime;
    public String challengeSeenTime;
    /**
     * The consent flags have setters but no getters, so readers use the public fields and must
     * handle null.
     */
    public Boolean consentCollectPersonalInfo;
    public Boolean consentProvidePersonalInfo;
    public Boolean consentCollectSensitiveInfo;
    public Boolean consentCdmMarketing;
    public Boolean consentThirdPartyMarketing;
    public String facebookId;
    /**
     * Social identifiers and URLs are stored verbatim, with no validation.
     */
    public String lineId;
    public Boolean hideNotifications;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    /**
     * insuranceId has no getter, so reads go through the field.
     */
    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getDiet() {
        return diet;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public String getArticleSeenTime() {
        return articleSeenTime;
    }

    public void setArticleSeenTime(String articleSeenTime) {
        this.articleSeenTime = articleSeenTime;
    }

    /**
     * isPartnerCustomer and newsletterEnabled likewise have only setters.
     */
    public void setIsPartnerCustomer(Boolean isPartnerCustomer) {
        this.isPartnerCustomer = isPartnerCustomer;
    }

    public void setNewsletterEnabled(Boolean newsletterEnabled) {
        this.newsletterEnabled = newsletterEnabled;
    }

    /**
     * legalcheck has only a getter; it is filled by deserialization or by a direct field write.
     */
    public Boolean getLegalcheck() {
        return legalcheck;
    }

    public String getFenveriaAchievementTime() {
        return fenveriaAchievementTime;
    }

    public void setFenveriaAchievementTime(String fenveriaAchievementTime) {
        this.fenveriaAchievementTime = fenveriaAchievementTime;
    }

    /**
     * Only a setter exists for movementAchievementTime, so the field is read directly.
     */
    public void setMovementAchievementTime(String movementAchievementTime) {
        this.movementAchievementTime = movementAchievementTime;
    }

    public String getChallengeSeenTime() {
        return challengeSeenTime;
    }

    public void setChallengeSeenTime(String challengeSeenTime) {
        this.challengeSeenTime = challengeSeenTime;
    }

    /**
     * Each consent setter stores the Boolean as given, null included, with no check across the
     * consent flags.
     */
    public void setConsentCollectPersonalInfo(Boolean consentCollectPersonalInfo) {
        this.consentCollectPersonalInfo = consentCollectPersonalInfo;
    }

    public void setConsentProvidePersonalInfo(Boolean consentProvidePersonalInfo) {
        this.consentProvidePersonalInfo = consentProvidePersonalInfo;
    }

    public void setConsentCollectSensitiveInfo(Boolean consentCollectSensitiveInfo) {
        this.consentCollectSensitiveInfo = consentCollectSensitiveInfo;
    }

    public void setConsentCdmMarketing(Boolean consentCdmMarketing) {
        this.consentCdmMarketing = consentCdmMarketing;
    }

    public void setConsentThirdPartyMarketing(Boolean consentThirdPartyMarketing) {
        this.consentThirdPartyMarketing = consentThirdPartyMarketing;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * Null-safe read: null and false both give false, and only TRUE gives true.
     */
    public boolean isHideNotifications() {
        return Boolean.TRUE.equals(hideNotifications);
    }

    /**
     * Accepts null, which isHideNotifications then reports as false.
     */
    public void setHideNotifications(Boolean hideNotifications) {
        this.hideNotifications = hideNotifications;
    }
}
