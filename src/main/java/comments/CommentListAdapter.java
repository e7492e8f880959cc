/*
 * Binds a list of comment threads to rows: each row shows the subject and its author, and a
 * container holds one line per reply. The list passed in is held rather than copied, so clear and
 * addData change the caller's list too. Long-press handlers are attached per comment. They send
 * deletions through CommentGroupDeleter or CommentDeleter, whose replies go to the handler set
 * with setDeleteHandler.
 */
package comments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GalvoTia.defaults.comment.phpcallers.CommentDeleter;
import com.GalvoTia.defaults.comment.phpcallers.CommentGroupDeleter;
import com.GalvoTia.mpsonuclari.R;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import config.Prefs;

/**
 * One row per thread: the subject, then its replies as "nickname: text" lines. clear and addData
 * redraw the list themselves. A long press on the user's own comment offers to delete it.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CommentThread> threads;
    private final Activity activity;
    private Handler deleteHandler;

    public CommentListAdapter(Context context, ArrayList<CommentThread> threads, Activity activity) {
        this.context = context;
        this.threads = threads;
        this.activity = activity;
    }

    /** The page's handler for the deleters' replies. */
    public void setDeleteHandler(Handler deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    public void clear() {
        threads.clear();
        notifyDataSetChanged();
    }

    public void addData(CommentThread thread) {
        threads.add(thread);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public CommentThread getItem(int position) {
        return threads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a thread across clear and
        // addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A recycled row is reused as it is; everything below rebinds it fully.
            row = LayoutInflater.from(context).inflate(R.layout.comment_thread_row, parent, false);
        }
        CommentThread thread = threads.get(position);
        List<Comment> comments = thread.getComments();
        // Index 0 is always the subject, because CommentThread's constructor adds it first, so
        // every thread has at least one comment.
        Comment subject = comments.get(0);
        TextView subjectView = row.findViewById(R.id.comment_subject);
        subjectView.setText(subject.getText());
        // The subject text gets its own long-press handler, so a long press on it can delete the
        // whole thread.
        confirmDelete(subjectView, thread, subject);
        ((TextView) row.findViewById(R.id.comment_author)).setText(subject.getNickname());
        LinearLayout repliesView = row.findViewById(R.id.comment_replies);
        // Needed for recycled rows: without it, the previous thread's reply lines would stay and
        // the new ones would be appended after them.
        repliesView.removeAllViews();
        // Replies start at index 1; for example, a thread of three comments gives two reply lines.
        for (int i = 1; i < comments.size(); i++) {
            Comment reply = comments.get(i);
            TextView line = new TextView(context);
            // A reply without a nickname shows only its text.
            line.setText(reply.getNickname() != null ? reply.getNickname() + ": " + reply.getText() : reply.getText());
            confirmDelete(line, thread, reply);
            repliesView.addView(line);
        }
        // A thread with only its subject hides the reply area.
        repliesView.setVisibility(comments.size() > 1 ? View.VISIBLE : View.GONE);
        return row;
    }

    /**
     * A long press on a comment of the user (not the developer's) asks first, then deletes it on
     * the server: the thread's subject goes with its replies, a reply alone.
     */
    private void confirmDelete(View view, final CommentThread thread, final Comment comment) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed for the developer's comments,
                // so no dialog opens.
                if (comment.getAuthorType() != AuthorType.USER) {
                    return false;
                }
                // A comment counts as the subject when its id equals the thread's id. In thread
                // 42, comment 42 deletes the whole group by the thread id, while reply 57 sends
                // only "57" to CommentDeleter.
                final boolean subject = comment.getId() == thread.getId();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.delete_comment);
                // Not cancelable, so the dialog closes only through its two buttons.
                builder.setMessage(subject ? R.string.delete_subject_question : R.string.delete_comment_question)
                        .setCancelable(false).setPositiveButton(R.string.result_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The device's UID goes with each deletion to identify the user to
                                // the server.
                                String uid = Prefs.getString("UID", "");
                                if (subject) {
                                    // The server's reply goes to the deleteHandler last set by
                                    // setDeleteHandler, together with the success text.
                                    new CommentGroupDeleter(AppConfig.config.serverUrl, uid, String.valueOf(thread.getId()),
                                            deleteHandler, activity.getString(R.string.subject_deleted)).send();
                                } else {
                                    new CommentDeleter(AppConfig.config.serverUrl, uid, String.valueOf(comment.getId()),
                                            deleteHandler, activity.getString(R.string.comment_deleted)).send();
                                }
                            }
                        })
                        .setNegativeButton(R.string.result_nok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });
    }
}
