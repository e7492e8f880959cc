/*
 * Keeps a subject and its replies in one ordered list: the subject sits at index 0 and addReply
 * appends after it. getComments returns that live list, and the id is set afterwards with setId.
 */
package comments;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject with its replies; the subject is the first comment.
 */
public class CommentThread {
    private int id;
    private final Status status;
    private final List<Comment> comments = new ArrayList<>();

    public CommentThread(Status status, Comment subject) {
        this.status = status;
        comments.add(subject);
    }

    public void addReply(Comment reply) {
        comments.add(reply);
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
