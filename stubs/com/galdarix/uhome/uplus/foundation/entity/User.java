// Stand-in for the user-domain library: the signed-in user, with the ids of both account systems.
package com.galdarix.uhome.uplus.foundation.entity;

public class User {
    private final UserInfo info;
    private final AuthData authData;

    public User(UserInfo info, AuthData authData) {
        this.info = info;
        this.authData = authData;
    }

    public UserInfo getInfo() {
        return info;
    }

    /** The id in the home account system. */
    public String uHomeUserId() {
        return authData == null ? null : authData.getUhomeUserId();
    }

    /** The id in the user-centre account system. */
    public String userId() {
        return info == null ? null : info.getUserId();
    }
}
