/*
 * Mutable pair of flags: whether login completed and whether it was skipped. The class sets both
 * together in the constructor and does not prevent both being true at once.
 */
package com.pelnonix.schoolinfocore.model.local;

public class LoginInfo {
    private boolean loginCompleted;
    private boolean loginSkipped;

    public boolean isLoginCompleted() {
        return loginCompleted;
    }

    public void setLoginCompleted(boolean loginCompleted) {
        this.loginCompleted = loginCompleted;
    }

    public boolean isLoginSkipped() {
        return loginSkipped;
    }

    public void setLoginSkipped(boolean loginSkipped) {
        this.loginSkipped = loginSkipped;
    }

    public LoginInfo(boolean loginCompleted, boolean loginSkipped) {
        this.loginCompleted = loginCompleted;
        this.loginSkipped = loginSkipped;
    }
}
