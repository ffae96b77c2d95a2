package com.gallenex.ftpclient.ftp;

import com.gallenex.ftpclient.base.Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * <ul>
 * <li>Sets up FTPClient - Apache Commons-Net implementation of an FTP client, and FtpInterceptor (Handles
 * logging, etc).
 * <li>Contains implementation for:
 * <ul>
 * <li>Connect to remote host.</li>
 * <li>Disconnect from remote</li>
 * <li>Login to remote host</li>
 * <li>Logout from remote host</li>
 * <li>Setting and getting of local/remote directory, and creating of local/remote directory.</li>
 * <li>Listing of files and directories: list(String), list(), listFiles(String), listFiles(),
 * and by filters: list(String, String), list(String, String, String)</li>
 * <li>Deletion of file and directory on remote server.</li>
 * <li>Downloading of remote file, or whole directory, and nested directory structure</li>
 * <li>Uploading of local files to remote server.</li>
 * <li>For functionality provided by Apache Common Net's FTPClient, please refer to: 
 * http://commons.apache.org/net/apidocs/org/apache/commons/net/ftp/FTPClient.html</li>
 * </ul>
 * </ul>
 */
public class FtpClient extends Client {

    protected FTPClient client;
    protected FtpParam param;
    private long transferringSize;

    private FtpClient() {
        // Each path is tried as a file first and then as a classpath resource.
        this("/rfc859.dat", "/rfc859reply.dat");
    }

    private FtpClient(String rfc859File, String rfc859ErrorData) {
        super(new FtpInterceptor(rfc859File, rfc859ErrorData));
        client = new FTPClient();
        // Every command FTPClient sends and every reply it reads passes through the interceptor,
        // which picks the interpretor per command.
        client.addProtocolCommandListener((ProtocolCommandListener)getInterceptor());
        param = new FtpParam();
        // Transfer progress is reported through the interceptor, using the size recorded before
        // each transfer.
        client.setCopyStreamListener(createListener());
    }

    public static FtpClient getFtpClient() {
        return new FtpClient();
    }

    public static FtpClient getFtpClient(String rfc859File, String rfc859ErrorData) {
        return new FtpClient(rfc859File, rfc859ErrorData);
    }

    /**
     * Connect to remote host.
     * @param host
     * @throws FtpException 
     */
    public boolean connect(String host) throws FtpException {
        // Args are set before CONN is sent. The server greeting read during connect is then
        // interpreted by the CONN interpretor, whose success handler reads args[0] as the host.
        getInterceptor().setArgs(new Object[]{host});

        send("CONN");
        try{
            client.connect(host);
            // A socket can be open while the greeting is negative, so both the connection and the
            // reply code are checked.
            if(!client.isConnected() || !FTPReply.isPositiveCompletion(client.getReplyCode())) return fail();
            param.setHost(host);
        }catch (UnknownHostException ex) {
            throw fail(ex);
        } catch (SocketException ex) {
            throw fail(ex);
        } catch (IOException ex) {
            throw fail(ex);
        } finally{
            // Runs on every path, including the early return, so the host is not carried into the
            // next command.
            getInterceptor().end();
        }
        return true;
    }

    /**
     * Disconnect from remote host.
     * @throws FtpException 
     */
    public boolean disconnect() throws FtpException {
        send("DCON");
        try {
            client.disconnect();
            if(client.isConnected()) return fail();
            // Closing the socket sends no command, so success is reported here through the DCON
            // interpretor.
            pass();
            param.makeEmpty();
        } catch (IOException e) {
            fail(e);
            throw new FtpException(e);
        }finally{
            getInterceptor().end();
        }
        return true;
    }


    /**
     * Login to remote host.
     * @throws FtpException 
     */
    public boolean login(String username, String password) throws FtpException {
        // the password is masked in the logged arguments
        getInterceptor().setArgs(new Object[]{username, "********"});

        try {
            // FTPClient sends USER and PASS as separate commands. Each reply is interpreted with
            // these args, and only PASS is dispatched to FtpListener.login.
            if(client.login(username, password)) {
                param.setUsername(username);
                // The real password is kept in param; only the logged args are masked.
                param.setPassword(password);

                return true;
            } else return fail();
        } catch (IOException e) {
            throw fail(e);
        }finally{
            getInterceptor().end();
        }
    }


