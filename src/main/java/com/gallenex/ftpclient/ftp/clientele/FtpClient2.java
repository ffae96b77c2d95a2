package com.gallenex.ftpclient.ftp.clientele;

import com.gallenex.ftpclient.ftp.FtpException;

import java.io.File;
import java.io.IOException;

/**
 * FtpClient subclass to add setting and getting of local/remote directory, 
 * and creating of local/remote directory.
 */
public class FtpClient2 extends FtpClient1{
	
	protected FtpClient2(String logFile, String errorLog) {
		super(logFile, errorLog);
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
			param.setRemoteDir(client.printWorkingDirectory());
			
			return param.getRemoteDir();
		} catch (IOException e) {
			throw fail(e);
		} finally{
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
		String parent = getRemoteDir();
		getInterceptor().setArgs(new Object[]{parent, remoteDir});
		
		try {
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
		if(localDir==null) 
			localDir = System.getProperty("user.dir").replace("\\", "/");
		
		getInterceptor().setArgs(new Object[]{localDir});
		send("CLD");
		try {
			File file = new File(localDir);
			
			if(!file.exists()){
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
			if(param.getLocalDir()==null) 
				param.setLocalDir(System.getProperty("user.dir"));
			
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
}
