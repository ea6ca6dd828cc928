package cl.bralator.adkintun.messages;

import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.types.MessageType;

/**
 * Base for all answers: the id of the query answered, its status and a message.
 */
public abstract class Answer<T extends MessageType> extends Data<T> {
    /**
     * Null until setStatus is called.
     */
    protected Status status;
    protected String message;

    @Override
    public String getName() {
        // The name comes from this answer's message type, not from its class.
        return MessageType.getType(this).getAnswerTypeName();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public abstract void accept(AnswerVisitor visitor);
}
