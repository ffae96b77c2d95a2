package com.gallenex.ftpclient.ftp.clientele;

import com.gallenex.ftpclient.base.Client;
import com.gallenex.ftpclient.ftp.FtpException;
import com.gallenex.ftpclient.ftp.FtpInterceptor;
import com.gallenex.ftpclient.ftp.FtpParam;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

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
 * <li>For functionality provided by Apache Common Net's FTPClient, please refer to: 
 * http://commons.apache.org/net/apidocs/org/apache/commons/net/ftp/FTPClient.html</li>
 * </ul>
 * </ul>
 */
public class FtpClient1 extends Client {
	
	protected FTPClient client;
	protected FtpParam param;
	
	protected FtpClient1(String logFile, String errorLog) {
		super(new FtpInterceptor(logFile, errorLog));
		client = new FTPClient();
		client.addProtocolCommandListener((ProtocolCommandListener)getInterceptor());
		param = new FtpParam();
	}
	
	/**
	 * Connect to remote host.
	 * @param host
	 * @throws FtpException 
	 */
	public boolean connect(String host) throws FtpException {
		getInterceptor().setArgs(new Object[]{host});

		send("CONN");
		try{
			client.connect(host);
			if(!client.isConnected() || !FTPReply.isPositiveCompletion(client.getReplyCode())) return fail();
			param.setHost(host);
		}catch (UnknownHostException ex) {
			throw fail(ex);
		} catch (SocketException ex) {
			throw fail(ex);
		} catch (IOException ex) {
			throw fail(ex);
		} finally{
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
			if(client.login(username, password)) {
				param.setUsername(username);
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
    	if(logout) logout();
    	return disconnect();
	}
    
    public String getRemoteHost() {
    	return client.getRemoteAddress().getHostName();
    }
    
    public String getLocalHost() {
    	return client.getLocalAddress().getHostName();
	}
}
