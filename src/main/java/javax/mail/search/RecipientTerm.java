/*
 * Matches a message when any of its recipients of the given type matches the term's address
 * through AddressTerm. A null recipient list or any exception from getRecipients counts as no
 * match. Equality and hashing add the recipient type to the address.
 */
package javax.mail.search;

import javax.mail.Address;
import javax.mail.Message;

public final class RecipientTerm extends AddressTerm {
    protected Message.RecipientType type;

    public RecipientTerm(Message.RecipientType type, Address address) {
        super(address);
        this.type = type;
    }

    @Override
    public boolean match(Message message) {
        Address[] match;
        try {
            // The type is passed through unchanged, so only recipients of that one type are
            // checked.
            match = message.getRecipients(type);
            if (match == null)
                return false;
        } catch (Exception e) {
            return false;
        }
        for (int i = 0; i < match.length; i++)
            if (super.match(match[i]))
                return true;
        return false;
    }

    public Message.RecipientType getRecipientType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RecipientTerm))
            return false;
        RecipientTerm r = (RecipientTerm) obj;
        // Type must be non-null here and in hashCode, or both calls throw NullPointerException.
        return r.type.equals(type) && super.equals(obj);
    }

    @Override
    public int hashCode() {
        return type.hashCode() + super.hashCode();
    }
}
