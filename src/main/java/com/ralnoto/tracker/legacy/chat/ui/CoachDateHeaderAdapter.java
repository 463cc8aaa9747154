package com.ralnoto.tracker.legacy.chat.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.databinding.SingleTextBinding;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Adds day headers to the message list. Rows with the same key share a header.
 */
public class CoachDateHeaderAdapter extends CoachMessagesAdapter
        implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<BindingViewHolder<SingleTextBinding>> {


    private FragmentActivity activity;
    /**
     * One Calendar is reused and reset on every key calculation.
     */
    private Calendar calendar;

    public CoachDateHeaderAdapter(FragmentActivity activity, MessageActionListener listener) {
        super(activity, listener);
        this.calendar = Calendar.getInstance();
        this.activity = activity;
    }

    /**
     * Takes a message index. An inherited date wins over the message's own date.
     */
    @Nullable
    private Date dateAt(int position) {
        MessageDataHolder m = findMessage(isAnsweredAt(position), position);
        if (m != null) {
            if (m.getInheritedDate() != null)
                return m.getInheritedDate();
            else return m.getDate();
        }
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(BindingViewHolder<SingleTextBinding> holder, int position) {
        // Only message rows get text. The position is shifted by one to skip the indicator row.
        if (getItemViewType(position) == 0) {
            Date date = dateAt(position - 1);
            String dateText;
            if (date != null) {
                dateText = DateUtil.formatRelativeDate(activity,
                        activity.getString(R.string.date_format), date, false);
                holder.getBinding().textView.setText(dateText);
            } else {
                holder.getBinding().textView.setText("");
            }
        }
    }

    @Override
    public BindingViewHolder<SingleTextBinding> onCreateHeaderViewHolder(ViewGroup parent) {
        SingleTextBinding inflate = DataBindingUtil.
                inflate(LayoutInflater.from(parent.getContext()), R.layout.coach_chat_date_header_view, parent, false);
        inflate.textView.setAlpha(0.9f);
        return new BindingViewHolder<>(inflate);
    }

    @Override
    public long getHeaderId(int position) {
        // Returns -1 for the indicator row and for undated messages. Dated rows on the same
        // calendar day get equal keys.
        if (getItemViewType(position) == 0) {
            Date date = dateAt(position - 1);
            if (date != null) {
                // Fields do not overlap while the year stays below 65536. For example, month index
                // 2 and day 5 add 0x500020000 to the year.
                calendar.setTime(date);
                // Year in the low bits, month from bit 16, day of month from bit 32
                return calendar.get(Calendar.YEAR) |
                        ((long) calendar.get(Calendar.MONTH) << 16) |
                        ((long) calendar.get(Calendar.DAY_OF_MONTH) << 32);
            }
        }
        return -1;
    }
}
