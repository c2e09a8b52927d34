package com.cylevex.mycleancity.model;

/**
 * The stored login. id is the local row id and stays null while nobody is logged in; serverId is
 * the user's id on the server, which every request sends as user_id.
 */
public class User {

    private Integer id;
    private Integer serverId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    /**
     * The server's id of this user, as sent in user_id.
     */
    public Integer getUserId() {
        return getServerId();
    }
}
