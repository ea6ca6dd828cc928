/*
 * Wraps any query or answer payload in an envelope holding a type string, a version and the data
 * object, and converts the envelope to and from JSON through the shared GSON helper. The type
 * string comes from data.getName(), and isQuery, isAnswer and getType all derive from it.
 */
package cl.bralator.adkintun.messages;

import cl.bralator.adkintun.messages.types.MessageType;
import cl.bralator.adkintun.util.GSON;

import com.google.gson.JsonParseException;

import java.util.regex.Pattern;

public class AdkintunMessage<T extends Data<? extends MessageType>> {
    public String type;
    public String version;
    public T data;
    /**
     * matches() must cover the whole string, so "bandwidth-query" counts as a query but
     * "bandwidth-query-x" does not.
     */
    static final Pattern isQuery = Pattern.compile("(.*)-query");
    static final Pattern isAnswer = Pattern.compile("(.*)-answer");

    /**
     * This constructor leaves data null, so getId throws NullPointerException until setData is
     * called.
     */
    public AdkintunMessage(String dataType, String version){
        this.type = dataType;
        this.version = version;
    }
    public AdkintunMessage(T data, String version){
        this.type = data.getName();
        this.version = version;
        this.data = data;
    }

    public T getData(){
        return data;
    }

    public boolean isQuery(){
        // A null type makes matcher throw NullPointerException.
        return isQuery.matcher(type).matches();
    }

    public boolean isAnswer(){
        return isAnswer.matcher(type).matches();
    }

    public String toJsonPretty(){
        return GSON.getGsonPretty().toJson(this);
    }

    public String toJson(){
        return GSON.getGson().toJson(this);
    }

    public String getId(){
        return data.getId();
    }

    /**
     * The result is cast without a check to the caller's T, so a mismatched target type only fails
     * later, where the value is used.
     */
    public static <T extends AdkintunMessage<? extends Data<? extends MessageType>>> T fromJson(String jsonText) throws JsonParseException {
        return (T) GSON.getGson().fromJson(jsonText, AdkintunMessage.class);
    }

    public static <T extends AdkintunMessage<? extends Data<? extends MessageType>>> T[] fromJsonArray(String jsonText) throws JsonParseException{
        return (T[]) GSON.getGson().fromJson(jsonText, AdkintunMessage[].class);
    }

    public void setData(T data){
        this.data = data;
    }

    public MessageType getType(){
        return MessageType.getTypeByDataName(type);
    }

}
