/*
 * Tests FromTerm and RecipientTerm against one MimeMessage sent from ann to bob. A From term
 * matches only the sender, and a recipient term matches only an address listed under its own
 * recipient type.
 */
package javax.mail.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import org.junit.Test;

public class AddressTermsTest {
    @Test
    public void matchesByFromAndByRecipientOfItsType() throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        InternetAddress ann = new InternetAddress("ann@example.org");
        InternetAddress bob = new InternetAddress("bob@example.org");
        message.setFrom(ann);
        message.setRecipient(Message.RecipientType.TO, bob);

        assertTrue(new FromTerm(ann).match(message));
        assertFalse(new FromTerm(bob).match(message));
        assertTrue(new RecipientTerm(Message.RecipientType.TO, bob).match(message));
        // bob is a TO recipient, so a CC term for him fails.
        assertFalse(new RecipientTerm(Message.RecipientType.CC, bob).match(message));
        assertFalse(new RecipientTerm(Message.RecipientType.TO, ann).match(message));
    }
}
