/*
 * Wraps each answer a check produces in an AdkintunMessage envelope tagged "1.0" and posts its
 * JSON to the results server through the shared AdkintunConnection. Every visit method does the
 * same two steps, and sendAnswer picks the routing key from the answer's status. The exchange and
 * routing keys are read from the connection's ClientConfig at send time, so values updated by the
 * most recent getMessage call are the ones used. Failures are only logged; nothing is returned or
 * thrown to the caller.
 */
package cl.bralator.adkintun.client.messages;

import cl.bralator.adkintun.client.util.AdkintunConnection;
import cl.bralator.adkintun.enums.Status;
import cl.bralator.adkintun.messages.AdkintunMessage;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.answer.BandwidthAnswer;
import cl.bralator.adkintun.messages.answer.BandwidthHTTPAnswer;
import cl.bralator.adkintun.messages.answer.FPingAnswer;
import cl.bralator.adkintun.messages.answer.GetConfigAnswer;
import cl.bralator.adkintun.messages.answer.GetSSHKeyAnswer;
import cl.bralator.adkintun.messages.answer.GetUnameAnswer;
import cl.bralator.adkintun.messages.answer.KeepAliveAnswer;
import cl.bralator.adkintun.messages.answer.LoginDNSAnswer;
import cl.bralator.adkintun.messages.answer.SSHTunnelAnswer;
import cl.bralator.adkintun.messages.answer.SetConfigAnswer;
import cl.bralator.adkintun.util.AdkintunLogger;

public class AnswerHandlerVisitor implements AnswerVisitor {

    /**
     * Used both to post answers and to look up the exchange and routing keys in its ClientConfig.
     */
    private AdkintunConnection connection;

    public AnswerHandlerVisitor(AdkintunConnection connection){
        this.connection = connection;
    }

    @Override
    public void visit(BandwidthAnswer answer) {
        // Every visit method wraps its answer with the same version string "1.0".
        AdkintunMessage<BandwidthAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(BandwidthHTTPAnswer answer) {
        AdkintunMessage<BandwidthHTTPAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(LoginDNSAnswer answer) {
        AdkintunMessage<LoginDNSAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(FPingAnswer answer) {
        AdkintunMessage<FPingAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(KeepAliveAnswer answer) {
        AdkintunMessage<KeepAliveAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(GetConfigAnswer answer) {
        AdkintunMessage<GetConfigAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }
    
    @Override
    public void visit(SetConfigAnswer answer) {
        AdkintunMessage<SetConfigAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(SSHTunnelAnswer answer) {
        AdkintunMessage<SSHTunnelAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(GetSSHKeyAnswer answer) {
        AdkintunMessage<GetSSHKeyAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    @Override
    public void visit(GetUnameAnswer answer) {
        AdkintunMessage<GetUnameAnswer> adkintunAnswer = new AdkintunMessage<>(answer, "1.0");

        sendAnswer(answer.getStatus(), adkintunAnswer);
    }

    /**
     * Maps status to a routing key on the default exchange: TEST_OK goes to result-exec,
     * RESULT_FAIL to result-fail, and RESULT_ERROR and every other status to result-error. The
     * boolean that putMessage returns is discarded.
     */
    private void sendAnswer(Status status, AdkintunMessage<?> adkintunAnswer) {
        try {
            // The JSON is built once so the logged text and the posted body are the same string.
            String jsonAnswer = adkintunAnswer.toJson();

            // getClass() is the envelope class, so every log line shows the same simple name and
            // only the status tells the lines apart. A null status makes status.name() throw,
            // which the catch below logs, and nothing is sent.
            AdkintunLogger.client.info(adkintunAnswer.getClass().getSimpleName() + " (" + status.name() + "): " + jsonAnswer);

            if (Status.TEST_OK.equals(status)) {
                connection.putMessage(jsonAnswer, connection.getConfig().getDefaultExchange(), connection.getConfig().getDefaultResultExec());
            } else if (Status.RESULT_FAIL.equals(status)) {
                connection.putMessage(jsonAnswer, connection.getConfig().getDefaultExchange(), connection.getConfig().getDefaultResultFail());
            } else if (Status.RESULT_ERROR.equals(status)) {
                connection.putMessage(jsonAnswer, connection.getConfig().getDefaultExchange(), connection.getConfig().getDefaultResultError());
            } else {
            	// Any status other than the three above, for example a status that only marks
            	// progress, is posted under the result-error key, the same as RESULT_ERROR.
            	connection.putMessage(jsonAnswer, connection.getConfig().getDefaultExchange(), connection.getConfig().getDefaultResultError());
            }

        } catch (Exception e) {
            // Catches serialization errors, a null status and runtime failures from putMessage.
            // HTTP error codes do not reach here, because putMessage logs them and returns false.
            AdkintunLogger.client.error("Unable to send answer to result server", e);
        }
    }

}
