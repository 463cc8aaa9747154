/*
 * Adapts a list of comment entries (each a comment plus an optional author profile) to rows in a
 * RecyclerView hosted by a comments fragment. Rows are bound in bindComment. Own comments get a
 * click listener that opens the edit dialog. When the adapter is editable, other users' comments
 * get an action button that opens a delete dialog built by the injected DialogFactory. The list is
 * held in memory and changed only through addComment, prependComments, removeComment and
 * setComments, each of which notifies the RecyclerView.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.CommentDialog;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {

    /**
     * Backing list in display order; a LinkedList so prependComments can add at the front cheaply.
     */
    private final LinkedList<CommentHolder> comments;
    private CommentsFragment fragmentHost;
    private boolean editable;
    private DialogFactory commentActions;
    /**
     * Adapter position of the row whose edit dialog was opened most recently; holds 0 until a
     * dialog is opened.
     */
    private int selectedPosition;

    public CommentListAdapter(CommentsFragment fc, boolean editable, DialogFactory commentActions) {
        fragmentHost = fc;
        comments = new LinkedList<>();
        this.editable = editable;
        this.commentActions = commentActions;
    }

    /**
     * Rebound rows are reused, so the listener is cleared for other users' comments; otherwise a
     * row recycled from an own comment would keep opening the edit dialog.
     */
    private void setupClickListener(final CommentHolder commentHolder, final CommentViewHolder holder) {
        if (isOwnComment(commentHolder)) {
            holder.container.setOnClickListener(view -> showEditDialog(holder, view));
        } else {
            holder.container.setOnClickListener(null);
        }
    }

    /**
     * Returns false when the entry has no user profile or no current user id is available, so such
     * comments are never treated as editable by their author.
     */
    private boolean isOwnComment(CommentHolder commentHolder) {
        final String currentUserId = LegacyDbUtils.getCurrentFenveriaId();
        final UserProfileResult holderUser = commentHolder.getUser();
        return holderUser != null && (currentUserId != null && currentUserId.equals(
                holderUser.getId()));
    }

    private void showEditDialog(CommentViewHolder holder, View view) {
        CommentDialog commentDialog = new CommentDialog();
        // request code under which the edit dialog reports back to the fragment
        commentDialog.setTargetFragment(fragmentHost, 670902);
        commentDialog.show(fragmentHost.getFragmentManager(),CommentDialog.class.getSimpleName());
        // Records which row was opened, for later lookup through getSelectedPosition and
        // getComment. getAdapterPosition returns RecyclerView.NO_POSITION when the row has no
        // current adapter position.
        selectedPosition = holder.getAdapterPosition();
    }

    /**
     * The request carries the subject id and the comment id. The dialog is shown only when the
     * fragment still has a fragment manager; otherwise it is built and dropped.
     */
    private void showDeleteDialog(Comment model, View commentView) {
        DialogFactory.DialogRequest.CommentDialogRequest request =
                new DialogFactory.DialogRequest.CommentDialogRequest(model.getSubject().getId(), model.getId());

        DialogFragment dialog = commentActions.createDialog(request);

        if (fragmentHost.getFragmentManager() != null) {
            dialog.show(fragmentHost.getFragmentManager(), dialog.getClass().getSimpleName());
        }
    }

    private void bindComment(CommentViewHolder holder,
                             final int position) {
        final CommentHolder commentHolder = comments.get(position);
        final Comment comment = commentHolder.getComment();
        final UserProfileResult holderUser = commentHolder.getUser();

        final Context context = holder.container.getContext();
        // The comment's ISO time string is parsed (the helper's name suggests null when it cannot
        // be parsed) and then formatted relative to now with the row's time format string.
        holder.timeText.setText(DateUtil.formatRelativeWithTime(context, context.getString(StringIds.comment_time_format),
                DateUtil.parseIsoOrNull(comment.getTime())));

        // Without a profile the row shows the fallback name and the placeholder avatar; with a
        // profile but no media it keeps the real name and uses the placeholder image.
        if (holderUser != null) {
            if (StringUtils.hasItems(holderUser.getMedia())) {
                ImageLoader.setProfileImage(holderUser.getMedia(), holder.avatar);
            } else {
                ImageLoader.setPlaceholderImage(holder.avatar);
            }

            holder.setUserName(holderUser.getDisplayName());
        } else {
            holder.setUserName(context.getString(StringIds.fallback_user_name));
            ImageLoader.setPlaceholderImage(holder.avatar);
        }

        holder.bodyText.setText(comment.getText());
        setupClickListener(commentHolder, holder);

        // The delete button appears only when the adapter is editable and the comment belongs to
        // someone else; own comments are edited through the row click instead.
        if (!editable || isOwnComment(commentHolder)) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setOnClickListener(button -> showDeleteDialog(comment, button));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void addComment(CommentHolder commentHolder) {
        comments.add(commentHolder);
        notifyItemInserted(comments.size() - 1);
    }

    /**
     * Each entry is inserted at index 0 in turn, so the batch ends up in reverse order at the top:
     * prepending [a, b, c] onto [x] gives [c, b, a, x].
     */
    public void prependComments(List<CommentHolder> commentHolders) {
        for (final CommentHolder holder : commentHolders) {
            comments.addFirst(holder);
            notifyItemInserted(0);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public CommentHolder getComment(int position) {
        return comments.get(position);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder,
                                 final int position) {
        bindComment(holder, position);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onViewRecycled(CommentViewHolder holder) {
        holder.container.setOnLongClickListener(null);
        holder.bodyText.setText(null);
        super.onViewRecycled(holder);
    }

    /**
     * Matches by comment id, not by object identity, and removes only the first match. The loop
     * breaks straight after the removal because the list has just been changed during iteration.
     */
    public void removeComment(Comment comment) {
        for (final CommentHolder commentHolder : comments) {
            if (commentHolder.getComment().getId().equals(comment.getId())) {
                comments.remove(commentHolder);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setComments(List<CommentHolder> holders) {
        comments.clear();
        comments.addAll(holders);
        notifyDataSetChanged();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private AppCompatImageView avatar;
        private TextView timeText;
        private TextView nameText;
        private TextView bodyText;
        private Button actionButton;

        public CommentViewHolder(View view) {
            super(view);

            container = view.findViewById(ViewIds.comment_container);
            avatar = view.findViewById(ViewIds.comment_avatar);
            // The avatar background is an oval mask drawable tinted with the theme's primary
            // color, set once when the holder is created.
            avatar.setBackgroundDrawable(ViewUtils.wrapAndTintDrawable(view.getContext(),
                    DrawableIds.oval_mask_2, ThemeManager.getPrimaryColorRes(view.getContext())));
            timeText = view.findViewById(ViewIds.comment_time);
            nameText = view.findViewById(ViewIds.comment_user_name);
            bodyText = view.findViewById(ViewIds.comment_text);
            actionButton = view.findViewById(ViewIds.comment_action_button);
        }

        public void setUserName(String name) {
            // the user's name is escaped so it cannot inject markup
            String htmlStr = "<b>" + TextUtils.htmlEncode(String.valueOf(name)) + " </b> "
                    + container.getContext().getString(StringIds.comment_author_suffix);

            nameText.setText(Html.fromHtml(htmlStr));
        }
    }
}
