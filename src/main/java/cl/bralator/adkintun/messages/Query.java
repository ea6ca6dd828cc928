/*
 * Base for query payloads: the constructor gives each instance a fresh id from Data.generateId,
 * getName looks up the wire type name through MessageType, and accept dispatches to a
 * QueryVisitor.
 */
package cl.bralator.adkintun.messages;

import cl.bralator.adkintun.messages.types.MessageType;

public abstract class Query<T extends  MessageType> extends Data<T>{

    public Query(){
        this.setId(Data.generateId());
    }
    @Override
    public String getName() {
        return MessageType.getType(this).getQueryTypeName();
    }

    public abstract void accept(QueryVisitor visitor);

}
