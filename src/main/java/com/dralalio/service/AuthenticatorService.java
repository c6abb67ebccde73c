/*
 * Bound service that exposes the account authenticator to the system. The authenticator is created
 * in onCreate, before any bind, and each bind returns that same authenticator's binder.
 */
package com.dralalio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands AccountManager the ParseAccountAuthenticator (action android.accounts.AccountAuthenticator,
 * meta-data @xml/authenticator).
 */
public class AuthenticatorService extends Service {

    private ParseAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new ParseAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
