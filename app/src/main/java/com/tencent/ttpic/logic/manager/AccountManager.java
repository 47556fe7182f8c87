package com.tencent.ttpic.logic.manager;

/**
 * The signed-in account. getStatusHolder is null while nobody is signed in.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private StatusHolder statusHolder;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public StatusHolder getStatusHolder() {
        return statusHolder;
    }
}
