package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sign-in body: the email or phone number and the password, under the keys Session also posts.
 */
public class Login {

    @JsonProperty("email")
    private final String emailOrPhone;

    @JsonProperty("password")
    private final String password;

    public Login(String emailOrPhone, String password) {
        this.emailOrPhone = emailOrPhone;
        this.password = password;
    }
}
