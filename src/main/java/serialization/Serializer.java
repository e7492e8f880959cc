package serialization;

import com.google.gson.Gson;

/** JSON text of the app's stored objects (the results cache, stored strings). */
public class Serializer {
    private final Gson gson = new Gson();

    public String serialize(Object object) {
        return gson.toJson(object);
    }

    public <T> T deserialize(String text, Class<T> type) {
        return gson.fromJson(text, type);
    }
}