    /**
     * Logout from remote host.
     * @throws FtpException 
     */
    public boolean logout() throws FtpException {
        try {
            client.logout();
            // A fresh param is built from the remote host name, replacing the one holding the
            // login.
            param = new FtpParam(getRemoteHost());
        } catch (IOException ex) {
            throw fail(ex);
        }finally{
            getInterceptor().end();
        }
        return true;
    }


    /**
     * Connect to remote host and log in.
     * @param host
     * @param username
     * @param password
     * @throws FtpException 
     */
    public boolean connect(String host, String username, String password) throws FtpException {
        if(connect(host)) return login(username, password);
        else return false;
    }


    /**
     * Disconnect from remote host, optionally logging out first.
     * @param logout
     * @throws FtpException 
     */
    public boolean disconnect(boolean logout) throws FtpException {
        // Logout goes first because QUIT needs the open connection.
        if(logout) logout();
        return disconnect();
    }

    public String getRemoteHost() {
        return client.getRemoteAddress().getHostName();
    }

    public String getLocalHost() {
        return client.getLocalAddress().getHostName();
    }


    /**
     * Change remote working directory.
     * @param remoteDir
     * @return
     * @throws FtpException 
     */
    public boolean setRemoteDir(String remoteDir) throws FtpException {
        getInterceptor().setArgs(new Object[]{remoteDir});

        try {
            // param is updated only when the server accepts the change.
            if(client.changeWorkingDirectory(remoteDir)) {
                param.setRemoteDir(remoteDir);
                return true;
            }else return fail();
        } catch (IOException e) {
            throw fail(e);
        } finally{
            getInterceptor().end();
        }
    }


    /**
     * Get remote working directory.
     * @return
     * @throws FtpException 
     */
    public String getRemoteDir() throws FtpException {
        try {
            // Asks the server on every call and refreshes param from the answer.
            param.setRemoteDir(client.printWorkingDirectory());

            return param.getRemoteDir();
        } catch (IOException e) {
            throw fail(e);
        } finally{
            // end() here clears args, so callers fetch directories before setting their own args.
            getInterceptor().end();
        }
    }


    /**
     * Create new directory on remote server.
     * @param remoteDir
     * @return
     * @throws FtpException 
     */
    public String createRemoteDir(String remoteDir) throws FtpException {
        // getRemoteDir clears args in its finally block, so it runs before setArgs. The arg order
        // follows FtpListener.createRemoteDir(remoteDir, directory).
        String parent = getRemoteDir();
        getInterceptor().setArgs(new Object[]{parent, remoteDir});

        try {
            // E.g. parent "/pub" and "docs" give "/pub/docs". Null means the server refused.
            if(client.makeDirectory(remoteDir)) return parent + "/" + remoteDir;
            return null;
        } catch (IOException e) {
            throw fail(e);
        }
        finally{
            getInterceptor().end();
        }
    }


    /**
     * Set local file system's active directory.
     * @param localDir
     * @param forceCreation
     * @return
     */
    public boolean setLocalDir(String localDir, boolean forceCreation) throws FtpException {
        // A null localDir means the JVM working directory, with backslashes turned into forward
        // slashes.
        if(localDir==null) 
            localDir = System.getProperty("user.dir").replace("\\", "/");

        getInterceptor().setArgs(new Object[]{localDir});
        // CLD is not an FTP command; it is sent only so the interceptor reports the change.
        send("CLD");
        try {
            File file = new File(localDir);

            if(!file.exists()){
                // A missing directory is created only when forceCreation is set. If it cannot be
                // created, a failure is reported and false returned.
                if(!forceCreation || !file.mkdirs()) return fail();
            }

            param.setLocalDir(file.getAbsolutePath());
            return pass();
        } catch (SecurityException e) {
            throw fail(e);
        }
        finally{
            getInterceptor().end();
        }
    }


    /**
     * Get local file system's active directory, defaulting to the working directory.
     * @return
     * @throws FtpException 
     */
    public String getLocalDir() throws FtpException {
        send("PLD");
        try{
            // Defaults lazily to the working directory on first use.
            if(param.getLocalDir()==null) 
                param.setLocalDir(System.getProperty("user.dir"));

            // Returned with forward slashes, e.g. C:\data becomes C:/data, so callers can append
            // "/" + name.
            return param.getLocalDir().replace("\\", "/");
        }catch (Exception ex) {
            throw fail(ex);
        }finally{
            getInterceptor().end();
        }
    }



