/*
 * Drives a RecyclerView row that shows a typing indicator before revealing a queue of views one at
 * a time. bind hides every target view and stores the queue in pendingAnimations. animateSequence
 * then drops entries not flagged visible until it reaches one that is, shows the indicator and,
 * when that finishes, dequeueAndAnimate removes entries up to and including that one before
 * recursing. The next indicator duration is the placeholder height of the view just revealed. Each
 * removed entry triggers a posted notifyItemChanged for the holder's fixed position. When no
 * visible entry remains, onFinished runs; reset stops everything and refreshes every leftover
 * entry.
 */
package com.ralnoto.tracker.legacy.chat.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.view.TypingIndicator;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TypingIndicatorHolder extends RecyclerView.ViewHolder {
    /**
     * Last message bound, compared on the next bind to detect a rebind of the same message.
     */
    MessageDataHolder currentMessage;
    /**
     * The queue being consumed; entries are removed through its iterator, so it must support
     * removal.
     */
    Collection<Pair<View, Boolean>> pendingAnimations;
    TypingIndicator indicator;
    RecyclerView.Adapter adapter;
    /**
     * Fixed at construction and used as the adapter position for every notify.
     */
    int position;
    /**
     * Wrapper set by bind that clears itself after running once.
     */
    Action onFinished = null;

    public TypingIndicatorHolder(RecyclerView.Adapter adapter, int position, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.position = position;
        indicator = itemView.findViewById(ViewIds.typingIndicator);
    }

    public void copyAlphaFrom(@Nullable TypingIndicatorHolder other) {
        if (other != null && indicator != null) {
            // Copies the other holder's indicator alpha, or 0 when the other has no indicator.
            indicator.setAlpha(other.getIndicatorAlpha());
        }
    }

    public void bind(@NonNull List<Pair<View, Boolean>> targets, @Nullable MessageDataHolder currentMessage, final int delay, @Nullable final Action onFinished) {

        // Stops any earlier run so its end callback cannot fire into this bind.
        this.indicator.clearListenerAndStop();

        for (Pair<View, Boolean> pair : targets) {
            View view = pair.first;
            if (view != null) view.setVisibility(View.GONE);
        }

        boolean same = false;
        if (currentMessage != null) {
            // Same message means the same object or equal non-null ids.
            same = this.currentMessage == currentMessage ||
                    (this.currentMessage != null && this.currentMessage.getId() != null && this.currentMessage.getId().equals(currentMessage.getId()));
        }

        // for the same message, entries that were already shown are not animated again
        if (same && pendingAnimations != null) {
            List<Pair<View, Boolean>> tweaked = new ArrayList<>();
            // With 5 targets and 2 still pending, the first 3 are marked hidden and pass without
            // the indicator; if more are pending than targeted, the count is negative and nothing
            // is skipped.
            int skipCount = targets.size() - pendingAnimations.size();
            for (int i = 0; i < targets.size(); i++) {
                Pair<View, Boolean> src = targets.get(i);
                Boolean using = i < skipCount ? AnimationState.hidden : src.second;
                tweaked.add(Pair.create(src.first, using));
            }
            targets = tweaked;
        }

        // Exceptions from the caller's action are caught and logged by whichever code invokes
        // this.onFinished.
        this.onFinished = () -> finishPending(onFinished);
        this.currentMessage = currentMessage;
        // Stored before animating because animateSequence removes entries from this same
        // collection.
        pendingAnimations = targets;

        animateSequence(targets, delay);
    }

    private void finishPending(Action onFinished) throws Exception {
        if (onFinished != null) {
            onFinished.run();
        }
        this.onFinished = null;
    }

    public void show(int delay, @Nullable final Action onFinished) {

        indicator.clearListenerAndStop();
        setIndicatorVisibility(View.VISIBLE);
        // After the indicator shows for the given delay, it is hidden and the caller's action
        // runs, with any exception logged.
        this.indicator.showFor(delay, () -> onAnimationEnd(onFinished), false);
    }

    private void onAnimationEnd(Action onFinished) {
        setIndicatorVisibility(View.INVISIBLE);
        if (onFinished != null) {
            try {
                onFinished.run();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    public void reset() {
        this.indicator.clearListenerAndStop();
        // INVISIBLE hides the indicator but keeps its layout space.
        setIndicatorVisibility(View.INVISIBLE);

        if (pendingAnimations != null) {
            Iterator<Pair<View, Boolean>> iter = pendingAnimations.iterator();
            while (iter.hasNext()) {
                Pair<View, Boolean> pair = iter.next();
                // Every remaining entry is removed and its row refreshed, whatever its flag.
                iter.remove();

                postNotify(pair.first);
            }
        }

        if (onFinished != null) {
            try {
                onFinished.run();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * The int is passed to showFor as the duration: the delay from bind on the first call, then a
     * placeholder height from dequeueAndAnimate.
     */
    private void animateSequence(final Collection<Pair<View, Boolean>> views, final int touchTargetHeight) {

        Pair<View, Boolean> dirInfo = null;
        for (Iterator<Pair<View, Boolean>> iter = views.iterator(); iter.hasNext(); ) {
            final Pair<View, Boolean> next = iter.next();

            if (next.second == AnimationState.visible) {
                dirInfo = next;
                break;
            }
            // Leading entries not flagged visible are consumed and refreshed without showing the
            // indicator.
            iter.remove();
            postNotify(next.first);
        }

        if (dirInfo == null) {
            for (Pair<View, Boolean> pair : views) {
                View view = pair.first;
                postNotify(view);
            }

            // No visible entry is left, so the indicator is hidden and the completion action
            // fires.
            setIndicatorVisibility(View.INVISIBLE);
            if (onFinished != null) {
                try {
                    onFinished.run();
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
        } else {
            setIndicatorVisibility(View.VISIBLE);
            // The visible entry stays queued; dequeueAndAnimate removes it once the indicator
            // finishes.
            this.indicator.showFor(touchTargetHeight, () -> startAnimations(views), true);
        }
    }

    private void startAnimations(Collection<Pair<View, Boolean>> views) {
        dequeueAndAnimate(views);
    }

    private void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    private void dequeueAndAnimate(Collection<Pair<View, Boolean>> views) {

        int height = 0;
        for (Iterator<Pair<View, Boolean>> iter = views.iterator(); iter.hasNext(); ) {
            final Pair<View, Boolean> next = iter.next();
            // Removes and refreshes entries up to and including the first visible one.
            iter.remove();

            final View view = next.first;
            postNotify(view);

            final Boolean direction = next.second;
            if (direction == AnimationState.visible) {
                // If the revealed view's placeholder height is 120, the next indicator run lasts
                // 120.
                height = MessageHelper.getPlaceholderHeight(view);
                break;
            }
        }


        // Recursion stops once animateSequence finds no visible entry.
        this.animateSequence(views, height);


    }

    private void postNotify(final View view) {
        if (view != null) {
            // Deferred to the view's message queue instead of running inside the current call.
            view.post(() -> notifyViewChanged(view));
        }
    }

    private void notifyViewChanged(View view) {
        // The view is passed as the change payload for the holder's fixed position.
        adapter.notifyItemChanged(position, view);
    }

    private float getIndicatorAlpha() {
        return indicator != null ? indicator.getAlpha() : 0f;
    }
}
