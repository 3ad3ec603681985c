package com.brivetor.colobo.live.settings;

/**
 * Posted when a login is refused because the account is signed in on too many devices (1014);
 * LoginActivity then lists the devices for the same account.
 */
public class AccountInfoEvent {
    private final String accountId;
    private final String password;
    private final String email;

    public AccountInfoEvent(String accountId, String password, String email) {
        this.accountId = accountId;
        this.password = password;
        this.email = email;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}
