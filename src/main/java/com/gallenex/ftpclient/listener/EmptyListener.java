/*
 * Implements each FtpListener callback it overrides with an empty body, so an instance can be
 * passed wherever a listener is required while writing nothing and keeping no state. Every call
 * returns at once and ignores its arguments, even a null Response.
 */
package com.gallenex.ftpclient.listener;

import com.gallenex.ftpclient.base.Request;
import com.gallenex.ftpclient.base.Response;
import com.gallenex.ftpclient.ftp.FtpListener;

public class EmptyListener implements FtpListener {

	@Override
	public void onCommunicating(Request request) {}

	@Override
	public void success(Response response) {}
	
	@Override
	public void failure(Response response) {}

	/**
	 * Both failure overloads do nothing, so an exception passed here is neither printed nor
	 * rethrown.
	 */
	@Override
	public void failure(Response response, Exception e) {}
	
	@Override
	public void unrecognized(Response response) {}

	@Override
	public void connect(String host, Response response) {}

	@Override
	public void disconnect(Response response) {}

	@Override
	public void login(String username, String password, Response response) {}

	@Override
	public void logout(Response response) {}

	@Override
	public void setRemoteDir(String remoteDir, Response response) {}

	@Override
	public void createRemoteDir(String parentRemoteDir, String remoteDir, Response response) {}

	@Override
	public void setLocalDir(String localDir, Response response) {}

	@Override
	public void list(String remoteDir, Response response) {}

	@Override
	public void delete(String pathname, Response response) {}
	
	@Override
	public void download(String filename, String downloadAs, String remoteDir, String localDir, Response response) {}

	@Override
	public void upload(String uploadPathname, String uploadAs, String localDir, String remoteDir, Response response) {}

	/**
	 * Progress updates are dropped too, so this listener reports no transfer progress at all.
	 */
	@Override
	public void transferred(long totalBytes, long bytesSent, long percentage) {}
}
