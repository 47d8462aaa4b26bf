/*
 * Tests that User's name getters capitalise each word for display while getFirstName(false)
 * returns the name as stored, and that two users are equal exactly when their keys match.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class UserTest {

    @Test
    public void displayNamesAreCapitalisedRawNamesKept() {
        User user = new User();
        user.setFirstName("ana maria");
        user.setLastName("ruiz");
        assertEquals("Ana Maria", user.getFirstName());
        assertEquals("ana maria", user.getFirstName(false));
        assertEquals("Ana Maria Ruiz", user.getFullName());

        user.setLastName(null);
        // With a null last name, the full name is just the first name.
        assertEquals("Ana Maria", user.getFullName());
    }

    @Test
    public void usersAreTheSameByKey() {
        User a = new User();
        a.setKey("u1");
        a.setFirstName("A");
        User b = new User();
        b.setKey("u1");
        User c = new User();
        c.setKey("u2");
        // a has a first name and b does not, yet they are equal, because only the key is compared.
        assertEquals(a, b);
        assertNotEquals(a, c);
    }
}
