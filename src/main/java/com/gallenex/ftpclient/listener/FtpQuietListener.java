/*
 * Adds a one-line report for each FTP operation on top of the compact request and reply lines
 * inherited from QuietListener, writing through the parent's protected writer. Each operation line
 * starts with a tab and is built only from the method's string arguments. The Response is never
 * read, so the line looks the same whatever the server replied, and a null Response does not fail
 * here. Transfer progress is ignored.
 */
package com.gallenex.ftpclient.listener;

import com.gallenex.ftpclient.base.Response;
import com.gallenex.ftpclient.ftp.FtpListener;

import java.io.PrintWriter;

public class FtpQuietListener extends QuietListener implements FtpListener {
	public FtpQuietListener(PrintWriter writer) {
		super(writer);
	}

	@Override
	public void connect(String host, Response response) {
		writer.println("\tConnected: " + host);
	}

	@Override
	public void disconnect(Response response) {
		writer.println("\tDisconnected");
	}

	@Override
	public void login(String username, String password, Response response) {
		// Only the username is written; the password argument never appears in the output.
		writer.println("\tLogged with username '" + username + "'");
	}

	@Override
	public void logout(Response response) {
		writer.println("\tLogged out");
	}

	@Override
	public void setRemoteDir(String remoteDir, Response response) {
		writer.println("\tRemote directory is set: '" + remoteDir + "'");
	}

	@Override
	public void createRemoteDir(String parentRemoteDir, String remoteDir, Response response) {
		writer.println("\tRemote directory '" + remoteDir + "' is created in '" + parentRemoteDir + "'");
	}

	@Override
	public void setLocalDir(String localDir, Response response) {
		writer.println("\tLocal directory is set: '" + localDir + "'");
	}

	@Override
	public void list(String remoteDir, Response response) {
		writer.println("\tListing files from dir: '" + remoteDir + "'");
	}

	@Override
	public void delete(String pathname, Response response) {
		writer.println("\tDeleting pathname: '" + pathname + "'");
	}
	
	/**
	 * Example: arguments a.txt, b.txt, /pub and /tmp print Downloading 'a.txt' as 'b.txt' from
	 * remote dir '/pub' to local dir '/tmp'.
	 */
	@Override
	public void download(String downloadPathname, String downloadAs, String remoteDir, String localDir, Response response) {
		writer.println("\tDownloading '" + downloadPathname + "' as '" + downloadAs + "' from remote dir '" + remoteDir + "' to local dir '" + localDir + "'");
	}

	/**
	 * Upload takes the local dir before the remote dir, the reverse of download, and the message
	 * follows that order.
	 */
	@Override
	public void upload(String uploadPathname, String uploadAs, String localDir, String remoteDir, Response response) {
		writer.println("\tUploading '" + uploadPathname + "' as '" + uploadAs + "' from local dir '" + localDir + "' to remote dir '" + remoteDir + "'");
	}
	
	/**
	 * Left empty so quiet mode writes no per-chunk progress lines.
	 */
	@Override
	public void transferred(long totalBytes, long bytesSent, long percentage) {}
}
