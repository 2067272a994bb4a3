/*
 * Holds the IP and creation time of one authenticated session and tells whether a given timeout
 * has passed since that time.
 */
package org.garleria.chromauth;

public class AuthSession {
    private final String ipAddress;
    private final long loginTime;

    public AuthSession(String ipAddress) {
        this.ipAddress = ipAddress;
        this.loginTime = System.currentTimeMillis();
    }

    public String getIpAddress() { return ipAddress; }
    public long getLoginTime() { return loginTime; }

    public boolean isExpired(int timeoutMinutes) {
        // For example, 30 minutes gives 30*60*1000 = 1,800,000 ms after loginTime. The 60L makes
        // this long arithmetic, so large minute counts do not overflow an int.
        long expiryTime = loginTime + (timeoutMinutes * 60L * 1000L);
        return System.currentTimeMillis() > expiryTime;
    }
}
