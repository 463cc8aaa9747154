/*
 * Merges two server responses into one list of coach messages. The list holds at most one
 * unanswered message, placed first and marked unanswered, followed by every answered message in
 * server order. The answered response's "next" link is kept for paging, and
 * addToAnsweredQuestionList appends each further page and replaces that link. The unanswered
 * lookups all rely on index 0 holding the unanswered message when there is one. A second
 * constructor copies another holder through a predicate.
 */
package com.ralnoto.tracker.legacy.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.callbacks.Predicate;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachMessagesHolder {
	@NonNull
	private final List<MessageDataHolder> mMessages;
	private String mNextLink;
	private boolean mHasMoreUnansweredFlag;

	public CoachMessagesHolder(@NonNull CoachMessagesResponse unansweredCoachMessages, @NonNull CoachMessagesResponse answeredCoachMessages) {
		// Only the answered response's link is kept, so paging follows answered messages alone.
		mNextLink = LinkUtils.findHref(answeredCoachMessages.getLinks(), "next");

		List<NotificationDatum> unansweredCoachData = unansweredCoachMessages.getData();
		// True only when the unanswered response has two or more items. Only the first item is
		// kept, so this signals that others wait: size 3 gives true, size 1 gives false.
		mHasMoreUnansweredFlag = unansweredCoachData != null && unansweredCoachData.size() > 1;

		MessageDataHolder firstUnansweredMsg = null;
		if (!StringUtils.isNullOrEmpty(unansweredCoachData)) {
			firstUnansweredMsg = new MessageDataHolder(unansweredCoachData.get(0));
			firstUnansweredMsg.setIsAnswered(false);
		}

		mMessages = new ArrayList<>();
		if (answeredCoachMessages.getData() != null) {
			for (NotificationDatum notificationDatum : answeredCoachMessages.getData()) {
				mMessages.add(new MessageDataHolder(notificationDatum));
			}
		}

		if (firstUnansweredMsg != null) {
			// Inserted after the loop at index 0 so it leads the list; getUnansweredQuestion reads
			// only that position.
			mMessages.add(0, firstUnansweredMsg);
		}
	}

	public CoachMessagesHolder addToAnsweredQuestionList(@NonNull CoachMessagesResponse nextQuestions) {
		// Each page overwrites the link, so once the last page reports no "next" the stored link
		// reflects that.
		mNextLink = LinkUtils.findHref(nextQuestions.getLinks(), "next");
		for (NotificationDatum item : StringUtils.emptyIfNull(nextQuestions.getData())) {
			mMessages.add(new MessageDataHolder(item));
		}
		return this;
	}

	@NonNull
	public List<MessageDataHolder> getMessages() {
		return mMessages;
	}

	public int getMessagesCount() {
		return mMessages.size();
	}

	public String getNextLink() {
		return mNextLink;
	}

	@NonNull
	public MessageDataHolder getUnansweredQuestion() {
		if (!mMessages.isEmpty()) {
			MessageDataHolder result = mMessages.get(0);
			if (!result.isAnswered()) {
				return result;
			}
		}

		// Returns a blank placeholder instead of null. hasUnAnsweredQuestion tells the placeholder
		// apart because its inputs, body, lead and key are all empty.
		return new MessageDataHolder(new NotificationDatum());
	}

	public boolean hasMore() {
		return mHasMoreUnansweredFlag;
	}

	public boolean hasUnAnsweredQuestion() {
		MessageDataHolder unAnsweredQuestion = getUnansweredQuestion();
		return StringUtils.hasItems(unAnsweredQuestion.getMessageInputs()) ||
						!TextUtils.isEmpty(unAnsweredQuestion.getBody()) ||
						!TextUtils.isEmpty(unAnsweredQuestion.getLead()) ||
						!TextUtils.isEmpty(unAnsweredQuestion.getKey());
	}

	public boolean hasUnseenQuestion() {
		if (!hasUnAnsweredQuestion()) {
			return false;
		}

		// getSeen reads an unset seen state as true, so such a question counts as already seen.
		return !getUnansweredQuestion().getSeen();
	}

	public boolean isEmpty() {
		return mMessages.isEmpty();
	}

	/**
	 * The copy holds the same MessageDataHolder objects, not duplicates. mHasMoreUnansweredFlag is
	 * not copied, so hasMore on the copy returns false.
	 */
	public CoachMessagesHolder(@NonNull CoachMessagesHolder coachMessages, Predicate<MessageDataHolder> predicate) {
		this.mMessages = new ArrayList<>();
		for (MessageDataHolder messageDataHolder : coachMessages.getMessages()) {
			if (predicate.apply(messageDataHolder)) {
				this.mMessages.add(messageDataHolder);
			}
		}
		this.mNextLink = coachMessages.mNextLink;
	}
}
