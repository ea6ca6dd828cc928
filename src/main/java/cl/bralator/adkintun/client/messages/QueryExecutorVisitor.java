/*
 * Turns each incoming query into the matching Check and runs it on a new thread, blocking the
 * calling thread for up to 60 seconds. The status and answer listeners given at construction are
 * attached to every check, so a check reports its results only through them. BandwidthQuery is the
 * one query type that runs nothing. Because execute waits on the worker, checks started from one
 * calling thread run one at a time.
 */
package cl.bralator.adkintun.client.messages;

import cl.bralator.adkintun.client.UserConfig;
import cl.bralator.adkintun.client.checks.Check;
import cl.bralator.adkintun.client.checks.bandwidth.BandwidthHTTPCheck;
import cl.bralator.adkintun.client.checks.fping.FPingCheck;
import cl.bralator.adkintun.client.checks.keepalive.KeepAliveCheck;
import cl.bralator.adkintun.client.checks.logindns.LoginDNSCheck;
import cl.bralator.adkintun.client.events.AnswerEventListener;
import cl.bralator.adkintun.client.events.StatusEventListener;
import cl.bralator.adkintun.client.util.Interruptible;
import cl.bralator.adkintun.messages.AbstractQueryVisitor;
import cl.bralator.adkintun.messages.query.BandwidthHTTPQuery;
import cl.bralator.adkintun.messages.query.BandwidthQuery;
import cl.bralator.adkintun.messages.query.FPingQuery;
import cl.bralator.adkintun.messages.query.KeepAliveQuery;
import cl.bralator.adkintun.messages.query.LoginDNSQuery;
import cl.bralator.adkintun.util.AdkintunLogger;

public class QueryExecutorVisitor extends AbstractQueryVisitor {

    /**
     * Passed unchanged into every check this visitor builds.
     */
    private Interruptible interruptible;

    private StatusEventListener statusEventListener;
    private AnswerEventListener answerEventListener;

    /**
     * Only KeepAliveCheck receives the user configuration.
     */
    private UserConfig config;

    public QueryExecutorVisitor(Interruptible interruptible, StatusEventListener statusEventListener, AnswerEventListener answerEventListener, UserConfig config) {
        this.statusEventListener = statusEventListener;
        this.answerEventListener = answerEventListener;
        this.config = config;
        this.interruptible = interruptible;
    }

    /**
     * BandwidthQuery is accepted and ignored. No check runs, so no status or answer event follows.
     */
    @Override
    public void visit(BandwidthQuery query) {
    }

    @Override
    public void visit(FPingQuery query) {
        execute(new FPingCheck(interruptible, query));
    }

    @Override
    public void visit(KeepAliveQuery query) {
        execute(new KeepAliveCheck(interruptible, query, config));
    }

    @Override
    public void visit(BandwidthHTTPQuery query) {
        execute(new BandwidthHTTPCheck(interruptible, query));
    }

    @Override
    public void visit(LoginDNSQuery query) {
        execute(new LoginDNSCheck(interruptible, query));
    }

    /**
     * Listeners are added before the thread starts so events raised at the very start of run reach
     * them. kill runs on every path: after a normal finish, after the 60000 ms timeout, or after
     * an interrupt.
     */
    public void execute(Check check) {
        AdkintunLogger.client.info(check.getClass().getSimpleName() + ": " + check.getQuery().toJson());
        check.addStatusEventListener(statusEventListener);
        check.addAnswerEventListener(answerEventListener);
        // Check is run as the Runnable of a fresh thread, and each call creates one new thread.
        Thread worker = new Thread(check);
        worker.start();
        try {
            // Give the check at most one minute before killing it
            worker.join(60000L);
        } catch (InterruptedException e) {
            // An interrupt during the wait is printed and restored; the check is still killed.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        check.kill();
    }

}
