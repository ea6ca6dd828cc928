/*
 * Declares the double-dispatch contract for answers: each Answer subclass's accept calls
 * visitor.visit(this), and the compiler picks the overload from the answer's static type. Adding a
 * new answer type means adding an overload here and implementing it in every class that implements
 * this interface.
 */
package cl.bralator.adkintun.messages;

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

public interface AnswerVisitor {
    public void visit(BandwidthAnswer answer);
    public void visit(BandwidthHTTPAnswer answer);
    public void visit(LoginDNSAnswer answer);
    public void visit(FPingAnswer answer);
    public void visit(KeepAliveAnswer answer);
    public void visit(GetConfigAnswer answer);
    public void visit(SetConfigAnswer answer);
    public void visit(SSHTunnelAnswer answer);
    public void visit(GetSSHKeyAnswer answer);
    public void visit(GetUnameAnswer answer);
}
