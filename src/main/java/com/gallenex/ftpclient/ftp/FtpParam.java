/*
 * Holds one session's host, credentials and remote and local directories as mutable fields. Only
 * the two directories can be read back here; the host, username and password are write-only.
 * makeEmpty resets every field to null, so a reused instance must be set again before its
 * directories are read.
 */
package com.gallenex.ftpclient.ftp;

/**
 * What the client remembers of its session: host, username, password, remote
 * and local directory.
 */
public class FtpParam {

    private String host;
    private String username;
    private String password;
    private String remoteDir;
    private String localDir;

    public FtpParam() {
    }

    /**
     * Sets only the host and leaves the other four fields null.
     */
    public FtpParam(String host) {
        this.host = host;
    }

    public void makeEmpty() {
        host = null;
        username = null;
        password = null;
        remoteDir = null;
        localDir = null;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    /**
     * The value is stored as given, without any check of its form.
     */
    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }
}
