package com.ralnoto.tracker.legacy.model.events;


public class ChallengeJoinEvent {
    public String socialChallenge;
    public Boolean justJoinedQuiz;

    public String getSocialChallenge() {
        return socialChallenge;
    }

    public void setSocialChallenge(String socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    public Boolean getJustJoinedQuiz() {
        return justJoinedQuiz;
    }

    public void setJustJoinedQuiz(Boolean justJoinedQuiz) {
        this.justJoinedQuiz = justJoinedQuiz;
    }
}
