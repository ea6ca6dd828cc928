/*
 * Carries no fields; its accept invokes the QueryVisitor overload for GetSSHKeyQuery, giving
 * double dispatch.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.GetSSHKey;

public class GetSSHKeyQuery extends Query<GetSSHKey>{

    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }
}