    /**
     * Creates local directory.
     * @param localDir
     * @return
     * @throws FtpException 
     */
    public String createLocalDir(String localDir) throws FtpException {
        getInterceptor().setArgs(new Object[]{localDir});
        send("MLD");
        try {
            File file = new File(localDir);
            // An existing directory counts as success. Null is returned only when creation fails.
            if(!file.exists() && !file.mkdirs()) {
                fail();
                return null;
            }
            pass();
            return file.getAbsolutePath();
        } catch (SecurityException e) {
            throw fail(e);
        }
        finally{
            getInterceptor().end();
        }
    }


    /**
     * List all the directories in current remote working directory.
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> listDirectories() throws FtpException {
        String remoteDir = getRemoteDir();
        return listDirectories(remoteDir);
    }


    /**
     * List all the directories in specified remote directory.
     * @param pathname
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> listDirectories(String pathname) throws FtpException {
        List<FTPFile> dirs = new ArrayList<FTPFile>();
        for(FTPFile ftpFile : list(pathname)) {
            if(ftpFile.isDirectory()) dirs.add(ftpFile);
        }

        return dirs;
    }


    /**
     * List all the files in current remote directory.
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> listFiles() throws FtpException {
        String remoteDir = getRemoteDir();
        return listFiles(remoteDir);
    }


    /**
     * List all the files in specified remote directory.
     * @param pathname
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> listFiles(String pathname) throws FtpException {
        List<FTPFile> files = new ArrayList<FTPFile>();
        for(FTPFile ftpFile : list(pathname)) {
            if(ftpFile.isFile()) files.add(ftpFile);
        }

        return files;
    }


    /**
     * List all the entries in current remote directory.
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> list() throws FtpException {
        String remoteDir = getRemoteDir();
        return list(remoteDir);
    }


    /**
     * List all the entries in specified remote directory.
     * @param pathname
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> list(String pathname) throws FtpException {
        // Accept-all filter, so every entry is returned.
        return list(pathname, new FTPFileFilter() {
            @Override
            public boolean accept(FTPFile file) {
                return true;
            }
        });
    }


    /**
     * List all the files in current remote directory that meets the requirement specified by the prefix and suffix parameters.
     * @param prefix
     * @param suffix
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> list(String prefix, String suffix) throws FtpException {
        String remoteDir = getRemoteDir();
        return list(remoteDir, prefix, suffix);
    }


    /**
     * List all the files in specified remote directory that meets the requirement specified by the prefix and suffix parameters.
     * @param pathname
     * @param prefix
     * @param suffix
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> list(String pathname, String prefix, String suffix) throws FtpException {
        // A null prefix or suffix becomes "", which matches every name. E.g. "log" and ".txt"
        // accept "log-1.txt".
        final String p = prefix==null ? "" : prefix;
        final String s = suffix==null ? "" : suffix;

        FTPFileFilter ftpFileFilter = new FTPFileFilter() {
            @Override
            public boolean accept(FTPFile file) {
                if(file.getName().startsWith(p) && file.getName().endsWith(s)) 
                    return true;
                else 
                    return false;
            }
        };

        return list(pathname, ftpFileFilter);
    }


    /**
     * Method to retrieve one single file specified by name from the current remote directory.
     * @param pathname
     * @return
     * @throws FtpException
     */
    public FTPFile getFtpFile(String pathname) throws FtpException {
        // Matches names exactly and case-sensitively, within the current remote directory only.
        // Returns the first match, or null when none.
        List<FTPFile> list = list(getRemoteDir(), new FTPFileFilter() {
            public boolean accept(FTPFile file) {
                return file.getName().equals(pathname);
            }
        });

        if(!list.isEmpty()) return list.get(0);
        else return null;
    }


    /**
     * List the entries in specified remote directory accepted by the given filter.
     * @param pathname
     * @param ftpFileFilter
     * @return
     * @throws FtpException 
     */
    public List<FTPFile> list(String pathname, FTPFileFilter ftpFileFilter) throws FtpException {
        // Results are copied into a mutable list. The LIST interpretor receives pathname as
        // args[0].
        getInterceptor().setArgs(new Object[]{pathname});
        List<FTPFile> all = new ArrayList<FTPFile>();

        try {
            for(FTPFile ftpFile : client.listFiles(pathname, ftpFileFilter))
                all.add(ftpFile);

            return all;
        } catch (IOException ex) {
            throw fail(ex);
        }finally{
            getInterceptor().end();
        }
    }


