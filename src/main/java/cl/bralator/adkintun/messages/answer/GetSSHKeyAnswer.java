/*
 * Answer payload for GetSSHKey, carrying a key fingerprint, the public key text and a path, all
 * null until set; accept dispatches to the visitor.
 */
package cl.bralator.adkintun.messages.answer;

import cl.bralator.adkintun.messages.Answer;
import cl.bralator.adkintun.messages.AnswerVisitor;
import cl.bralator.adkintun.messages.types.GetSSHKey;

public class GetSSHKeyAnswer extends Answer<GetSSHKey> {
    public String fingerprint;
    public String publickey;
    public String path;

    @Override
    public void accept(AnswerVisitor visitor) {
        visitor.visit(this);
    }
}
