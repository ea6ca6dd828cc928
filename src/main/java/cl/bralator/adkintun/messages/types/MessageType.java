/*
 * Keeps a registry of message types that the rest of the messaging code queries. When the class
 * loads, it builds one instance of each of ten listed subclasses and indexes it in four maps: by
 * type name, by subclass, by query or answer class, and by data name (the type name plus "-query"
 * or "-answer"). Subclasses only supply a name and their two data classes; the static lookups then
 * resolve any of those keys back to the shared instance. A subclass missing from the list in init
 * is never found by any lookup.
 */
package cl.bralator.adkintun.messages.types;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.Data;
import cl.bralator.adkintun.messages.Query;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
* A class to control all the types of messages. Every subclass of MessageType defines the type of data sent and received as payload
* in a Message.
*
* Each message type is associated with a subclass of Query and a subclass of Answer.
*/

public abstract class MessageType {

    // lookup tables filled by init()
    private static Map<String, MessageType> byName;
    private static Map<Class<? extends MessageType>, MessageType> byClass;
    private static Map<Class<? extends Data<? extends MessageType>>, MessageType> byDataType;
    private static Map<String, MessageType> byDataTypeName;

    static {
        try {
            // A failure is only logged, so the class still loads, with maps holding whatever types
            // were registered before the failure.
            init();
        } catch (Exception ex) {
            Logger.getLogger(MessageType.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void init() throws Exception {
        byName = new HashMap<String, MessageType>();
        byClass = new HashMap<Class<? extends MessageType>, MessageType>();
        byDataType = new HashMap<Class<? extends Data<? extends MessageType>>, MessageType>();
        byDataTypeName = new HashMap<String, MessageType>();
        List<Class<? extends MessageType>> classes = new LinkedList<Class<? extends MessageType>>();
        classes.add(Bandwidth.class);
        classes.add(BandwidthHTTP.class);
        classes.add(FPing.class);
        classes.add(GetConfig.class);
        classes.add(GetSSHKey.class);
        classes.add(GetUname.class);
        classes.add(KeepAlive.class);
        classes.add(LoginDNS.class);
        classes.add(SSHTunnel.class);
        classes.add(SetConfig.class);
        for (Class<? extends MessageType> clazz : classes) {
            // Each subclass needs a public no-argument constructor; otherwise getConstructor
            // throws and the remaining classes in the list are not registered.
            Constructor<? extends MessageType> constructor = clazz.getConstructor();
            MessageType messageType = constructor.newInstance();
            // HashMap put means two types with the same name would leave only the later one
            // reachable by name.
            byName.put(messageType.getTypeName(), messageType);
            byClass.put(messageType.getClass(), messageType);
            // Query and answer classes both map to the same instance, so a lookup from either side
            // of an exchange finds its type.
            byDataType.put(messageType.getQueryType(), messageType);
            byDataType.put(messageType.getAnswerType(), messageType);
            byDataTypeName.put(messageType.getQueryTypeName(), messageType);
            byDataTypeName.put(messageType.getAnswerTypeName(), messageType);
        }
    }

    public abstract Class<? extends Query<? extends MessageType>> getQueryType();

    public abstract Class<? extends Answer<? extends MessageType>> getAnswerType();

    public abstract String getTypeName();

    public String getQueryTypeName() {
        // For "fping" this yields "fping-query"; getAnswerTypeName gives "fping-answer".
        return this.getTypeName() + "-query";
    }

    public String getAnswerTypeName() {
        return this.getTypeName() + "-answer";
    }

    /* mappings */
    public static MessageType[] getAllTypes() {
        // The array follows HashMap iteration order, not the registration order in init.
        return byName.values().toArray(new MessageType[byName.size()]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends MessageType> T getType(String name) {
        return (T) byName.get(name);
    }

    @SuppressWarnings("unchecked")
    public static <T extends MessageType> T getType(Data<T> data) {
        // The key is the exact runtime class, so an instance of a subclass of a registered data
        // class yields null.
        return (T) byDataType.get(data.getClass());
    }

    @SuppressWarnings("unchecked")
    public static <T extends MessageType> T getType(Class<? extends MessageType> clazz) {
        return (T) byClass.get(clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T extends MessageType> T getTypeByDataName(String name) {
        return (T) byDataTypeName.get(name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Data<? extends MessageType>> Class<T> getDataTypeByDataName(String dataType) {
        // An unregistered name yields null here, and the next call then throws
        // NullPointerException.
        MessageType mType = getTypeByDataName(dataType);
        // For "fping-answer" the query name "fping-query" does not match, so the answer class is
        // returned.
        if (mType.getQueryTypeName().equals(dataType)) {
            // The cast goes through raw Class because the wildcard return type cannot be cast to
            // Class<T> directly.
            return (Class<T>) (Class) mType.getQueryType();
        }
        return (Class<T>) (Class) mType.getAnswerType();
    }
}