    public void delete(String pathname) throws FtpException {
        FTPFile ftpFile = getFtpFile(pathname);
        // pathname is looked up in the current remote directory, so it must be a bare entry name
        // there.
        if(ftpFile==null) throw new FtpException("'" +pathname+ "' does not exist.");

        if(ftpFile.isFile()) deleteFile(pathname);
        if(ftpFile.isDirectory()) deleteDir(pathname);
    }


    public void deleteFile(String pathname) throws FtpException {
        getInterceptor().setArgs(new Object[]{pathname});

        try {
            // The boolean result is not checked; a refusal reaches the listener only through the
            // DELE interpretor.
            client.deleteFile(pathname);
        } catch (IOException e) {
            throw fail(e);
        }finally{
            getInterceptor().end();
        }
    }


    public void deleteDir(String pathname) throws FtpException {
        // Entries are listed once, before any are removed.
        List<FTPFile> list = list(pathname);
        for(FTPFile file : list) {
            String current = getRemoteDir();
            // Each entry is deleted by its bare name from inside pathname. The previous directory
            // is then restored, so pathname stays relative for the next entry and the final RMD.
            setRemoteDir(current + "/" + pathname);

            if(file.isDirectory()) deleteDir(file.getName());
            else deleteFile(file.getName());

            setRemoteDir(current);
        }

        // the now empty directory itself is removed with RMD
        getInterceptor().setArgs(new Object[]{pathname});
        try {
            client.removeDirectory(pathname);
        } catch (IOException e) {
            throw fail(e);
        }finally{
            getInterceptor().end();
        }
    }


    /**
     * Downloads all the entries of the current remote directory whose names match the prefix and suffix.
     * @param prefix
     * @param suffix
     * @throws FtpException 
     */
    public void downloadAll(String prefix, String suffix) throws FtpException {
        for(FTPFile ftpFile : list(prefix, suffix)) {
            // Skips ".", ".." and names with separators, so only direct entries are downloaded.
            if(!isEntryName(ftpFile.getName())) continue;
            download(ftpFile.getName());
        }
    }


    public void download(List<String> pathnames) throws FtpException {
        // Each file keeps its remote name locally.
        for(String pathname : pathnames) 
            download(pathname, pathname);
    }


    /**
     * Downloads remote file specified by 'pathname'.
     * @param pathname
     * @return
     * @throws FtpException 
     */
    public boolean download(String pathname) throws FtpException {
        return download(pathname, pathname);
    }


    /**
     * Downloads remote file or directory specified by the 'pathname'.
     * @param pathname
     * @param downloadAs
     * @return
     * @throws FtpException 
     */
    public boolean download(String pathname, String downloadAs) throws FtpException {
        // downloadAs applies only to files; a directory is saved under its remote name. Returns
        // false when no such entry exists in the current remote directory.
        FTPFile ftpFile = getFtpFile(pathname);
        if(ftpFile!=null) {
            if(ftpFile.isFile()) return downloadFile(pathname, downloadAs);
            else if(ftpFile.isDirectory()) {
                downloadDir(pathname);
                return true;
            }
        }
        return false;
    }


    /**
     * Downloads remote dir.
     * @param pathname
     * @throws FtpException 
     */
    public void downloadDir(String pathname) throws FtpException {
        List<FTPFile> list = list(pathname);
        for(FTPFile file : list) {
            // Without this guard, "." and ".." would recurse into the same or the parent directory
            // without end.
            if(!isEntryName(file.getName())) continue;
            String remote = getRemoteDir();
            String local = getLocalDir();
            // Both working directories descend into pathname so the entry can be handled by its
            // bare name. Restoring them afterwards keeps pathname valid for the next entry.
            setRemoteDir(remote + "/" + pathname);
            if(!setLocalDir(local + "/" + pathname, true)) throw new FtpException("'" + local + "/" + pathname + "' could not be created.");

            if(file.isDirectory()) downloadDir(file.getName());
            else downloadFile(file.getName());

            setRemoteDir(remote);
            setLocalDir(local, false);
        }
    }


    /**
     * Downloads remote file.
     * @param pathname
     * @return
     * @throws FtpException 
     */
    public boolean downloadFile(String pathname) throws FtpException {
        return downloadFile(pathname, pathname);
    }


