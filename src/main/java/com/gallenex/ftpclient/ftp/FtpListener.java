package com.gallenex.ftpclient.ftp;

import com.gallenex.ftpclient.base.Listener;
import com.gallenex.ftpclient.base.Request;
import com.gallenex.ftpclient.base.Response;

/**
 * This interface states the methods a class can implement in order to receive
 * FTP interpretations. It extends the generic Listener interface.
 */
public interface FtpListener extends Listener {

    /**
     * Implement these methods to be notified when the respective actions occur.
     *
     * <code>server</code> is the name of the server the user is connecting to.
     * <code>rep</code> is the response received from the RFC859 response code related to this action.
     */
    public void connect(String server, Response rep);

    /**
     * <code>rep</code> is the response received from the RFC859 response code related to this action.
     */
    public void disconnect(Response rep);

    /**
     * <code>username</code> is the username used to login
     * <code>password</code> is the password used to login
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void login(String username, String password, Response rep);

    /**
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void logout(Response rep);

    /**
     * <code>remoteDir</code> is the new remote directory.
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void setRemoteDir(String remoteDir, Response rep);

    /**
     * <code>remoteDir</code> is the parent remote directory.
     * <code>directory</code> is the directory to be made.
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void createRemoteDir(String remoteDir, String directory, Response rep);

    /**
     * <code>localDir</code> is the new local directory.
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void setLocalDir(String localDir, Response rep);

    /**
     * <code>remoteDir</code> is directory queried.
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void list(String remoteDir, Response rep);

    /**
     * <code>pathname</code> is the file to be deleted.
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void delete(String pathname, Response rep);

    /**
     * <code>download</code> is what to download.
     * <code>localDest</code> is the desintation of the download on the local file system.
     * <code>remoteSource</code> is the remote source directory from where 'download' is retrieved.
     * <code>localSource</code> is the local source directory from where 'localDest' is retrieved
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void download(String download, String localDest, String remoteSource, String localSource, Response rep);

    /**
     * <code>upload</code> is what to be uploaded from the local file system.
     * <code>remoteDest</code> is the desintation of the upload on the remote file system.
     * <code>remoteDir</code> is the remote source directory where the destination directory resides.
     * <code>localDir</code> is the local source directory from where 'upload' is retrieved
     * <code>rep</code> is the the response received from the RFC859 response code related to this action.
     */
    public void upload(String upload, String remoteDest, String localDir, String remoteDir, Response rep);

    /**
     * Utility method to monitor a transfer.
     */
    public void transferred(long total, long transferred, long percentage);

    /**
     * Does nothing for every callback; extend it and override only the ones needed.
     */
    public static class EmptyListener implements FtpListener {

        /**
         * server is the host given to connect, taken from args[0].
         */
        @Override
        public void connect(String server, Response rep) {
        }

        @Override
        public void disconnect(Response rep) {
        }

        /**
         * password receives the masked text set by FtpClient.login rather than the real password.
         */
        @Override
        public void login(String username, String password, Response rep) {
        }

        @Override
        public void logout(Response rep) {
        }

        @Override
        public void setRemoteDir(String remoteDir, Response rep) {
        }

        @Override
        public void createRemoteDir(String remoteDir, String directory, Response rep) {
        }

        @Override
        public void setLocalDir(String localDir, Response rep) {
        }

        @Override
        public void list(String remoteDir, Response rep) {
        }

        @Override
        public void delete(String pathname, Response rep) {
        }

        /**
         * remoteSource and localSource are the working directories at the time of the transfer.
         */
        @Override
        public void download(String download, String localDest, String remoteSource, String localSource, Response rep) {
        }

        @Override
        public void upload(String upload, String remoteDest, String localDir, String remoteDir, Response rep) {
        }

        /**
         * Called for real FTP commands and also for CONN, DCON, CLD, PLD and MLD sent by the
         * client itself.
         */
        @Override
        public void onCommunicating(Request req) {
        }

        /**
         * For an FtpListener this is reached only by EXCH, since other commands are routed to
         * their own callbacks.
         */
        @Override
        public void success(Response rep) {
        }

        @Override
        public void failure(Response rep) {
        }

        /**
         * Reached from Client.fail(Exception) with a response whose code is 0.
         */
        @Override
        public void failure(Response rep, Exception ex) {
        }

        /**
         * Receives replies whose code is in neither set, including every reply to a command
         * missing from the table.
         */
        @Override
        public void unrecognized(Response rep) {
        }

        /**
         * Called only with a positive total. percentage is transferred*100/total, e.g. 50 of 200
         * gives 25.
         */
        @Override
        public void transferred(long total, long transferred, long percentage) {
        }
    }
}
