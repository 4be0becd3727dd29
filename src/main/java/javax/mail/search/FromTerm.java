/*
 * Matches a message when any address from getFrom matches this term through AddressTerm. A null
 * list or any exception counts as no match.
 */
package javax.mail.search;

import javax.mail.Address;
import javax.mail.Message;

public final class FromTerm extends AddressTerm {
    public FromTerm(Address address) {
        super(address);
    }

    @Override
    public boolean match(Message message) {
        Address[] addrList;
        try {
            addrList = message.getFrom();
            if (addrList == null)
                return false;
        } catch (Exception e) {
            return false;
        }

        for (int i = 0; i < addrList.length; i++) {
            if (super.match(addrList[i]))
                return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another FromTerm can be equal, so a different AddressTerm kind with the same
        // address is unequal.
        if (!(obj instanceof FromTerm))
            return false;
        return super.equals(obj);
    }
}
