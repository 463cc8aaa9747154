/*
 * Shows coach chat messages in a RecyclerView. Message rows are handed to the chat UI's
 * CoachMessagesAdapter, and one prebuilt footer row sits at the last position. The row count is
 * the delegate's message count plus a fixed two, and every position except the footer is forwarded
 * to the delegate. setMessages loads a batch into the delegate and then chooses between a range
 * insert and a full refresh. It reads the RecyclerView captured on attach, so it may only run
 * while attached.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.chat.ui.CoachMessagesAdapter.MessageActionListener;
import com.ralnoto.tracker.legacy.chat.ui.CoachMessagesAdapter.ViewSkin;
import com.ralnoto.tracker.legacy.chat.ui.TypingIndicatorHolder;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.quiz.QuizUserFeedbackView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom CoachMessagesAdapter, allows for some additional operations (i.e. clearing headers)
 */
public class CoachMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder answers this view type with the single prebuilt footer holder and never
     * asks the delegate for it.
     */
    private static final int ITEM_TYPE_FOOTER = 100;

    /**
     * Holds the messages and does the real row work; its feedback holder is overridden below so
     * that it is built against this outer adapter.
     */
    private final com.ralnoto.tracker.legacy.chat.ui.CoachMessagesAdapter sectionAdapter; // CHECKSTYLE:OFF
    private final RecyclerView.ViewHolder footerHolder;
    private final int headerSlots = 1;
    /**
     * With this set to 1, getItemViewType gives the last position the footer type and
     * onBindViewHolder skips binding that position.
     */
    private final int footerSlots = 1;
    private FenveriaRecyclerView recyclerView;
    /**
     * This map instance is registered with QuizUserFeedbackView in the constructor and is never
     * reassigned, so putExtraHeader and the clear methods edit the registered map in place.
     */
    private Map<String, String> extraHeaders = new HashMap<>();

    public CoachMessagesAdapter(FragmentActivity fragmentActivity, View footerView, MessageActionListener listener) {
        ViewSkin theme = new ViewSkin(LayoutIds.coachSkinFirstLayout,
                LayoutIds.coachSkinSecondLayout,
                android.R.color.black,
                ThemeManager.getColorResId(fragmentActivity, ResourceIds.coachSkinColor));
        sectionAdapter = new com.ralnoto.tracker.legacy.chat.ui.CoachMessagesAdapter(fragmentActivity, listener, theme) {
            @Override
            protected TypingIndicatorHolder createFeedbackHolder(ViewGroup parent, LayoutInflater inflater) {
                // The typing indicator holder gets this outer adapter rather than the delegate,
                // together with headerSlots.
                return new TypingIndicatorHolder(CoachMessagesAdapter.this, headerSlots,
                        inflater.inflate(LayoutIds.coachFeedbackItem,
                                parent, false));
            }
        };
        // Built once here and returned for every footer request, so the footer view only ever
        // lives in this one holder.
        footerHolder = new RecyclerView.ViewHolder(footerView) {
        };
        QuizUserFeedbackView.setExtraHeadersMap(extraHeaders);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payloads this falls back to a full bind. With payloads, only the ones that are
        // Views are made visible, and nothing else is rebound.
        if (StringUtils.isNullOrEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            for (Object o : payloads) {
                if (o instanceof View) {
                    View view = (View) o;
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_FOOTER) {
            return footerHolder;
        } else {
            return sectionAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        sectionAdapter.onAttachedToRecyclerView(view);
        // The adapter may only be attached to a FenveriaRecyclerView, or this cast throws.
        // setMessages needs this field to be non-null.
        this.recyclerView = (FenveriaRecyclerView) view;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        sectionAdapter.onDetachedFromRecyclerView(view);
        // Cleared on detach, so a setMessages call made after this point fails on the null
        // reference.
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binding uses the same position with no offset. With 3 messages the count is 5, positions
        // 0 to 3 go to the delegate, and position 4, the footer, is left as built.
        if (position != getItemCount() - footerSlots) {
            sectionAdapter.onBindViewHolder(holder, position);
        }
    }

    public void clearExtraHeaders() {
        extraHeaders.clear();
    }

    /**
     * Cancels the delegate's pending work and empties the header map, but sends no change
     * notification.
     */
    public void clearAll() {
        sectionAdapter.cancelPending();
        extraHeaders.clear();
    }

    public void putExtraHeader(String key, String value) {
        extraHeaders.put(key, value);
    }

    /**
     * @param coachMessagesHolder messages
     */
    public void setMessages(@NonNull CoachMessagesHolder coachMessagesHolder, boolean shouldClear) {
        // True when the delegate held no messages before this call, because the item count then
        // equals the fixed extra count of 2.
        boolean inactive = this.getHeaderCount() == this.getItemCount();
        boolean messagesEmpty = StringUtils.isNullOrEmpty(coachMessagesHolder.getMessages());

        // Stacking from the end is turned off for any non-empty batch. This step needs
        // recyclerView to be set and its layout manager to be a LinearLayoutManager.
        if (!messagesEmpty) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(false);
        }

        // Every incoming message has its category and date cleared before the delegate loads it.
        for (MessageDataHolder message : coachMessagesHolder.getMessages()) {
            message.setCategory(null);
            message.setDate(null);
        }


        sectionAdapter.loadMessages(coachMessagesHolder, shouldClear);

        // Only the first non-empty batch into an empty list becomes a range insert. For example, 4
        // messages arriving into 0 gives an insert of 4 rows. Every other case, including an empty
        // batch, refreshes everything.
        if (inactive && !messagesEmpty) {
            // The messages go in from position 1, right after the header.
            this.notifyItemRangeInserted(1, coachMessagesHolder.getMessagesCount()); // first time real msgs added
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The fixed number of rows added on top of the message count; the footer fills the last of
     * these slots.
     */
    int getHeaderCount() {
        return 2;
    }

    @Override
    public int getItemCount() {
        return sectionAdapter.getMessageCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first, so the delegate is never asked for the type of the last
        // position.
        if (position == (getItemCount() - 1) && footerSlots == 1) {
            return ITEM_TYPE_FOOTER;
        } else {
            return sectionAdapter.getItemViewType(position);
        }
    }
}
