package com.telritro.passcodeview.interfaces;

/**
 * Told the outcome of each entry (PIN, pattern or finger) that a passcode view evaluates.
 */
public interface AuthenticationListener {

    void onAuthenticationSuccessful();

    void onAuthenticationFailed();
}
