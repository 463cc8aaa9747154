/*
 * Holds one flag, justJoinedQuiz, which getJustJoinedQuiz and isJustJoinedQuiz both read; the
 * public field can change after construction.
 */
package com.ralnoto.tracker.legacy.model.events;


public class ChatScrollToQuestionEvent {
    public boolean justJoinedQuiz;

    public boolean getJustJoinedQuiz() {
        return justJoinedQuiz;
    }

    public ChatScrollToQuestionEvent(boolean justJoinedQuiz) {
        this.justJoinedQuiz = justJoinedQuiz;
    }

    public boolean isJustJoinedQuiz() {
        return justJoinedQuiz;
    }
}
