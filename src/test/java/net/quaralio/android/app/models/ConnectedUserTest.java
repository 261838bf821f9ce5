package net.quaralio.android.app.models;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectedUserTest {

    @Test
    public void anAustralianUserNeedsAPhoneOrAnEmail() {
        ConnectedUser parent = new ConnectedUser();
        parent.setFirstName("Ava");
        parent.setLastName("Lee");
        parent.setPhone("0412 345 678");
        parent.setCountryCode("au");
        assertTrue(parent.isValid(RuntimeEnvironment.getApplication()));

        MemberNewUserForm member = new MemberNewUserForm();
        member.setFirstName("Ava");
        member.setLastName("Lee");
        member.setPhone("0412 345 678");
        member.setCountryCode("au");
        assertTrue(member.isValid(RuntimeEnvironment.getApplication()));
    }
}
