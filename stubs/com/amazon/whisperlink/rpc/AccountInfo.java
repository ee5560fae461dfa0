// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): an account.
package com.amazon.whisperlink.rpc;

public class AccountInfo {
    private final String accountId;

    public AccountInfo(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
