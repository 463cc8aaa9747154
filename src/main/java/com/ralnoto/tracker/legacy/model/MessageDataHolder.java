/*
 * Holds one coach message in a form the app can show and answer: text, timing, availability,
 * reward and two answer lists, one for string responses and one for numeric ones. An instance
 * comes from a server NotificationDatum, from input views the user filled in, from the Builder, or
 * empty. The datum constructor copies fields, resolves the key, defaults validity and importance,
 * and parses ISO time strings into Dates. Responses are then written into existing inputs by key
 * through setResponse, and addMessageInput and addMessageInputNumeric add each key only once. The
 * inherited time is exposed only while the Settings2 flag is on.
 */
package com.ralnoto.tracker.legacy.model;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.model.request.NumericMessageInput;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.NutritionUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDataHolder {

	public static class Availability {
		public static final String ACTIVE = "active";
		public static final String COOLDOWN = "cooldown";
		public static final String UNAVAILABLE = "unavailable";
		public static final String INELIGIBLE = "ineligible";
		public static final String AVAILABLE = "available";

		/**
		 * True if availability equals at least one value, stopping at the first match; with no
		 * values it returns false. For example, any("cooldown", ACTIVE, COOLDOWN) matches on the
		 * second value and returns true.
		 */
		public static boolean any(@NonNull String availability, String... values) {
			boolean result = false;
			for (String val : values) {
				result |= availability.equals(val);
				if (result) break;
			}
			return result;
		}

		/**
		 * True only if availability equals every value; with no values it returns true, and with
		 * two different values it can never be true.
		 */
		public static boolean all(@NonNull String availability, String... values) {
			boolean result = true;
			for (String val : values) {
				result &= availability.equals(val);
				if (!result) break;
			}
			return result;
		}
	}

	/**
	 * Sets fields on one instance created with the Builder. build returns that same instance, so
	 * later Builder calls still change an object already built.
	 */
	public static class Builder {
		private MessageDataHolder toBuild = new MessageDataHolder();

		public Builder body(String body) {
			toBuild.mBody = body;
			return this;
		}

		public MessageDataHolder build() {
			return toBuild;
		}

		public Builder messageInput(List<MessageInput> messagesInput) {
			// Replaces the list reference instead of copying into it, so the caller's list becomes
			// this holder's list.
			toBuild.mMessageInputs = messagesInput;
			return this;
		}

		public Builder objectives(List<ObjectiveDatum> objectives) {
			toBuild.mObjectives = objectives;
			return this;
		}

		public Builder selfLink(String selfLink) {
			toBuild.mSelfLink = selfLink;
			return this;
		}

	}

	/**
	 * String and numeric answers are kept in separate lists. isInputsEmpty checks both, while the
	 * views constructor routes each input type to one of them.
	 */
	private List<MessageInput> mMessageInputs;
	private List<NumericMessageInput> mMessageInputsNumeric;
	private List<ObjectiveDatum> mObjectives;
	private boolean mIsAnswered;
	private String mBody;
	private String mSelfLink;
	private String mTitle;
	private String mId;
	private String mTime;
	private String mCategory;
	private String mModificationTime;
	/**
	 * Boxed so an absent server value stays null; getSeen reads null as true and getCompleted
	 * reads it as false.
	 */
	private Boolean mSeen;
	private Boolean mCompleted;
	private String mLead;
	private String mIcon;
	private String inheritedTime;
	@IntRange(from = 0, to = 9999999999999L)
	private Long order;
	private String mKey;
	private boolean mIsValid;
	private boolean mIsSkipped;
	private boolean mIsCatalogMessage;
	private String mAvailability; // Availability of the message, see {@link Availability}
	private Double mImportance;

	private String mRewardQuantity;

	private Date mDate;
	private Date mModificationDate;
	private Date inheritedDate;
	private UserCompanyData mUserCompanyData;
	private Sharing mSharing;

	/**
	 * Starts with empty mutable lists so addAll and add work, and marks the message answered;
	 * CoachMessagesHolder clears that flag for its unanswered entry.
	 */
	public MessageDataHolder() {
		this.mMessageInputs = new ArrayList<>();
		this.mMessageInputsNumeric = new ArrayList<>();
		this.mObjectives = new ArrayList<>();
		this.mIsAnswered = true;
	}

	/**
	 * Adds company data and sharing on top of the plain datum copy.
	 */
	public MessageDataHolder(NotificationDatum messageDatum, UserCompanyData userCompanyData) {
		this(messageDatum);
		this.mUserCompanyData = userCompanyData;
		this.mSharing = messageDatum.getSharing();
	}

	public MessageDataHolder(NotificationDatum messageDatum) {
		this();
		this.mId = messageDatum.getId();
		this.mMessageInputs.addAll(StringUtils.emptyIfNull(messageDatum.getInputs()));
		this.mObjectives.addAll(StringUtils.emptyIfNull(messageDatum.getObjectives()));
		this.mSelfLink = LinkUrl.findRelativeUrl(messageDatum.getLinks(), "self");
		this.mBody = messageDatum.getBody();
		this.mTitle = messageDatum.getTitle();
		this.mTime = messageDatum.getTime();
		this.mCategory = messageDatum.getCategory();
		this.mModificationTime = messageDatum.getModificationTime();
		this.mSeen = messageDatum.getSeen();
		this.mCompleted = messageDatum.getCompleted();
		this.mLead = messageDatum.getLead();
		this.mIcon = messageDatum.getIcon();
		this.inheritedTime = messageDatum.getInheritedTime();
		this.order = messageDatum.getOrder();
		// The key prefers the datum key and falls back to the message text; if both are empty,
		// mKey stays null.
		if (!TextUtils.isEmpty(messageDatum.getKey())) {
			this.mKey = messageDatum.getKey();
		} else if (!TextUtils.isEmpty(messageDatum.getMessage())) {
			this.mKey = messageDatum.getMessage();
		}
		// A missing valid flag counts as valid.
		this.mIsValid = StringUtils.firstNonNull(messageDatum.getValid(), true);
		this.mIsSkipped = messageDatum.isSkipped();
		// Catalog status depends only on whether the datum key is null, so an empty key still
		// counts as catalog even though mKey then comes from the message.
		this.mIsCatalogMessage = messageDatum.getKey() == null ? false : true;
		if (!TextUtils.isEmpty(messageDatum.getAvailability())) {
			this.mAvailability = messageDatum.getAvailability();
		}
		// A missing importance falls back to NumberUtils.ZERO_DOUBLE, so getImportance never sees
		// the datum's null.
		this.mImportance = StringUtils.doubleOr(messageDatum.getImportance(), NumberUtils.ZERO_DOUBLE);

		// A Date stays null when its string is empty; otherwise it takes whatever parseIsoOrNull
		// returns.
		if (!TextUtils.isEmpty(mTime)) {
			this.mDate = DateUtil.parseIsoOrNull(mTime);
		}
		if (!TextUtils.isEmpty(mModificationTime)) {
			this.mModificationDate = DateUtil.parseIsoOrNull(mModificationTime);
		}
		// The inherited date is parsed only if the setting is on at construction time, and the
		// getters check the flag again when called.
		if (Settings2.isInheritedTimeEnabled() && !TextUtils.isEmpty(inheritedTime)) {
			this.inheritedDate = DateUtil.parseIsoOrNull(inheritedTime);
		}
		// Only the first reward's quantity is kept, stored as text.
		if (StringUtils.hasItems(messageDatum.getRewards()) && messageDatum.getRewards().get(0).getQuantity() != null) {
			this.mRewardQuantity = messageDatum.getRewards().get(0).getQuantity().toString();
		}
	}

	/**
	 * Collects answers from filled-in views. Number, count, slider and frequency go to the numeric
	 * list, select goes to the string list, and any other type adds nothing. Double.parseDouble
	 * throws on empty or non-numeric text, and that exception leaves this constructor.
	 */
	public MessageDataHolder(List<UserFeedbackView> inputViews) {
		this();
		for (UserFeedbackView inputView : inputViews) {
			switch (inputView.getInputType()) {
				case NUMBER:
					NumericMessageInput numberInput = new NumericMessageInput.Builder()
									.key(inputView.getMessageInput().getKey())
									.response(Double.parseDouble(inputView.getUserInput().getText().toString()))
									.build();
					mMessageInputsNumeric.add(numberInput);
					break;
				case COUNT:
					NumericMessageInput countInput = new NumericMessageInput.Builder()
									.key(inputView.getMessageInput().getKey())
									.response(Double.parseDouble(inputView.getUserInput().getText().toString()))
									.build();
					mMessageInputsNumeric.add(countInput);
					break;

				case SLIDER:
				case FREQUENCY:
					// The value is progress plus the input minimum, divided by ten. For example,
					// progress 35 with min 5 gives (35 + 5) / 10 = 4.0.
					int progress = inputView.getSeekBar().getProgress();
					float min = inputView.getMessageInput().getMin();
					NumericMessageInput numericMessageInput = new NumericMessageInput.Builder()
									.key(inputView.getMessageInput().getKey())
									.response((double) (progress + min) / 10d)
									.build();
					mMessageInputsNumeric.add(numericMessageInput);
					break;
				case SELECT:
					// The checked radio button id is used directly as an index into the options
					// list, so button ids must equal option positions.
					MessageInput messageInput = new MessageInput.Builder()
									.key(inputView.getMessageInput().getKey())
									.response(inputView.getMessageInput().getOptions().get(inputView.getRadioGroup().getCheckedRadioButtonId()).getValue()).build();
					mMessageInputs.add(messageInput);
					break;
			}

		}
	}

	/**
	 * Adds an empty input for key only if none with that key exists, so repeated calls leave a
	 * single entry. key must be non-null because key.equals is called on it.
	 */
	public void addMessageInput(String key) {
		boolean messageInputExists = CollectionUtils.findFirst(mMessageInputs, input -> key.equals(input.getKey())) != null;
		if (!messageInputExists) {
			mMessageInputs.add(new MessageInput.Builder().key(key).build());
		}
	}

	/**
	 * Same rule as addMessageInput, applied to the numeric list.
	 */
	public void addMessageInputNumeric(String key) {
		boolean messageInputExists = CollectionUtils.findFirst(mMessageInputsNumeric, input -> key.equals(input.getKey())) != null;
		if (!messageInputExists) {
			mMessageInputsNumeric.add(new NumericMessageInput.Builder().key(key).build());
		}
	}

	public String getAvailability() {
		return mAvailability;
	}

	public String getBody() {
		return mBody;
	}

	@Nullable
	public String getCategory() {
		return mCategory;
	}

	@NonNull
	public Boolean getCompleted() {
		// An unset completion state reads as false.
		return StringUtils.firstNonNull(mCompleted, Boolean.FALSE);
	}

	@Nullable
	public Date getDate() {
		return mDate;
	}

	public String getIcon() {
		return mIcon;
	}

	@Nullable
	public String getId() {
		return mId;
	}

	public Double getImportance() {
		return mImportance;
	}

	@Nullable
	public Date getInheritedDate() {
		// Returns null while the setting is off, even if a date was parsed earlier.
		return Settings2.isInheritedTimeEnabled() ? inheritedDate : null;
	}

	@Nullable
	public String getInheritedTime() {
		return Settings2.isInheritedTimeEnabled() ? inheritedTime : null;
	}

	public String getKey() {
		return mKey;
	}

	public String getLead() {
		return mLead;
	}

	public List<MessageInput> getMessageInputs() {
		return mMessageInputs;
	}

	@Nullable
	public Date getModificationDate() {
		return mModificationDate;
	}

	public String getModificationTime() {
		return mModificationTime;
	}

	public List<NumericMessageInput> getNumericMessageInputs() {
		return mMessageInputsNumeric;
	}

	public List<ObjectiveDatum> getObjectives() {
		return mObjectives;
	}

	public Long getOrder() {
		return order;
	}

	public String getRewardQuantity() {
		return mRewardQuantity;
	}

	@NonNull
	public Boolean getSeen() {
		// An unset seen flag reads as true, so messages without the field are treated as seen.
		return StringUtils.firstNonNull(mSeen, Boolean.TRUE);
	}

	public String getSelfLink() {
		return mSelfLink;
	}

	public Sharing getSharing() {
		return mSharing;
	}

	public String getTime() {
		return mTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public UserCompanyData getUserCompanyData() {
		return mUserCompanyData;
	}

	public boolean isAnswered() {
		return mIsAnswered;
	}

	public boolean isCatalogMessage() {
		return mIsCatalogMessage;
	}

	public boolean isInputsEmpty() {
		// True only when both the string and the numeric input lists are empty.
		return StringUtils.isNullOrEmpty(getMessageInputs()) && StringUtils.isNullOrEmpty(getNumericMessageInputs());
	}

	public boolean isSkipped() {
		return mIsSkipped;
	}

	public boolean isValid() {
		return mIsValid;
	}

	public void setAvailability(String availability) {
		this.mAvailability = availability;
	}

	public void setCategory(@Nullable String category) {
		this.mCategory = category;
	}

	public void setCompleted(boolean completed) {
		this.mCompleted = completed;
	}

	public void setDate(@Nullable Date date) {
		this.mDate = date;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setImportance(Double importance) {
		this.mImportance = importance;
	}

	/**
	 * Changes only the string; inheritedDate keeps whatever was parsed at construction.
	 */
	public void setInheritedTime(String inheritedTime) {
		this.inheritedTime = inheritedTime;
	}

	/**
	 * CoachMessagesHolder uses false here to mark the one unanswered entry it puts first.
	 */
	public void setIsAnswered(boolean isAnswered) {
		this.mIsAnswered = isAnswered;
	}

	public void setIsValid(boolean isValid) {
		this.mIsValid = isValid;
	}

	public void setKey(String messageKey) {
		this.mKey = messageKey;
	}

	public void setModificationDate(Date modificationDate) {
		this.mModificationDate = modificationDate;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	/**
	 * Writes to the first numeric input with a matching key. For a nutrition scale question the
	 * response is first passed through NutritionUtils.normalizeScore. A key with no matching input
	 * changes nothing, so addMessageInputNumeric must run first.
	 */
	public void setResponse(@NonNull String messageInputKey, double response) {
		for (NumericMessageInput input : mMessageInputsNumeric) {
			if (messageInputKey.equals(input.getKey())) {
				if (NutritionUtils.isQuestionKey(messageInputKey)) {
					Nutrition.Questions question = NutritionUtils.questionFromKey(messageInputKey);
					if (NutritionUtils.isScaleQuestion(question)) {
						response = NutritionUtils.normalizeScore(question, response);
					}
				}
				input.setResponse(response);
				break;
			}
		}
	}

	/**
	 * Sets the response of the first string input with this key. A key with no match changes
	 * nothing, so addMessageInput must run first.
	 */
	public void setResponse(@NonNull String messageInputKey, String response) {
		for (MessageInput input : mMessageInputs) {
			if (messageInputKey.equals(input.getKey())) {
				input.setResponse(response);
				break;
			}
		}
	}

	public void setSeen(boolean seen) {
		this.mSeen = seen;
	}

	public void setSelfLink(String selfLink) {
		this.mSelfLink = selfLink;
	}
}
