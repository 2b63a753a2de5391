/*
 * Holds one signed-in user's identity, credentials and access data as plain fields. The
 * six-argument constructor sets the name, email, password, access flag, TTL and access level; user
 * type, company name, entitlements and the federated flag can be set only through setters after
 * construction. Name, password, access, TTL and level have no setters, so they stay as built.
 */
package com.sollario.livesdk.managers.verification;

import java.util.Map;

/**
 * The signed-in user as the login systems store it (JSON through Gson) and the tracking systems
 * read it.
 */
public class UserDetails {
    private String userName;
    private String email;
    private String password;
    /**
     * Boxed, so null can mean access is not known yet, which differs from false.
     */
    private Boolean access;
    private Integer ttl;
    private UserAccessLevel userAccessLevel;
    private String userType;
    private String companyName;
    private Map<String, ?> entitlements;
    /**
     * Primitive, so it reads false until setFederated is called.
     */
    private boolean federated;

    public UserDetails(String userName, String email) {
        // For a user known only by name and email, password, access, TTL and access level all
        // start as null.
        this(userName, email, null, null, null, null);
    }

    public UserDetails(String userName, String email, String password, Boolean access, Integer ttl, UserAccessLevel userAccessLevel) {
        this.userName = userName;
        this.email = email;
        this.password = password;
        this.access = access;
        this.ttl = ttl;
        this.userAccessLevel = userAccessLevel;
    }

    public String getUserName() { return userName; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getPassword() { return password; }

    public Boolean getAccess() { return access; }

    public Integer getTtl() { return ttl; }

    public UserAccessLevel getUserAccessLevel() { return userAccessLevel; }

    public String getUserType() { return userType; }

    public void setUserType(String userType) { this.userType = userType; }

    public String getCompanyName() { return companyName; }

    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public Map<String, ?> getEntitlements() { return entitlements; }

    public void setEntitlements(Map<String, ?> entitlements) { this.entitlements = entitlements; }

    public boolean isFederated() { return federated; }

    public void setFederated(boolean federated) { this.federated = federated; }
}
