package cl.bralator.adkintun.messages;

import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.util.GSON;

import java.util.UUID;

/**
 * Payload of an AdkintunMessage: a query or an answer, identified by its id.
 */
public abstract class Data<T extends MessageType> {
    protected String id;

    /**
     * A random UUID as 36-character text; callers store it with setId.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the wire type name, e.g. "fping-query"
     */
    public abstract String getName();

    public String toJson() {
        // Gson serializes the runtime class, so subclass fields are included.
        return GSON.getGson().toJson(this);
    }
}