    /**
     * Downloads remote file to a temporary file, renamed to 'downloadAs' afterwards.
     * @return
     * @throws FtpException 
     */
    public boolean downloadFile(String pathname, String downloadAs) throws FtpException {
        String localDir = getLocalDir();
        String remoteDir = getRemoteDir();

        // The size comes from the listing. When the entry is not found it stays 0 and no progress
        // is reported.
        FTPFile ftpFile = getFtpFile(pathname);
        if(ftpFile!=null) setTransferringSize(ftpFile.getSize());

        // The transfer writes to a .tmp file, which is moved over downloadAs afterwards. On a
        // failed transfer the .tmp file is deleted instead.
        File file = new File(localDir, downloadAs + ".tmp");

        // Order matches FtpListener.download(download, localDest, remoteSource, localSource).
        getInterceptor().setArgs(new Object[]{pathname, downloadAs, remoteDir, localDir});
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean success = client.retrieveFile(pathname, fos);
            fos.close();

            if(!success && file.exists()) file.delete();
            else Files.move(file.toPath(), new File(localDir, downloadAs).toPath(), StandardCopyOption.REPLACE_EXISTING);

            return success;
        } catch (IOException ex) {
            throw fail(ex);
        }finally{
            getInterceptor().end();
            // Reset after every transfer, whether it succeeded or not.
            setTransferringSize(0);
        }
    }


    private static boolean isEntryName(String name) {
        // Rejects empty names, ".", ".." and names with either separator, so appending the name
        // adds exactly one path level.
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }


    private CopyStreamListener createListener() {
        return new CopyStreamListener() {
            public void bytesTransferred(CopyStreamEvent event) {
                bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
            }

            // Uses the size recorded before the transfer instead of the event's stream size.
            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                ((FtpInterceptor) getInterceptor()).progress(getTransferringSize(), totalBytesTransferred);
            }
        };
    }


    protected long getTransferringSize() {
        return transferringSize;
    }


    protected void setTransferringSize(long transferringSize) {
        this.transferringSize = transferringSize;
    }


    public void upload(List<String> pathnames) throws FtpException{
        for(String pathname : pathnames)
            upload(pathname);
    }


    public boolean upload(String pathname) throws FtpException {
        // pathname is relative to the local directory.
        File path = new File(getLocalDir(), pathname);
        if(!path.exists())
            throw new FtpException("'" + path.getAbsolutePath() + "'" + " does not exist.");

        if(path.isFile()) return uploadFile(pathname);
        else if(path.isDirectory()) uploadDir(pathname);
        return true;
    }


    /**
     * Uploads local directory to remote server.
     * @param dir
     * @throws FtpException 
     */
    public void uploadDir(String dir) throws FtpException {
        File folder = new File(getLocalDir(), dir);
        if(!folder.exists()) 
            throw new FtpException("'" + folder.getAbsolutePath() + "'" + " does not exist.");

        // An empty folder runs no iteration, so no remote directory is made for it.
        for(File file : folder.listFiles()) {
            String remote = getRemoteDir();
            String local = getLocalDir();

            // The result is ignored so an existing remote directory is reused; changing into it is
            // the step that must succeed.
            createRemoteDir(dir);
            if(!setRemoteDir(remote + "/" + dir)) throw new FtpException("'" + remote + "/" + dir + "' could not be created.");
            setLocalDir(local + "/" + dir, true);

            if(file.isDirectory()) uploadDir(file.getName());
            else uploadFile(file.getName());

            setRemoteDir(remote);
            setLocalDir(local, false);
        }
    }


    /**
     * Uploads local file to remote server.
     * @param filename
     * @return
     * @throws FtpException 
     */
    public boolean uploadFile(String filename) throws FtpException {
        return uploadFile(filename, filename);
    }


    /**
     * Uploads local file to remote server.
     * @param filename
     * @param uploadAs
     * @return
     * @throws FtpException 
     */
    public boolean uploadFile(String filename, String uploadAs) throws FtpException {
        String localDir = getLocalDir();
        String remoteDir = getRemoteDir();

        File file = new File(localDir, filename);
        // length() is 0 for a missing file, which turns progress reporting off.
        setTransferringSize(file.length());

        // Order matches FtpListener.upload(upload, remoteDest, localDir, remoteDir).
        getInterceptor().setArgs(new Object[]{filename, uploadAs, localDir, remoteDir});
        try {
            FileInputStream fis = new FileInputStream(file);
            // uploadAs is relative to the current remote directory.
            boolean success = client.storeFile(uploadAs, fis);
            fis.close();

            return success;
        } catch (IOException e) {
            throw fail(e);
        }finally{
            getInterceptor().end();
            setTransferringSize(0);
        }
    }
}
