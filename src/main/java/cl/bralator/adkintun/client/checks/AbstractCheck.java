package cl.bralator.adkintun.client.checks;

import cl.bralator.adkintun.client.events.AnswerEvent;
import cl.bralator.adkintun.client.events.AnswerEventListener;
import cl.bralator.adkintun.client.events.StatusEvent;
import cl.bralator.adkintun.client.events.StatusEventListener;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.types.MessageType;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for checks: run() fires RUNNING, builds an answer tagged with the query id, runs the test
 * only when preconditions hold, then reports the final status and the answer to listeners.
 */
public abstract class AbstractCheck<T extends MessageType> implements Check<T>, Interruptible {

	private Interruptible interruptible;

	/**
	 * Volatile, so a kill() from another thread is seen by the running check.
	 */
	private volatile boolean killed = false;

	protected List<StatusEventListener<T>> statusEventListeners;
	protected List<AnswerEventListener<T>> answerEventListeners;

	/**
	 * interruptible may be null; isInterrupted() then reports false.
	 */
	protected AbstractCheck(Interruptible interruptible) {
		this.interruptible = interruptible;
		statusEventListeners = new LinkedList<StatusEventListener<T>>();
		answerEventListeners = new LinkedList<AnswerEventListener<T>>();
	}

	/**
	 * @return the query object
	 */
	public abstract Query<T> getQuery();

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		fireStatusEvent(Status.RUNNING);
		Answer<T> answer = createAnswer();
		answer.setId(getQuery().getId());
		// A failed precondition skips runTest entirely and reports ERROR_INVALID_REQUEST instead.
		if(assertTestPreconditions()) {
			runTest(answer);
		} else {
			answer.setStatus(Status.ERROR_INVALID_REQUEST);
		}
		// A killed check sends no final status and no answer; listeners only ever saw RUNNING.
		if(isKilled()) {
			return;
		}
		fireStatusEvent(answer.getStatus());
		fireAnswerEvent(answer);
	}

	/**
	 * ends the check
	 */
	public void kill() {
		killed = true;
	}

	/**
	 * @return True if the check has been killed
	 */
	public boolean isKilled() {
		return killed;
	}

	/**
	 * @return a new answer object
	 */
	protected abstract Answer<T> createAnswer();

	/**
	 * Checks for the query preconditions
	 * @return false if they are not met
	 */
	protected abstract boolean assertTestPreconditions();

	/**
	 * runs the actual test
	 * @param answer object to store the results
	 */
	protected abstract void runTest(Answer<T> answer);

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.Check#addStatusEventListener(cl.bralator.adkintun.client.events.StatusEventListener)
	 */
	public void addStatusEventListener(StatusEventListener<T> listener) {
		statusEventListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.Check#removeStatusEventListener(cl.bralator.adkintun.client.events.StatusEventListener)
	 */
	public void removeStatusEventListener(StatusEventListener<T> listener) {
		statusEventListeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.Check#fireStatusEvent(cl.bralator.adkintun.enums.Status)
	 */
	public void fireStatusEvent(Status status) {
		// Listeners run on the calling thread, in the order they were added; adding or removing a
		// listener from inside handle() would break this iteration.
		StatusEvent<T> statusEvent = new StatusEvent<T>(this, status);
		for(StatusEventListener<T> listener : statusEventListeners) {
			listener.handle(statusEvent);
		}
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.Check#addAnswerEventListener(cl.bralator.adkintun.client.events.AnswerEventListener)
	 */
	public void addAnswerEventListener(AnswerEventListener<T> listener) {
		answerEventListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.Check#removeAnswerEventListener(cl.bralator.adkintun.client.events.AnswerEventListener)
	 */
	public void removeAnswerEventListener(AnswerEventListener<T> listener) {
		answerEventListeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see cl.bralator.adkintun.client.checks.Check#fireAnswerEvent(cl.bralator.adkintun.messages.Answer)
	 */
	public void fireAnswerEvent(Answer<T> answer) {
		AnswerEvent<T> answerEvent = new AnswerEvent<T>(this, answer);
		for(AnswerEventListener<T> listener : answerEventListeners) {
			listener.handle(answerEvent);
		}
	}

	/**
	 * Returns true if the check has been killed or interrupted 
	 */
	@Override
	public boolean isInterrupted() {
		// Also defers to the wrapped Interruptible; TransferResultProcessor is given the check
		// itself, so a kill stops a running transfer.
		return killed || (interruptible != null ? interruptible.isInterrupted() : false);
	}

}
