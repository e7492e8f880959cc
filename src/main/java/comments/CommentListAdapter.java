package comments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GalvoTia.mpsonuclari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per thread: the subject, then its replies as "nickname: text" lines. clear and addData
 * redraw the list themselves.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CommentThread> threads;

    public CommentListAdapter(Context context, ArrayList<CommentThread> threads, Activity activity) {
        this.context = context;
        this.threads = threads;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.comment_thread_row, parent, false);
        }
        List<Comment> comments = threads.get(position).getComments();
        Comment subject = comments.get(0);
        ((TextView) row.findViewById(R.id.comment_subject)).setText(subject.getText());
        ((TextView) row.findViewById(R.id.comment_author)).setText(subject.getNickname());
        StringBuilder replies = new StringBuilder();
        for (int i = 1; i < comments.size(); i++) {
            Comment reply = comments.get(i);
            if (replies.length() > 0) {
                replies.append('\n');
            }
            if (reply.getNickname() != null) {
                replies.append(reply.getNickname()).append(": ");
            }
            replies.append(reply.getText());
        }
        TextView repliesView = row.findViewById(R.id.comment_replies);
        repliesView.setText(replies);
        repliesView.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);
        return row;
    }
}
