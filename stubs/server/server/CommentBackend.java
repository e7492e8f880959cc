// Stands in for the app's PHP comment backend (comment/comment_selector.php, comment_writer.php,
// comment_deleter.php, comment_group_deleter.php) and the feedback endpoint (comment/commentx.php),
// which can't be had here. It keeps the comments and feedback it is sent and answers from them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Comments of the support page. Each request's "data" field is '|'-separated text:
 * selector "userId|token", writer "userId|token|nickname|text|approval|parentId|package|authorType",
 * deleters "userId|commentId|token" and "userId|groupId|token"; the token is the device UID, which
 * owns the subjects it opens and sees them with their replies. A post's level is the approval it
 * was sent with. Feedback is "package (version)|text".
 */
public class CommentBackend {
    /** One stored comment; owner is the token of the subject's writer. */
    public static class Post {
        public final int id;
        public final int parentId;
        public final int level;
        public final String nickname;
        public final String authorType;
        public final String text;
        public final String owner;
        public final String packageName;

        Post(int id, int parentId, int level, String nickname, String authorType, String text, String owner, String packageName) {
            this.id = id;
            this.parentId = parentId;
            this.level = level;
            this.nickname = nickname;
            this.authorType = authorType;
            this.text = text;
            this.owner = owner;
            this.packageName = packageName;
        }
    }

    /** Comments in the order they were written. */
    public final List<Post> posts = new ArrayList<>();
    /** Feedback texts received, as sent ("package (version)|text"). */
    public final List<String> feedback = new ArrayList<>();
    private int lastId;

    public CommentBackend(ReplacementServer s) {
        s.routes.put("/comment/comment_selector.php", q -> select(fields(q.get("data"), 2)));
        s.routes.put("/comment/comment_writer.php", q -> write(fields(q.get("data"), 8)));
        s.routes.put("/comment/comment_deleter.php", q -> delete(fields(q.get("data"), 3), false));
        s.routes.put("/comment/comment_group_deleter.php", q -> delete(fields(q.get("data"), 3), true));
        s.routes.put("/comment/commentx.php", q -> addFeedback(q.get("data")));
    }

    private static String[] fields(String data, int count) {
        String[] f = data == null ? new String[0] : data.split("\\|", -1);
        if (f.length != count) {
            throw new IllegalArgumentException("expected " + count + " fields");
        }
        return f;
    }

    private static String response(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("response", value);
        return o.toString();
    }

    private synchronized Post find(int id) {
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The token's subjects with their replies; "[]" when it has none. */
    private synchronized String select(String[] f) {
        String token = f[1];
        if (token.isEmpty()) {
            return "{\"response\": \"NOK\"}";
        }
        JsonArray list = new JsonArray();
        for (Post p : posts) {
            if (p.owner.equals(token)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("parentId", p.parentId);
                o.addProperty("level", p.level);
                o.addProperty("nickname", p.nickname);
                o.addProperty("authorType", p.authorType);
                o.addProperty("text", p.text);
                list.add(o);
            }
        }
        return list.toString();
    }

    /** Stores a subject (parentId -1) or a reply to a stored subject; answers "OK|id" or "NOK". */
    private synchronized String write(String[] f) {
        String token = f[1];
        String text = f[3].trim();
        int parentId = Integer.parseInt(f[5]);
        String owner = token;
        if (parentId != -1) {
            Post parent = find(parentId);
            if (parent == null) {
                return response("NOK");
            }
            owner = parent.owner;
        }
        if (token.isEmpty() || text.isEmpty()) {
            return response("NOK");
        }
        Post p = new Post(++lastId, parentId, Integer.parseInt(f[4]), f[2], f[7], f[3], owner, f[6]);
        posts.add(p);
        return response("OK|" + p.id);
    }

    /** Removes the token's comment, or its subject with all replies; "OK" or "NOK". */
    private synchronized String delete(String[] f, boolean group) {
        String token = f[2];
        Post target = find(Integer.parseInt(f[1]));
        if (target == null || !target.owner.equals(token) || (group && target.parentId != -1)) {
            return response("NOK");
        }
        for (Iterator<Post> it = posts.iterator(); it.hasNext(); ) {
            Post p = it.next();
            if (p == target || (group && p.parentId == target.id)) {
                it.remove();
            }
        }
        return response("OK");
    }

    private synchronized String addFeedback(String data) {
        if (data == null || data.indexOf('|') < 0) {
            return response("NOK");
        }
        feedback.add(data);
        return response("OK");
    }
}
