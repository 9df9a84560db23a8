package com.tutk.vsaas.v3.login;

/**
 * The signed-in user of the v3 gateway; its Token goes with every gateway call.
 */
public class Login {
    public static class User {
        /**
         * Empty, not null, until a sign-in sets it.
         */
        public String Token = "";
    }

    private User user = new User();

    public User getUser() {
        return user;
    }
}
